/*
 * Lets the user choose a range of years on two wheels and returns it to the caller. Each wheel is
 * backed by a WheelAdapter of DateItem entries listed from the newest year down to 1960. The end
 * wheel has one extra entry above the current year, captioned with the now text. onCreate picks a
 * default start year from the identity extra and places both wheels through showDate. updateDate
 * then copies the selected captions into the two text views, and the change listener repeats this
 * on each wheel move. On confirm the captions and chosen years go back, with END_YEAR -1 when the
 * now entry is picked.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnolia.wheel.widget.OnWheelChangedListener;
import com.alnolia.wheel.widget.WheelView;
import com.alnolia.wheel.widget.adapters.ArrayWheelAdapter;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.libs.MWheelView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectDateActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.tv_start_date)TextView tv_start_date;
	@InjectView(R.id.tv_end_date)TextView tv_end_date;
	@InjectView(R.id.wv_start_date_year)MWheelView wv_start_date_year;
	@InjectView(R.id.wv_end_date_year)MWheelView wv_end_date_year;
	
	private WheelAdapter startYearAdapter;
	private WheelAdapter endYearAdapter;
	private OnWheelChangedListener wheelChangedListener;
	private int mIdentity;
	/**
	 * Exclusive lower bound for both wheels, so the oldest year listed is 1960.
	 */
	private final int mInit_Year = 1959;
	private int mStart_Year;
	private int mEnd_Year;
	/**
	 * showDate sets this to the parsed dates, so it holds the current time only until then.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	public static final String START_YEAR = "START_YEAR";
	public static final String END_YEAR = "END_YEAR";
	public static final String START_DATE_STR = "START_DATE_STR";
	public static final String END_DATE_STR = "END_DATE_STR";
	private String str_start_date;
	private String str_end_date;
	/**
	 * Read once at construction; this works because mCalendar is declared, and so initialized,
	 * above it.
	 */
	private final int mThis_Year = mCalendar.get(Calendar.YEAR);
	private Date startDate;
	private Date endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_common_select_date);
		mIdentity = getIntent().getIntExtra("IDENTITY", -1);
		// Identities 2, 3, 6, 7 and 10 start fifteen years back and all others three years back;
		// the end is the now text in every case.
		switch (mIdentity) {
		case 2:
		case 3:
		case 6:
		case 7:
		case 10:
			str_start_date = String.valueOf(mThis_Year - 15);
			tv_start_date.setText(str_start_date);
			str_end_date = getString(R.string.now);
			break;
		case 8:
			str_start_date = String.valueOf(mThis_Year - 3);
			tv_start_date.setText(str_start_date);
			str_end_date = getString(R.string.now);
			break;
		default:
			str_start_date = String.valueOf(mThis_Year - 3);
			tv_start_date.setText(str_start_date);
			str_end_date = getString(R.string.now);
			break;
		}
		startYearAdapter = new WheelAdapter(this, getNameEnums(mThis_Year, mInit_Year));
		// The end list starts one year later. With current year Y, end index 0 is Y+1 (captioned
		// now) and index i is Y+1-i; on the start wheel index i is Y-i.
		endYearAdapter = new WheelAdapter(this, getNameEnums(mThis_Year + 1, mInit_Year));
		wheelChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				DateItem itemDate = null;
				switch (wheel.getId()) {
				case R.id.wv_start_date_year:
					// The new index is turned back into a year through the adapter, which clamps
					// out-of-range indexes.
					itemDate = startYearAdapter.getItem(newValue);
					mStart_Year = itemDate.getValue();
					updateDate();
					break;
				case R.id.wv_end_date_year:
					itemDate = endYearAdapter.getItem(newValue);
					mEnd_Year = itemDate.getValue();
					updateDate();
					break;
				}
				
			}
		};
		
		wv_start_date_year.addChangingListener(wheelChangedListener);
		wv_end_date_year.addChangingListener(wheelChangedListener);		
		wv_start_date_year.setViewAdapter(startYearAdapter);
		wv_end_date_year.setViewAdapter(endYearAdapter);
		// showDate below sets the final wheel positions once the default years are parsed.
		wv_start_date_year.setCurrentItem(mThis_Year - mStart_Year);
		wv_end_date_year.setCurrentItem(mThis_Year - mEnd_Year);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy");
		try {
			 startDate = mFormat.parse(str_start_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			// If the now text does not parse as a year, endDate stays null and showDate falls back
			// to Y+1, the now entry.
			endDate = mFormat.parse(String.valueOf(str_end_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showDate(startDate, endDate);
		updateDate();
	}
	
	@Override
	public void onClick(View view) {
		if(ClickHelperUtils.isFastClick()){
			return;
		}
		switch (view.getId()) {
		case R.id.btn_sure:
			str_start_date = tv_start_date.getText().toString();
			str_end_date = tv_end_date.getText().toString();
			if (!str_start_date.isEmpty() && !str_end_date.isEmpty()){
				Intent data = new Intent();
				data.putExtra(START_DATE_STR, str_start_date);
				data.putExtra(END_DATE_STR, str_end_date);
				data.putExtra(START_YEAR, mStart_Year);
				// Example: picking the now entry makes mEnd_Year Y+1, which is sent as -1; a real
				// year is sent unchanged.
				data.putExtra(END_YEAR, (mEnd_Year > mThis_Year ? -1 : mEnd_Year));
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	/**
	 * Builds entries from max down to min+1; max Y and min 1959 give Y, Y-1, down to 1960. When
	 * max equals min the list is a single 0 entry, and when max is below min it is empty.
	 */
	private List<DateItem> getNameEnums(int max, int min) {
		List<DateItem> nameList = new ArrayList<DateItem>();
		if (max - min == 0) {
			nameList.add(new DateItem(0));
		}
		for (int i = max; i > min; i--) {
			nameList.add(new DateItem(i));
		}
		return nameList;
	}
	
	/**
	 * Pads values under 10 with a leading zero, so 5 gives "05". Wheel years have four digits and
	 * come back unchanged.
	 */
	private String formatMonth(int mDay) {
		String mDate = "";
		mDate += (mDay < 10 ? "0" : "") + mDay;
		return mDate;
	}
	
	private void showDate(Date startDate,Date endDate){
		if(startDate != null){
			// The formatter parsed a bare year, so only the YEAR field is read back.
			mCalendar.setTime(startDate);
			mStart_Year = mCalendar.get(Calendar.YEAR);
		}else {
			// With no parsed start, the current year is used, which is start index 0.
			mStart_Year = mThis_Year;
		}
		if(endDate != null){
			mCalendar.setTime(endDate);
			mEnd_Year = mCalendar.get(Calendar.YEAR);
		}else {
			mEnd_Year = mThis_Year + 1;
		}
		wv_start_date_year.setCurrentItem(mThis_Year - mStart_Year);
		// The +1 matches the end list starting at Y+1, so end year Y+1 gives index 0.
		wv_end_date_year.setCurrentItem(mThis_Year - mEnd_Year + 1);
		if (mEnd_Year > mThis_Year){
			
		}
			
	}
	
	/**
	 * Only the text views change here; mStart_Year and mEnd_Year are set by the wheel listener and
	 * by showDate.
	 */
	private void updateDate() {
		int startIndex = wv_start_date_year.getCurrentItem();
		int endIndex = wv_end_date_year.getCurrentItem();
		DateItem startItem = startYearAdapter.getItem(startIndex);
		DateItem endItem = endYearAdapter.getItem(endIndex);
		tv_start_date.setText(startItem.getName());
		tv_end_date.setText(endItem.getName());
	}
	
	class WheelAdapter extends ArrayWheelAdapter<DateItem> {

		public WheelAdapter(Context context, List<DateItem> items) {
			// The list is copied, so the clear and addAll in setItems never touch the caller's
			// list.
			super(context, new ArrayList<DateItem>(items));
		}

		@Override
		public void setItems(List<DateItem> items) {
			// With no list yet, the given one is used as is; otherwise its contents replace the
			// current ones in place.
			if (this.items == null)
				this.items = items;
			else {
				this.items.clear();
				this.items.addAll(items);
			}
			notifyDataInvalidatedEvent();
		}

		@Override
		public CharSequence getItemText(int index) {
			// Indexes inside the list show the DateItem caption; anything else is left to the base
			// adapter.
			if (index >= 0 && index < items.size()) {
				Object item = items.get(index);
				if (item instanceof DateItem) {
					return ((DateItem) item).getName();
				}
			}
			return super.getItemText(index);
		}

		public DateItem getItem(int index) {
			// Out-of-range indexes are clamped to the first or last entry. On an empty list both
			// paths still call get and throw IndexOutOfBoundsException.
			if (index < 0)
				return items.get(0);
			if (index > (items.size() - 1))
				index = items.size() - 1;
			return items.get(index);
		}
	}

	/**
	 * An inner class, so its captions can use mThis_Year and the screen's string resources.
	 */
	class DateItem {
		private String caption;
		private int value;

		public int getValue() {
			return value;
		}

		public String getName() {
			return caption;
		}

		/**
		 * 
		 * @param value 如果是0 显示 --
		 */
		public DateItem(int value) {
			this.value = value;
			if (value == 0) {
				caption = "--";
			} else if (value > mThis_Year) {
				caption = getString(R.string.now);
			} else {
				caption = formatMonth(value);
			}
		}
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

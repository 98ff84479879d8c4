/*
 * A row view that inflates the education item layout into itself and shows one Experience:
 * organization, department, title and a date period. Every constructor inflates the layout and
 * finds the four text views, so bindWorkInfo can be called right after construction.
 */
package com.telvizo.client.ym.view.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.util.BaseUtils;

public class BaseInfoItem extends LinearLayout {

	private LayoutInflater inflater;

	private TextView hospital;
	private TextView medicine;
	private TextView professional;
	private TextView date;

	public BaseInfoItem(Context context) {
		super(context);
		initView(context);
	}

	public BaseInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaseInfoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot true makes this LinearLayout the parent of the inflated views, so
		// the findViewById calls below search them.
		inflater.inflate(R.layout.ym_listview_education_item, this, true);

		hospital = (TextView) findViewById(R.id.work_info_hospital);
		medicine = (TextView) findViewById(R.id.work_info_medicine);
		professional = (TextView) findViewById(R.id.work_info_professional);
		date = (TextView) findViewById(R.id.work_info_date);
	}

	public void bindWorkInfo(Experience experience) {
		hospital.setText(experience.getOrganization());
		medicine.setText(experience.getDepartment());
		professional.setText(experience.getTitle());
		// The period text comes from BaseUtils.getDatePeriodShow, built from the raw start and end
		// times rather than from either time alone.
		date.setText(BaseUtils.getDatePeriodShow(experience.getStart_time(),
				experience.getEnd_time()));
	}

}

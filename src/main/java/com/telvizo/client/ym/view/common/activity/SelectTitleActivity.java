/*
 * Shows a list of titles for the identity passed in IDENTITY and returns the picked one to the
 * caller. onCreate reads IDENTITY and ORG_TYPE, then init builds a fixed list of TitleDto entries,
 * each a code string plus a localized label, sets the header text and binds the list to
 * TitleListAdapter. For IDENTITY_MANAGER and IDENTITY_STUDENT_OTHER the list also depends on
 * ORG_TYPE, which is stored in org_type before init runs. A tap returns the entry's name and code
 * as an OK result; the back button returns RESULT_CANCELED.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.dto.TitleDto;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.account.activity.RegisterActivity;
import com.telvizo.client.ym.view.common.adapter.TitleListAdapter;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectTitleActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    /**
     * Values carried in the IDENTITY extra; init and SelectRegionActivity both switch on them, so
     * changing one changes both screens.
     */
    public static final int IDENTITY_DOCTOR = 2;
    public static final int IDENTITY_NURSE = 3;
    public static final int IDENTITY_DOCTOR_OTHER = 6;
    public static final int IDENTITY_MANAGER = 7;
    public static final int IDENTITY_STUDENT_OTHER = 10;
    public static final int IDENTITY_STUDENT = 8;
    @InjectView(R.id.lv_acos_title)
    private ListView lv_acos_title;             //标题
    @InjectView(R.id.level_one_title)
    private TextView level_one_title;             //标题
    /**
     * onItemClick indexes it with the row position, so its order must match the adapter's rows.
     */
    private List<TitleDto> mTitles;
    /**
     * Set from the ORG_TYPE extra, -1 when absent; only the manager and student-other cases read
     * it.
     */
    private int org_type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen with the ActivityHolder singleton; onDestroy removes it.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_title_select);
        Intent intents = getIntent();
        int identity = intents.getIntExtra("IDENTITY", -1);
        // Must be read before init, which chooses lists by it.
        org_type = intents.getIntExtra("ORG_TYPE", -1);
        init(identity);
    }

    
    /**
     * The code becomes TITLE_TYPE and the label becomes TITLE_NAME in the result.
     */
    private TitleDto createTitle(String type, String name) {
        TitleDto title = new TitleDto();
        title.title_type = type;
        title.title_name = name;
        return title;
    }
    
    private void init(int identity){
    	 // Each case sets the header text and replaces mTitles with a fixed-size list from
    	 // Arrays.asList; an identity outside the cases, such as the -1 default, sets neither.
    	 switch (identity) {
         case IDENTITY_DOCTOR:
             level_one_title.setText(getString(R.string.title_level));
             // Six doctor grades with codes 42 to 47 under the title-level header.
             mTitles = Arrays.asList(new TitleDto[] {
                     createTitle("42", getString(R.string.resident_doctor)),
                     createTitle("43", getString(R.string.attending_doctor)),
                     createTitle("44", getString(R.string.associate_doctor)),
                     createTitle("45", getString(R.string.senior_doctor)),
                     createTitle("46", getString(R.string.intern_doctor)),
                     createTitle("47", getString(R.string.mediastinus)), });
             break;
         case IDENTITY_NURSE:
             level_one_title.setText(getString(R.string.title_level));
             // Five nurse grades with codes 53 and 61 to 64.
             mTitles = Arrays.asList(new TitleDto[] {
                     createTitle("53", getString(R.string.primary_nurse)),
                     createTitle("61", getString(R.string.chief_nurse)),
                     createTitle("62", getString(R.string.co_chief_nurse)),
                     createTitle("63", getString(R.string.intermediate_charge_nurse)),
                     createTitle("64", getString(R.string.junior_nurse)), });
             break;
         case IDENTITY_STUDENT:
             level_one_title.setText(getString(R.string.education));
             // Five education levels coded 1 to 5, under the education header.
             mTitles = Arrays.asList(new TitleDto[] {
                     createTitle("1", getString(R.string.college)),
                     createTitle("2", getString(R.string.undergraduate)),
                     createTitle("3", getString(R.string.postgraduate_student)),
                     createTitle("4", getString(R.string.doctor_student)),
                     createTitle("5", getString(R.string.other)), });
             break;
         case IDENTITY_DOCTOR_OTHER:
             level_one_title.setText(getString(R.string.choose_identity));
             // Nurse grades first, then doctor grades, then an extra "other" coded 40, for twelve
             // entries.
             mTitles = Arrays.asList(new TitleDto[] {
            		 createTitle("53", getString(R.string.primary_nurse)),
                     createTitle("61", getString(R.string.chief_nurse)),
                     createTitle("62", getString(R.string.co_chief_nurse)),
                     createTitle("63", getString(R.string.intermediate_charge_nurse)),
                     createTitle("64", getString(R.string.junior_nurse)),
                     createTitle("42", getString(R.string.resident_doctor)),
                     createTitle("43", getString(R.string.attending_doctor)),
                     createTitle("44", getString(R.string.associate_doctor)),
                     createTitle("45", getString(R.string.senior_doctor)),
                     createTitle("46", getString(R.string.intern_doctor)),
                     createTitle("47", getString(R.string.mediastinus)),
                     createTitle("40", getString(R.string.other)), });
             break;
         case IDENTITY_STUDENT_OTHER:
         	 // Two separate ifs: org_type 10 gives four entries, 20 gives the same twelve as
         	 // IDENTITY_DOCTOR_OTHER, and any other value, including -1, assigns nothing.
         	 if (org_type == 10) {
                 level_one_title.setText(getString(R.string.choose_identity));
                 // Code 62 is used here for the lecturer label, the same code the nurse lists give
                 // co_chief_nurse; callers receive both code and name.
                 mTitles = Arrays.asList(new TitleDto[] {
                         createTitle("11", getString(R.string.professor)),
                         createTitle("12", getString(R.string.associate_professor)),
                         createTitle("62", getString(R.string.lecturer)),
                         createTitle("10", getString(R.string.other)), });
             }
         	if (org_type == 20) {
                 level_one_title.setText(getString(R.string.choose_identity));
                 mTitles = Arrays.asList(new TitleDto[] {
                		 createTitle("53", getString(R.string.primary_nurse)),
                         createTitle("61", getString(R.string.chief_nurse)),
                         createTitle("62", getString(R.string.co_chief_nurse)),
                         createTitle("63", getString(R.string.intermediate_charge_nurse)),
                         createTitle("64", getString(R.string.junior_nurse)),
                         createTitle("42", getString(R.string.resident_doctor)),
                         createTitle("43", getString(R.string.attending_doctor)),
                         createTitle("44", getString(R.string.associate_doctor)),
                         createTitle("45", getString(R.string.senior_doctor)),
                         createTitle("46", getString(R.string.intern_doctor)),
                         createTitle("47", getString(R.string.mediastinus)),
                         createTitle("40", getString(R.string.other)), });
             }
             break;
         case IDENTITY_MANAGER:
         	// Same org_type split as IDENTITY_STUDENT_OTHER, with identical lists for 10 and 20.
         	if (org_type == 10){
                level_one_title.setText(getString(R.string.choose_identity));
                mTitles = Arrays.asList(new TitleDto[] {
                        createTitle("11", getString(R.string.professor)),
                        createTitle("12", getString(R.string.associate_professor)),
                        createTitle("62", getString(R.string.lecturer)),
                        createTitle("10", getString(R.string.other)), });

            }
         	if (org_type == 20) {
                level_one_title.setText(getString(R.string.choose_identity));
                mTitles = Arrays.asList(new TitleDto[] {
                		 createTitle("53", getString(R.string.primary_nurse)),
                         createTitle("61", getString(R.string.chief_nurse)),
                         createTitle("62", getString(R.string.co_chief_nurse)),
                         createTitle("63", getString(R.string.intermediate_charge_nurse)),
                         createTitle("64", getString(R.string.junior_nurse)),
                         createTitle("42", getString(R.string.resident_doctor)),
                         createTitle("43", getString(R.string.attending_doctor)),
                         createTitle("44", getString(R.string.associate_doctor)),
                         createTitle("45", getString(R.string.senior_doctor)),
                         createTitle("46", getString(R.string.intern_doctor)),
                         createTitle("47", getString(R.string.mediastinus)),
                         createTitle("40", getString(R.string.other)), });
            }
         	
             break;
         default:
             break;
         }
         // Listener and adapter are set after the switch in every case, including default.
         lv_acos_title.setOnItemClickListener(this);
         lv_acos_title.setAdapter(new TitleListAdapter(this, mTitles));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
            long l) {
        // The row position is used as it is, with no offset, to pick the entry.
        TitleDto title = mTitles.get(i);
        // The intent only carries data back through setResult and is never started, so its
        // RegisterActivity target does not decide which screen receives it.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("TITLE_NAME", title.title_name);
        intent.putExtra("TITLE_TYPE", title.title_type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onClick(View v) {
        // Taps that isFastClick flags are ignored; iv_back is the only id handled, and it cancels.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

	@Override
	protected void onDestroy() {
		// Undoes the ActivityHolder registration made in onCreate.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
    
}

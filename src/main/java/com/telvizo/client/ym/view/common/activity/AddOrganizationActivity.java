/*
 * Screen for entering an organization or school name. It is set up by the IDENTITY extra and
 * returns the typed name together with an org type code. onCreate fills the field from CONTENT,
 * moves the cursor to the end, and picks the title, description, example and hint strings by
 * identity; identities 7 and 10 also show the hospital/school/other chooser with hospital
 * preselected. The chooser buttons in onClick overwrite mOrgType, and the sure button sends
 * whatever value mOrgType holds at that moment.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;

import roboguice.inject.InjectView;

/**
 * 增加组织和学校
 */
public class AddOrganizationActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.edt_org_name)
    EditText edt_org_name;
    @InjectView(R.id.add_organzition_title)
    TextView add_organzition_title;
    @InjectView(R.id.describe)
    TextView describe;
    @InjectView(R.id.example)
    TextView example;
    @InjectView(R.id.choose_org)
    LinearLayout choose_org;
    @InjectView(R.id.work_info_hospital)
    TextView hospital;
    @InjectView(R.id.school)
    TextView school;
    @InjectView(R.id.other)
    TextView other;
    @InjectView(R.id.user_office)
    TextView user_office;

    private String mContent;
    /**
     * Stays -1 when the caller passed no IDENTITY extra. No case matches -1, so the layout's
     * default texts stay.
     */
    private int mIdentity;
    /**
     * Code sent back as ORG_TYPE: 20 for the hospital choice, 10 for school and 30 for other, as
     * set in onClick. If the identity matches no case and the chooser stays hidden, it keeps its
     * default of 0.
     */
    private int mOrgType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_add_organization);
        mIdentity = getIntent().getIntExtra("IDENTITY", -1);
        mContent = getIntent().getStringExtra("CONTENT");
        if (mContent != null) {
            edt_org_name.setText(mContent);
        }
        // Puts the cursor after any prefilled text. On an empty field the length is 0, which is
        // still a valid position.
        edt_org_name.setSelection(edt_org_name.getText().length());
        // For example, identity 8 loads the student strings and sets type 10. Identities 2, 3 and
        // 6 share the doctor strings with type 20, and no chooser is shown.
        switch (mIdentity) {
            case 2:
            case 3:
            case 6:
                add_organzition_title.setText(R.string.add_org_doctor_title);
                describe.setText(R.string.add_org_doctor_describe);
                example.setText(R.string.add_org_doctor_example);
                edt_org_name.setHint(R.string.add_org_doctor_hint);
                mOrgType = 20;
                break;
            case 7:
            case 10:
                // Preselects hospital so the highlighted choice matches the mOrgType of 20 set on
                // the next line.
                hospital.setSelected(true);
                mOrgType = 20;
                add_organzition_title.setText(R.string.add_org_other_title);
                describe.setText(R.string.add_org_other_describe);
                example.setText(R.string.add_org_other_example);
                edt_org_name.setHint(R.string.add_org_other_hint);
                choose_org.setVisibility(View.VISIBLE);
                user_office.setVisibility(View.VISIBLE);
                break;
            case 8:
                add_organzition_title.setText(R.string.add_org_student_title);
                describe.setText(R.string.add_org_student_describe);
                example.setText(R.string.add_org_student_example);
                edt_org_name.setHint(R.string.add_org_student_hint);
                mOrgType = 10;
                break;
        }
    }

    /**
     * Starts the screen for a result, so the caller gets requestCode back in onActivityResult.
     * add_content becomes the prefilled name.
     */
    public static void showActivity(Activity activity, int identity, String region, int requestCode, String add_content) {
        activity.startActivityForResult(new Intent(activity, AddOrganizationActivity.class).putExtra("IDENTITY", identity).putExtra("REGION", region).putExtra("CONTENT", add_content), requestCode);
    }

    @Override
    public void onClick(View v) {
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_sure:
                // Unlike the department screen, this sends the name even when it is empty.
                String orization_name = edt_org_name.getText().toString();
                Intent data = new Intent();
                data.putExtra("ORG_TYPE", mOrgType);
                data.putExtra("ORGANIZATION_NAME", orization_name);
                // ORGANIZATION_ID is always an empty string on this path.
                data.putExtra("ORGANIZATION_ID", "");
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.work_info_hospital:
                // Each chooser case sets its code and makes its own view the only selected one of
                // the three, so the highlight and mOrgType stay in step.
                mOrgType = 20;
                hospital.setSelected(true);
                school.setSelected(false);
                other.setSelected(false);
                break;
            case R.id.school:
                mOrgType = 10;
                school.setSelected(true);
                hospital.setSelected(false);
                other.setSelected(false);
                break;
            case R.id.other:
                mOrgType = 30;
                other.setSelected(true);
                hospital.setSelected(false);
                school.setSelected(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

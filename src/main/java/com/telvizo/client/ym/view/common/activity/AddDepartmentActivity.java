/*
 * Screen where the user types a department name, which is returned to the caller as the activity
 * result under DEPARTMENT_NAME. It adds itself to ActivityHolder on create and removes itself on
 * destroy. Back returns RESULT_CANCELED with no data.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;

import roboguice.inject.InjectView;

/**
 * 增加部门
 */
public class AddDepartmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the returned name. Callers read the result Intent with this same constant.
     */
    public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    @InjectView(R.id.edt_department_name)
    EditText edt_department_name;
    @InjectView(R.id.btn_sure)
    TextView btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_add_department);
    }


    @Override
    public void onClick(View v) {
        // When isFastClick reports a repeated tap, the click is dropped, so a double tap cannot
        // set the result and finish twice.
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_sure:
                String department_name = edt_department_name.getText().toString();
                // Empty input keeps the screen open with no result. The text is not trimmed, so a
                // name made only of spaces still passes.
                if (!department_name.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra(DEPARTMENT_NAME, department_name);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

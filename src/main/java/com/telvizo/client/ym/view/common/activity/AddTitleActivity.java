/*
 * Screen for entering a job title. It reuses the add-department layout and its edit field and
 * returns the text under TITLE. When ISTITLE is the string "true", onCreate changes the heading to
 * the add_title string and clears the description and example; otherwise the layout's own texts
 * stay.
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
 * 增加职称
 */
public class AddTitleActivity extends BaseActivity implements View.OnClickListener {
    public static final String TITLE = "TITLE";
    @InjectView(R.id.btn_sure)
    TextView btn_sure;
    /**
     * Bound to the department field id because the layout is shared with the department screen.
     */
    @InjectView(R.id.edt_department_name)
    EditText edt_title;
    @InjectView(R.id.describe)
    TextView describe;
    @InjectView(R.id.example)
    TextView example;
    @InjectView(R.id.add_department_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_add_department);
        // The extra is read as a String, so only the exact text "true" switches the texts. A
        // missing extra gives null, which equals() handles without throwing, and the defaults
        // stay.
        if ("true".equals(getIntent().getStringExtra("ISTITLE"))) {
            title.setText(R.string.add_title);
            describe.setText("");
            example.setText("");
        }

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
                String department_name = edt_title.getText().toString();
                // Empty input leaves the screen open with no result. Any other text, even only
                // spaces, is returned with RESULT_OK.
                if (!department_name.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra(TITLE, department_name);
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

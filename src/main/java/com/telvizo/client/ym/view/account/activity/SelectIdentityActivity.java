/*
 * Lets the user pick an identity and opens RegisterActivity with the matching code and any phone
 * number passed in. Each identity row sends a fixed code: doctor 2, nurse 3, doctor_other 6,
 * healthadministration 7, student 8 and student_other 10, the same codes RegisterActivity uses to
 * choose its layout. An OK reply under RegisterActivity.REQUEST_CODE_ORIZATION is passed straight
 * back to this activity's own caller.
 */
package com.telvizo.client.ym.view.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.ym.ActivityHolder;

public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {
        /**
         * Same key string as RegisterActivity.PHONE_NUMBER.
         */
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
        private String photo_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_account_selectidentity);
        Intent intent = getIntent();
        // photo_number stays null when there is no extra, and RegisterActivity then shows an empty
        // mobile field.
        if (intent != null){
            photo_number=intent.getStringExtra(PHONE_NUMBER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch(requestCode){
                case RegisterActivity.REQUEST_CODE_ORIZATION:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickHelperUtils.isFastClick()){
            switch (view.getId()) {
                case R.id.iv_back:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.ll_account_selectidentity_doctor:
                    showRegister(2,photo_number);
                    break;
                case R.id.ll_account_selectidentity_nurse:
                    showRegister(3,photo_number);
                    break;
                case R.id.ll_account_selectidentity_doctor_other:
                    showRegister(6,photo_number);
                    break;
                case R.id.ll_account_selectidentity_healthadministration:
                    showRegister(7,photo_number);
                    break;
                case R.id.ll_account_selectidentity_student:
                    showRegister(8,photo_number);
                    break;

                case R.id.ll_account_selectidentity_student_other:
                    showRegister(10,photo_number);
                    break;
            }
        }

    }
    /**
     * Starts RegisterActivity without waiting for a result, and keeps this activity in
     * SaveActivityList instead of finishing it.
     */
    private void showRegister(int Identity, String photo_number) {
        RegisterActivity.showActivity(this, Identity, photo_number);
        SaveActivityList.getInstance().add(this);
    }

    /**
     * Only this overload waits for a result, and only the phone_number overload below passes a
     * number on.
     */
    public static void showActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectIdentityActivity.class), requestCode);
    }

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SelectIdentityActivity.class));
    }

    public static void showActivity(Activity activity, String phone_number) {
        activity.startActivity(new Intent(activity, SelectIdentityActivity.class).putExtra(PHONE_NUMBER, phone_number));
    }

    @Override
    protected void onDestroy() {
        // Removes itself from ActivityHolder, matching the add in onCreate.
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

/*
 * Lets the user pick a birthday and saves it to the profile. The DatePicker only allows dates up
 * to the moment the activity was created. Save builds a "year-month-day" string and sends it with
 * a PUT as the single "birthday" entry. On success the value is written into the cached UserInfo
 * and returned to the caller under result code 11 with a "birthday" extra. The activity then
 * finishes.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.Parent;
import com.telvizo.client.beans.param.Data;
import com.telvizo.client.beans.param.UpdateProfileParam;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * function 我的--》我的名片--》编辑名片--》生日
 */
public class EditBirthdayActivity extends BaseMvpActivity {
    @InjectView(R.id.picker_yddp_data)
    DatePicker datePicker;
    @InjectView(R.id.save)
    TextView tv_save;
    @InjectView(R.id.root_id)
    LinearLayout root_id;
    /**
     * Result code set on a successful save. EditCardInformationActivity matches on its request
     * code and on non-null data, not on this value.
     */
    public static final int RESULT_CODE_11 = 11;
    /**
     * Captured when the activity is created, so the picker's upper bound is that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private ProgressBarHelper progressBarHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_my_edit_birthday);
        progressBarHelper = new ProgressBarHelper(this, root_id);
        // Blocks focus for the picker's child views, so their text fields cannot take keyboard
        // focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setCalendarViewShown(false);
        // No future date can be chosen; the bound is in milliseconds since the epoch.
        datePicker.setMaxDate(calendar.getTime().getTime());
        tv_save.setOnClickListener(this);
    }


    /**
     * 修改个人信息
     */
    private void putUpdateProfile(final String birthday) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        progressBarHelper.showProgress();
        List<Data> data_list = new ArrayList<>();
        data_list.add(new Data("birthday", birthday));
        RequestParams params = ParamsUtils.getPostParams(new UpdateProfileParam(data_list), this);
        http.send(HttpRequest.HttpMethod.PUT, UrlConfig.URL_V1_USER_PROFILE_UPDATE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Parent p = new Gson().fromJson(responseInfo.result, Parent.class);
                        // Hidden before the success check, so progress also ends when the server
                        // answers with a success value other than "true".
                        progressBarHelper.hideProgress();
                        if (p != null && "true".equals(p.getSuccess())) {
                            //修改成功保存用户信息
                            UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                            userInfo.setBirthday(birthday);//修改生日
                            SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(), userInfo);
                            // Hands the saved string back to the caller, which shows it as-is in
                            // its birthday row.
                            setResult(RESULT_CODE_11, new Intent().putExtra("birthday", birthday));
                            showToast("修改成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("修改失败，请稍后重试！");
                        // The user sees a generic message; the exception code and text go only to
                        // the log.
                        logError("putUpdateProfile error" + e.getExceptionCode() + ";;" + e.fillInStackTrace());
                        progressBarHelper.hideProgress();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        progressBarHelper.unRegisterProgressBar();
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.save:
                    try {
                        // getMonth() is zero-based, hence the +1. Parts are not zero-padded, so 5
                        // March 2020 is sent as "2020-3-5".
                        putUpdateProfile(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                    } catch (UnsupportedEncodingException e) {
                        // On this exception nothing is sent and progress is never shown.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int code, int type, String message) {

    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

/*
 * Lets the user edit the personal achievement text and save it to the profile. onCreate fills the
 * field from the EXTRA_ACHIEVEMENT intent extra and opens the soft keyboard. The save click checks
 * the length and passes the trimmed text to putUpdateProfile. putUpdateProfile sends a PUT with a
 * single "achievement" entry. On success it writes the value into the cached UserInfo and
 * finishes. The progress helper is shown while the request runs, hidden in both callbacks and
 * unregistered in onPause, which also closes the keyboard.
 */
package com.telvizo.client.ym.view.my.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * function 个人成就编辑页
 */
public class EditAchievementActivity extends BaseMvpActivity {
    /**
     * Intent key under which the caller passes the current achievement text; onCreate reads it to
     * prefill the field.
     */
    public static final String EXTRA_ACHIEVEMENT = "Achievement";
    public InputMethodManager inputMethodManager;
    @InjectView(R.id.edit_achievement)
    EditText edit_achievement;
    @InjectView(R.id.root_id)
    LinearLayout root_id;
    private ProgressBarHelper progressBarHelper;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered with ActivityHolder before super.onCreate; onDestroy removes it again.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_my_edit_achievement);
        // Built after setContentView because it is given root_id from the inflated layout.
        progressBarHelper = new ProgressBarHelper(this, root_id);

        String value = getIntent().getStringExtra(EXTRA_ACHIEVEMENT);

        // Only non-empty text is prefilled; the selection at value.length() puts the cursor at the
        // end, so "abc" leaves the cursor at 3.
        if(!BaseUtils.isEmpty(value)){
            edit_achievement.setText(value);
            edit_achievement.setSelection(value.length());
        }

        openSoftInputMethod(edit_achievement);
    }

    @Override
    public void onError(int code, int type, String message) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the progress helper and hides the keyboard whenever the page leaves the
        // foreground, including after finish().
        progressBarHelper.unRegisterProgressBar();
        closeSoftInputMethod(edit_achievement);
    }

    /**
     * 修改个人信息中的个人成就
     */
    private void putUpdateProfile(final String achievement) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        progressBarHelper.showProgress();
        // The profile update takes a list of key/value entries; here it holds only the
        // "achievement" key.
        List<Data> data_list = new ArrayList<>();
        data_list.add(new Data("achievement", achievement));
        RequestParams params = ParamsUtils.getPostParams(new UpdateProfileParam(data_list), this);
        http.send(HttpRequest.HttpMethod.PUT, UrlConfig.URL_V1_USER_PROFILE_UPDATE, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Gson returns null for an empty body, which the null check below covers.
                        // The cached UserInfo, the toast and finish only follow when success is the
                        // string "true".
                        Parent p = new Gson().fromJson(responseInfo.result, Parent.class);
                        // Progress is hidden before the success check, so it also goes away when
                        // success is not "true".
                        progressBarHelper.hideProgress();
                        if (p != null && "true".equals(p.getSuccess())) {
                            //修改成功保存用户信息
                            UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                            // Only the achievement field of the cached copy changes; the other
                            // cached fields are written back as they were read.
                            userInfo.setAchievement(achievement);//修改个人成就
                            SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(), userInfo);

                            showToast("修改成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The page stays open on failure so the user can retry; the toast shows
                        // the exception code and the exception text.
                        showToast("修改失败，请重试！"+e.getExceptionCode()+";;"+e.fillInStackTrace());
                        progressBarHelper.hideProgress();
                    }
                });
    }


    /**
     * 打开软键盘
     *
     * @param mEditText 输入框
     */
    public void openSoftInputMethod(View mEditText) {
        /// 打开软键盘
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText,InputMethodManager.SHOW_FORCED);

        ////开软键盘
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     *
     * @param mEditText 输入框
     */
    public void closeSoftInputMethod(View mEditText) {
        /// 关闭软键盘
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports as too quick are ignored, so the save request is not sent
        // twice.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.save:
                    // The limit is checked on the untrimmed text, but the trimmed text is sent:
                    // 238 characters plus 3 trailing spaces is 241 and is rejected.
                    if (edit_achievement.getText().toString().length() > 240) {
                        showToast("个人成就不能超过240字");
                    } else {
                        try {
                            putUpdateProfile(edit_achievement.getText().toString().trim());
                        } catch (UnsupportedEncodingException e) {
                            // The declared UnsupportedEncodingException is only printed; no
                            // request is sent and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.ib_edit_achi_back:
                    finish();
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

/*
 * Screen for requesting a verification code and setting a new password, acting as the view half of
 * a presenter pair. The presenter reads phone, code and password through the getters and throws
 * ValidateException for bad input, which is shown as a toast. It reports results back through
 * onSendCode, onResetPassword and onError. The send button is locked after a code request and
 * unlocked only when that request fails, and onDestroy cancels both the lock and any pending
 * request.
 */
package com.telvizo.client.ym.view.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.account.model.ForgetModel;
import com.telvizo.client.api.account.presenter.ForgetPresenter;
import com.telvizo.client.api.account.view.ForgetView;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.util.ButtonLock;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;

import roboguice.inject.InjectView;

/**
 * Title: ForgetActivity
 * <p/>
 * Description:找回密码的Activity界面
 */

public class ForgetActivity extends BaseActivity implements ForgetView{
    @InjectView(R.id.et_aaf_phone)
    private EditText et_aaf_phone;
    @InjectView(R.id.et_aaf_code)
    private EditText et_aaf_code;
    @InjectView(R.id.et_aaf_new_password)
    private EditText et_aaf_new_password;
    @InjectView(R.id.btn_aaf_send)
    private Button btn_aaf_send;


    @InjectView(R.id.tv_forget_title)
    TextView tv_forget_title;//标题

    private ButtonLock mLock;

    @Inject
    private ForgetModel mModel;
    private ForgetPresenter mPresenter;

    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, ForgetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_account_forget);
        // When opened with the extra modify_password equal to from_setting, the same screen is
        // retitled for changing a password.
        String title = getIntent().getStringExtra("modify_password");
        if ("from_setting".equals(title)) {
            tv_forget_title.setText("修改密码");
        }
        mLock = new ButtonLock();
        // Built after injection has supplied the model, and set to null again in onDestroy.
        mPresenter = new ForgetPresenter(this, mModel);
        findViewById(R.id.mb_forget_back).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        mLock.cancel();
        mPresenter.cancelRequest(true);
        mPresenter = null;
    }


    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped before any action runs.
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.mb_forget_back://返回
                finish();
                break;
            case R.id.btn_aaf_send://发送验证码
                doSendCode();
                break;
            case R.id.btn_aaf_reset://重置密码
                doResetPassword();
                break;
        }
    }

    @Override
    public String getPhone() {
        return et_aaf_phone.getText().toString();
    }

    @Override
    public String getCode() {
        return et_aaf_code.getText().toString();
    }

    @Override
    public String getPassword() {
        return et_aaf_new_password.getText().toString();
    }

    @Override
    public void doSendCode() {
        try {
            mPresenter.sendCode(this);
            // The lock is applied only after sendCode returns without a ValidateException, so
            // invalid input leaves the button usable.
            mLock.lock(btn_aaf_send);
        } catch (ValidateException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onSendCode() {
        showToast(R.string.on_send_code);
    }

    @Override
    public void doResetPassword() {
        try {
            mPresenter.resetPassword(this);
        } catch (ValidateException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onResetPassword() {
        showToast(R.string.on_reset_password);
        // The screen closes after a successful reset.
        finish();
    }

    @Override
    public void onError(int request_code, int error, String message) {
        switch (request_code) {
            // Only a failed code request, request code 1, unlocks the send button; every error,
            // whatever its code, is still shown as a toast.
            case 1://发送验证码失败，解锁发送按钮
                mLock.unlock();
                break;
        }
        showToast(message);
    }

}

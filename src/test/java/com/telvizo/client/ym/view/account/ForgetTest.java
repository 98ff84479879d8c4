/*
 * Walks through the password reset from the log-in screen. The test requests an SMS code for the
 * user's mobile, reads that code straight from the backend store, and submits it with a new
 * password. It then confirms that the old password is refused and that the new one reaches the
 * main screen.
 */
package com.telvizo.client.ym.view.account;

import static org.junit.Assert.*;
import static testing.App.*;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.account.activity.ForgetActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppRunner;
import testing.Users;

/** Reset the password with an SMS code. */
@RunWith(AppRunner.class)
public class ForgetTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneDoesNot() {
        User u = Users.doctor("孙医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_aal_forget);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.et_aaf_phone, u.mobile);
        click(forget, R.id.btn_aaf_send);
        waitFor("the code sent", () -> forget.getString(R.string.on_send_code).equals(toast()));
        String code;
        synchronized (Users.store()) {
            // The code is read under the store's lock; this is how the test learns it without an
            // SMS.
            code = Users.store().resetCodes.get(u.mobile);
        }
        type(forget, R.id.et_aaf_code, code);
        type(forget, R.id.et_aaf_new_password, "newpass2");
        click(forget, R.id.btn_aaf_reset);
        waitFor("the reset", forget::isFinishing);
        assertEquals(forget.getString(R.string.on_reset_password), toast());
        // The backend keeps the MD5 of the password, so the comparison is against Store.md5 of the
        // new one.
        assertEquals(Store.md5("newpass2"), u.password);

        // The same log-in activity is reused, since the reset screen has finished.
        type(login, R.id.et_aal_account, u.mobile);
        type(login, R.id.et_aal_password, Users.PASSWORD);
        click(login, R.id.btn_aal_login);
        waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_aal_password, "newpass2");
        click(login, R.id.btn_aal_login);
        assertEquals(MainActivity.class.getName(), Users.nextIntent(login).getComponent().getClassName());
    }
}

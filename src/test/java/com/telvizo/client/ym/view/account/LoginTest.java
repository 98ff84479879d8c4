/*
 * Exercises the log-in screen. A good log-in stores the token, starts the IM service and opens
 * main. A wrong password shows the server's text, and empty fields are refused locally. A later
 * cold start with a stored token logs in automatically through splash.
 */
package com.telvizo.client.ym.view.account;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.EditText;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.account.activity.BlankActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.misc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testing.AppRunner;
import testing.Users;

/** Log in with account and password, and stay logged in. */
@RunWith(AppRunner.class)
public class LoginTest {

    @Test
    public void loginStoresTheTokenStartsImAndOpensMain() {
        User u = Users.doctor("张医生");
        Intent next = Users.login(u);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(u.token, Membership.getToken());
        // This uses contains, not equals, so it checks only that the token is present in the saved
        // TOKEN string.
        assertTrue(TelviZoClient.sharedPreferences().getString("TOKEN", "").contains(u.token));
        // Starting the IM service is part of a successful log-in.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.telvizo.im.IMService", service.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        User u = Users.doctor("李医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_aal_account, u.mobile);
        type(login, R.id.et_aal_password, "wrong-password");
        click(login, R.id.btn_aal_login);
        // The account field is still enabled after the failure, so the form can be used again.
        waitFor("the error", () -> "账号或密码错误".equals(toast()));
        assertTrue(view(login, R.id.et_aal_account).isEnabled());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_aal_login);
        // No waitFor is needed here: the toast is already shown when click returns, because the
        // check runs before any request.
        assertEquals(login.getString(R.string.validate_required_account), toast());
        type(login, R.id.et_aal_account, "13900000000");
        click(login, R.id.btn_aal_login);
        assertEquals(login.getString(R.string.validate_required_password), toast());
    }

    /** A later start with the stored token goes from the log-in screen to the main screen. */
    @Test
    public void aLaterStartWithTheStoredTokenSkipsTyping() {
        User u = Users.doctor("吴医生");
        Users.login(u);
        // With YM_FIRST_RUN set to false, the launch takes the path for a returning user.
        TelviZoClient.sharedPreferences().edit().putBoolean("YM_FIRST_RUN", false).commit();
        // BlankActivity is launched with the launcher intent, and the next line expects it to open
        // SplashActivity.
        launch(BlankActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        next(SplashActivity.class);
        // Lets 1000 ms of scheduled time pass before the log-in screen is expected.
        later(1000);
        LoginActivity login = next(LoginActivity.class);
        Intent main = Users.nextIntent(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FROM_AUTO marks main as opened by the automatic log-in, and the account field stays
        // empty because nothing was typed.
        assertEquals(Membership.FROM_AUTO, main.getIntExtra("FROM", -1));
        assertEquals("", ((EditText) view(login, R.id.et_aal_account)).getText().toString());
        assertEquals(u.token, Membership.getToken());
    }
}

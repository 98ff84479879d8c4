/*
 * Covers a user created without profile details, whose log-in opens the profile-completion screen
 * instead of main. Submitting the form completes the profile and leads on to main. Going back
 * instead logs the user out and leaves the log-in screen in place.
 */
package com.telvizo.client.ym.view.account;

import static org.junit.Assert.*;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.account.activity.ImproveActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testing.Account;
import testing.AppRunner;
import testing.Users;

/** A user whose profile is incomplete completes it after logging in. */
@RunWith(AppRunner.class)
public class ImproveTest {

    /**
     * Kept from logIn because Account.answer and Users.nextIntent both need the log-in activity
     * that started the flow.
     */
    private LoginActivity login;

    /** Logs in as a new user whose profile is incomplete; the log-in opens ImproveActivity. */
    private ImproveActivity logIn(User u) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_aal_account, u.mobile);
        type(login, R.id.et_aal_password, Users.PASSWORD);
        click(login, R.id.btn_aal_login);
        return Account.opened(login, ImproveActivity.class);
    }

    private static User incomplete(String name) {
        // The user goes straight into the backend store with the shared test password hashed, so
        // the form can type Users.PASSWORD.
        return Users.store().newUser(Users.mobile(), Store.md5(Users.PASSWORD), name, 2);
    }

    @Test
    public void theExperienceIsSentAndMainFollows() {
        User u = incomplete("郑医生");
        ImproveActivity improve = logIn(u);
        // The hospital placeholder text must be on screen before any field is filled.
        assertTrue(texts(improve.getWindow().getDecorView()).contains("(所在医院)"));
        type(improve, R.id.et_account_register_name, "郑医生");
        Account.organization(improve, "广东", "广东省人民医院");
        Account.department(improve, "内科", "消化内科");
        Account.title(improve, "主治医师");
        Account.years(improve, 2012);
        click(improve, R.id.cb_account_register_accepted);
        click(improve, R.id.btn_account_register_submit);
        waitFor("the profile sent", improve::isFinishing);
        Account.answer(improve, login);

        Intent main = Users.nextIntent(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, u.status());
        // The backend saved the chosen hospital under ID "103", the department as category and
        // name joined by a space, and the start year as a string.
        assertEquals("103", u.get("organization_id"));
        assertEquals("内科 消化内科", u.get("department_name"));
        assertEquals("2012", u.get("exp_start_year"));
        // The local profile is updated as well as the backend.
        assertEquals("广东省人民医院", Membership.getProfile().organization_name);
        assertEquals(1, (int) Membership.getProfile().user_status);
    }

    /** Backing out leaves the profile incomplete, so the user is logged out and stays here. */
    @Test
    public void backingOutLogsOut() {
        User u = incomplete("陈医生");
        ImproveActivity improve = logIn(u);
        click(improve, R.id.iv_back);
        Account.answer(improve, login);
        // Backing out clears the token both in memory and in saved preferences.
        assertNull(Membership.getToken());
        assertNull(TelviZoClient.sharedPreferences().getString("TOKEN", null));
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        for (Dialog d : ShadowDialog.getShownDialogs()) { // no wait dialog left over the log-in screen
            assertFalse(d.isShowing());
        }
    }
}

package com.telvizo.client.ym.view.account;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.account.activity.ImproveActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.Account;
import testing.AppRunner;
import testing.Users;

/** Issue 3, job 5: a user whose profile is incomplete completes it after logging in. */
@RunWith(AppRunner.class)
public class ImproveTest {

    @Test
    public void theExperienceIsSentAndMainFollows() {
        User u = Users.store().newUser(Users.mobile(), Store.md5(Users.PASSWORD), "郑医生", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_aal_account, u.mobile);
        type(login, R.id.et_aal_password, Users.PASSWORD);
        click(login, R.id.btn_aal_login);
        ImproveActivity improve = Account.opened(login, ImproveActivity.class);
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
        assertEquals("103", u.get("organization_id"));
        assertEquals("内科 消化内科", u.get("department_name"));
        assertEquals("2012", u.get("exp_start_year"));
        assertEquals("广东省人民医院", Membership.getProfile().organization_name);
        assertEquals(1, (int) Membership.getProfile().user_status);
    }
}

/*
 * Drives the whole sign-up journey on a simulated device, from the log-in screen's register button
 * through the identity choice, the register form and its pickers. Each test then checks both the
 * screen the app moves to and the user record kept by the in-process backend store. form opens the
 * register form for one identity row. account requests the SMS code, reads the code the store kept
 * for that number, and fills in the password and the agreement box. Each test gets a fresh number
 * from Users.mobile, so records left by other tests in the shared store never collide with it.
 */
package com.telvizo.client.ym.view.account;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.account.activity.RegisterActivity;
import com.telvizo.client.ym.view.account.activity.SelectIdentityActivity;
import com.telvizo.client.ym.view.common.activity.AddDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.AddOrganizationActivity;
import com.telvizo.client.ym.view.common.activity.AddTitleActivity;
import com.telvizo.client.ym.view.common.activity.SearchOrizationActivity;
import com.telvizo.client.ym.view.common.activity.SelectOrizationActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.Account;
import testing.AppRunner;
import testing.Users;

/** Register through the identity screen and the pickers, then be logged in. */
@RunWith(AppRunner.class)
public class RegisterTest {

    /** The log-in screen's register button, the identity row, and the register form it opens. */
    private static RegisterActivity form(int identityRow) {
        // The activity is built and set up directly, so the flow starts on the log-in screen
        // without passing through the launcher path.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_aal_register);
        // next fails the test unless the activity started by the previous click is of this class,
        // so each step also checks the navigation.
        SelectIdentityActivity identity = next(SelectIdentityActivity.class);
        click(identity, identityRow);
        return next(RegisterActivity.class);
    }

    /** Sends the SMS code for the number and types in what the server sent, and the password. */
    private static String account(RegisterActivity register, String mobile) {
        type(register, R.id.et_account_register_mobile, mobile);
        click(register, R.id.btn_account_register_send);
        // The code is read from the store only after the app has shown the sent-code toast,
        // because before that the store may not yet hold a code for this number.
        waitFor("the code sent", () -> register.getString(R.string.on_send_code).equals(toast()));
        String code;
        // The store's code map is read under the store's own monitor, the same lock these tests
        // take whenever they read the store's collections.
        synchronized (Users.store()) {
            code = Users.store().smsCodes.get(mobile);
        }
        type(register, R.id.et_account_register_password, Users.PASSWORD);
        // The agreement box is ticked last, after the password, and the code is returned rather
        // than typed so that a caller can type a different one.
        click(register, R.id.cb_account_register_accepted);
        return code;
    }

    @Test
    public void doctorRegistersAndIsLoggedIn() {
        // The doctor row leads to a form whose organization, department and title are all chosen
        // from existing lists through the Account helpers.
        RegisterActivity register = form(R.id.ll_account_selectidentity_doctor);
        type(register, R.id.et_account_register_name, "王医生");
        Account.organization(register, "北京", "北京协和医院");
        Account.department(register, "内科", "心内科");
        Account.title(register, "主治医师");
        Account.years(register, 2010);
        // texts gathers every visible text of the window in brackets, so the check below proves
        // the four picks show in order: organization, department, title, then the start year
        // followed by the ongoing-range marker.
        String shown = texts(register.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[北京协和医院] [心内科] [主治医师] [2010------至今]"));
        String mobile = Users.mobile();
        type(register, R.id.et_account_register_code, account(register, mobile));
        click(register, R.id.btn_account_register_submit);

        // Submitting must start the main screen, which is what shows that registration logged the
        // user in.
        Intent main = Users.nextIntent(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User u = Users.store().userByMobile(mobile);
        // The store keeps only the MD5 of the password, and the client's token must be the very
        // token the store gave the new user.
        assertEquals(Store.md5(Users.PASSWORD), u.password);
        assertEquals(u.token, Membership.getToken());
        assertEquals("王医生", u.get("realname"));
        // 101 is the store's id for the picked organization; the two department picks are stored
        // joined by one space.
        assertEquals("101", u.get("organization_id"));
        assertEquals("北京", u.get("province"));
        assertEquals("内科 心内科", u.get("department_name"));
        assertEquals("主治医师", u.get("title"));
        assertEquals("2010", u.get("exp_start_year"));
        // The identity row chosen on the first screen decides this stored user type.
        assertEquals(2, u.profile.get("user_type").getAsInt());
    }

    @Test
    public void studentFindsTheSchoolBySearch() {
        RegisterActivity register = form(R.id.ll_account_selectidentity_student);
        type(register, R.id.et_account_register_name, "赵同学");
        // Here the organization row is tapped by hand instead of through Account.organization, so
        // that the search screen can be reached from the school list.
        click(register, R.id.ll_account_register_organization);
        SelectRegionActivity region = Account.opened(register, SelectRegionActivity.class);
        Account.pick(region, "上海");
        SelectOrizationActivity schools = Account.opened(region, SelectOrizationActivity.class);
        click(schools, R.id.search);
        SearchOrizationActivity search = Account.opened(schools, SearchOrizationActivity.class);
        type(search, R.id.edt_query, "复旦");
        click(search, R.id.tv_search);
        Account.pick(search, "复旦大学上海医学院");
        // Each picker returns its answer to the screen that opened it, innermost first: search,
        // then the school list, then the region screen, and only then the register form receives
        // the school.
        Account.answer(search, schools);
        Account.answer(schools, region);
        Account.answer(region, register);
        Account.department(register, "临床医学院", "临床医学");
        Account.title(register, "本科");
        Account.years(register, 2020);
        String mobile = Users.mobile();
        type(register, R.id.et_account_register_code, account(register, mobile));
        click(register, R.id.btn_account_register_submit);

        assertEquals(MainActivity.class.getName(), Users.nextIntent(register).getComponent().getClassName());
        User u = Users.store().userByMobile(mobile);
        // A student's school is stored as the first entry of the profile's education array and not
        // as the user's organization, with the picked title kept inside that entry.
        assertEquals(8, u.profile.get("user_type").getAsInt());
        JsonObject school = u.profile.getAsJsonArray("education").get(0).getAsJsonObject();
        assertEquals("202", school.get("organization_id").getAsString());
        assertEquals(10, school.get("org_type").getAsInt());
        assertEquals("本科", school.get("title").getAsString());
        assertEquals("临床医学院 临床医学", u.get("department_name"));
    }

    @Test
    public void otherAddsItsOrganizationDepartmentAndTitle() {
        // The health administration row leads to a form where organization, department and title
        // can all be typed in as new entries.
        RegisterActivity register = form(R.id.ll_account_selectidentity_healthadministration);
        type(register, R.id.et_account_register_name, "钱主任");
        click(register, R.id.ll_account_register_organization);
        SelectRegionActivity region = Account.opened(register, SelectRegionActivity.class);
        Account.pick(region, "北京");
        SelectOrizationActivity orgs = Account.opened(region, SelectOrizationActivity.class);
        // Row only checks that the named row is listed; the hospital tab is shown first, and the
        // other tab must swap which tab is selected.
        Account.row(orgs, "北京协和医院");
        click(orgs, R.id.tab_other);
        assertTrue(view(orgs, R.id.tab_other).isSelected());
        assertFalse(view(orgs, R.id.tab_hospital).isSelected());
        Account.row(orgs, "北京市卫生健康委员会");
        click(orgs, R.id.search);
        SearchOrizationActivity search = Account.opened(orgs, SearchOrizationActivity.class);
        type(search, R.id.edt_query, "北京市疾病预防控制中心");
        // The add row on the search screen opens the add-organization form with the query already
        // filled in as the new organization's name.
        click(search, R.id.ll_add);
        AddOrganizationActivity add = Account.opened(search, AddOrganizationActivity.class);
        assertEquals("北京市疾病预防控制中心", ((TextView) view(add, R.id.edt_org_name)).getText().toString());
        assertTrue(view(add, R.id.choose_org).isShown());
        // With no type chosen the new organization would lack its type; the other option is what
        // makes the store record type 30 below.
        click(add, R.id.other);
        click(add, R.id.btn_sure);
        Account.answer(add, search);
        Account.answer(search, orgs);
        Account.answer(orgs, region);
        Account.answer(region, register);
        // Once an organization is set, the department row opens a free-text department form
        // instead of a picker; the title form reuses the department name field's id.
        click(register, R.id.ll_account_register_department);
        AddDepartmentActivity department = Account.opened(register, AddDepartmentActivity.class);
        type(department, R.id.edt_department_name, "疾控科");
        click(department, R.id.btn_sure);
        Account.answer(department, register);
        click(register, R.id.ll_account_register_title);
        AddTitleActivity title = Account.opened(register, AddTitleActivity.class);
        type(title, R.id.edt_department_name, "科长");
        click(title, R.id.btn_sure);
        Account.answer(title, register);
        Account.years(register, 2015);
        String shown = texts(register.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[北京市疾病预防控制中心] [疾控科] [科长] [2015------至今]"));
        String mobile = Users.mobile();
        type(register, R.id.et_account_register_code, account(register, mobile));
        click(register, R.id.btn_account_register_submit);

        assertEquals(MainActivity.class.getName(), Users.nextIntent(register).getComponent().getClassName());
        User u = Users.store().userByMobile(mobile);
        assertEquals(7, u.profile.get("user_type").getAsInt());
        // The typed organization is now a new store entry; its id is read back from the user, and
        // the entry must carry the region picked two screens earlier.
        Store.Org org = Users.store().org(u.get("organization_id"));
        assertEquals("北京市疾病预防控制中心", org.name);
        assertEquals(30, org.type);
        assertEquals("北京", org.province);
        assertEquals("疾控科", u.get("department_name"));
        assertEquals("科长", u.get("title"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity register = form(R.id.ll_account_selectidentity_doctor);
        type(register, R.id.et_account_register_name, "周医生");
        Account.organization(register, "上海", "上海瑞金医院");
        Account.department(register, "外科", "骨科");
        Account.title(register, "住院医师");
        Account.years(register, 2018);
        String mobile = Users.mobile();
        String code = account(register, mobile);
        // The typed code always differs from the sent one: if the store sent 123456, 654321 is
        // typed, otherwise 123456.
        type(register, R.id.et_account_register_code, code.equals("123456") ? "654321" : "123456");
        click(register, R.id.btn_account_register_submit);

        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        // A refused code must leave no user for the number and keep the form open so it can be
        // corrected.
        assertNull(Users.store().userByMobile(mobile));
        assertFalse(register.isFinishing());
    }

    /** The form asks for what is missing, and a number already registered gets no code. */
    @Test
    public void theFormRefusesWhatIsMissingOrTaken() {
        RegisterActivity register = form(R.id.ll_account_selectidentity_doctor);
        // An empty form is checked field by field, and the name comes first.
        click(register, R.id.btn_account_register_submit);
        assertEquals("请输入姓名", toast());
        click(register, R.id.ll_account_register_department);
        // Without an organization, the department row only shows a prompt and starts no activity.
        assertEquals(register.getString(R.string.please_selsect_hospital), toast());
        assertNull(org.robolectric.Shadows.shadowOf(register).getNextStartedActivity());

        // Users.doctor registers a user first, so this number is already taken.
        type(register, R.id.et_account_register_mobile, Users.doctor("冯医生").mobile);
        click(register, R.id.btn_account_register_send);
        // The send button is disabled while the request is out and enabled again once the refusal
        // toast arrives.
        assertFalse(view(register, R.id.btn_account_register_send).isEnabled());
        waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
        assertTrue(view(register, R.id.btn_account_register_send).isEnabled());
    }
}

/*
 * Drives the experience screens. The add screen has rows for organization, department, title and
 * date, at indexes 0 to 3, each opening a picker whose result comes back through My.answer or
 * next(). The shared helpers add an experience at an organization of the "other" kind, whose
 * department and title are typed in. One test then edits the title and deletes the experience,
 * checking the user's profile and the reloaded list. The other checks that a department typed in
 * for the later organization replaces the department and ids picked for an earlier one.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.ym.view.common.activity.AddDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.AddTitleActivity;
import com.telvizo.client.ym.view.common.activity.SelectDateActivity;
import com.telvizo.client.ym.view.common.activity.SelectDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.my.activity.AddExperienceActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;
import com.telvizo.client.ym.view.my.activity.MyExperienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.My;
import testing.Users;

/** One's work and education experiences, listed, added, edited and deleted. */
@RunWith(AppRunner.class)
public class ExperienceTest {

    @Test
    public void workExperienceIsAddedEditedAndDeleted() {
        User u = Users.doctor("蒋医生");
        Users.login(u);
        Activity overview = launch(EditPersonalInformationActivity.class, new Intent());
        click(overview, R.id.ll_work_experience);
        // The list screen is built from the started intent through a controller, so a pause and
        // resume can reload it later.
        ActivityController<MyExperienceActivity> mine = Robolectric.buildActivity(MyExperienceActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup();

        // Add: an organization of the "other" kind, whose department and title are typed in.
        click(mine.get(), R.id.btn_add_experience);
        AddExperienceActivity add = next(AddExperienceActivity.class);
        addAtTheHealthCommission(add);
        // e is the profile's own object, so the title check on it after the edit sees what the
        // backend changed.
        JsonObject e = u.profile.getAsJsonArray("experience").get(0).getAsJsonObject();
        assertEquals("北京市卫生健康委员会", e.get("organization").getAsString());
        assertEquals("科员", e.get("title").getAsString());
        assertTrue(e.get("departments").toString().contains("医政处"));

        // Pausing and resuming makes the list reload from the server.
        mine.pause().resume();
        ListView list = view(mine.get(), R.id.work_experience_listview);
        waitFor("the row", () -> texts(list).contains("[北京市卫生健康委员会]"));

        // Edit the title.
        click(list.getChildAt(0));
        // Tapping a row starts the add screen for that experience, and the screen is built from
        // that intent.
        ActivityController<AddExperienceActivity> edit = Robolectric.buildActivity(AddExperienceActivity.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup();
        title(edit.get(), "副处长");
        click(edit.get(), R.id.btn_add_work_experience);
        waitFor("the experience edited", edit.get()::isFinishing);
        assertEquals("副处长", e.get("title").getAsString());
        // The edit must change the existing entry, not add a second one.
        assertEquals(1, u.profile.getAsJsonArray("experience").size());

        // Delete it with a long press.
        mine.pause().resume();
        // The edited row shows the department and the title separated by two spaces.
        waitFor("the edited row", () -> texts(list).contains("[医政处  副处长]"));
        // A long press opens the delete confirmation, and confirming it sends the delete.
        list.getChildAt(0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_da_confirm));
        waitFor("the experience deleted", () -> u.profile.getAsJsonArray("experience").size() == 0);
        // The list adapter must also be empty after the server deletes the experience.
        waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aTypedDepartmentReplacesTheOnePickedForAnEarlierOrganization() {
        User u = Users.doctor("卢医生");
        Users.login(u);
        AddExperienceActivity add = launch(AddExperienceActivity.class,
                new Intent().putExtra("experience_type", 0).putExtra("FROM", 55));
        My.tapRow(view(add, R.id.experience_listview), 0);
        // ORG_TYPE 20 is answered through SelectDepartmentActivity with two levels of department,
        // ids 901 and 902.
        My.answer(add, SelectRegionActivity.class, Activity.RESULT_OK, new Intent().putExtra("ORG_TYPE", 20)
                .putExtra("ORGANIZATION_ID", "101").putExtra("ORGANIZATION_NAME", "北京协和医院"));
        My.tapRow(view(add, R.id.experience_listview), 1);
        My.answer(add, SelectDepartmentActivity.class, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_DEPARTMENT_ID1", "901").putExtra("RESPONSE_DEPARTMENT_NAME1", "外科")
                .putExtra("RESPONSE_DEPARTMENT_ID2", "902").putExtra("RESPONSE_DEPARTMENT_NAME2", "骨科"));

        // The user changes their mind: an organization of the "other" kind, department typed in.
        addAtTheHealthCommission(add);

        // The departments must hold only the typed department, with neither the earlier names nor
        // their ids.
        String departments = u.profile.getAsJsonArray("experience").get(0).getAsJsonObject().get("departments").toString();
        assertTrue(departments, departments.contains("医政处"));
        assertFalse(departments, departments.contains("外科") || departments.contains("骨科"));
        assertFalse(departments, departments.contains("901") || departments.contains("902"));
    }

    /**
     * Picks 北京市卫生健康委员会 (an organization of the "other" kind) with the typed department 医政处
     * and title 科员, keeps the date, and adds the experience.
     */
    private static void addAtTheHealthCommission(AddExperienceActivity add) {
        My.tapRow(view(add, R.id.experience_listview), 0);
        // ORG_TYPE 30 is the "other" kind, so the department row opens AddDepartmentActivity for
        // typing instead of a picker.
        My.answer(add, SelectRegionActivity.class, Activity.RESULT_OK, new Intent().putExtra("ORG_TYPE", 30)
                .putExtra("ORGANIZATION_ID", "301").putExtra("ORGANIZATION_NAME", "北京市卫生健康委员会"));
        My.tapRow(view(add, R.id.experience_listview), 1);
        Activity department = next(AddDepartmentActivity.class);
        type(department, R.id.edt_department_name, "医政处");
        click(department, R.id.btn_sure);
        My.answer(add, department);
        title(add, "科员");
        My.tapRow(view(add, R.id.experience_listview), 3);
        Activity date = next(SelectDateActivity.class);
        // Confirms the date screen without changing it, keeping its default date.
        click(date, R.id.btn_sure);
        My.answer(add, date);
        click(add, R.id.btn_add_work_experience);
        waitFor("the experience added", add::isFinishing);
    }

    /** A title typed in (the organization's kind has no list of titles). */
    private static void title(Activity add, String title) {
        // Row 2 is the title. For this organization kind it opens AddTitleActivity, which reuses
        // the edt_department_name field id.
        My.tapRow(view(add, R.id.experience_listview), 2);
        Activity typed = next(AddTitleActivity.class);
        type(typed, R.id.edt_department_name, title);
        click(typed, R.id.btn_sure);
        My.answer(add, typed);
    }
}

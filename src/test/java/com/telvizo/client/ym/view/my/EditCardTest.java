/*
 * Drives the screens that edit one's own card. The overview and card screens are built through
 * ActivityController, so a pause and resume can make them reload after an edit. Each field screen
 * is opened from a card row with next(). The test types or picks a value, saves, and waits for
 * that screen to finish. The value is then checked on the backend's User and, after the reload, in
 * the card's views and the cached UserInfo. The avatar goes through a shadowed album pick and an
 * upload to the backend's files. Two tests cover a name change refused locally and a name change
 * refused by the server.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import backend.Backend;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.my.activity.EditAchievementActivity;
import com.telvizo.client.ym.view.my.activity.EditBirthdayActivity;
import com.telvizo.client.ym.view.my.activity.EditCardInformationActivity;
import com.telvizo.client.ym.view.my.activity.EditGenderActivity;
import com.telvizo.client.ym.view.my.activity.EditHobbyActivity;
import com.telvizo.client.ym.view.my.activity.EditNameActivity;
import com.telvizo.client.ym.view.my.activity.EditOfficeActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static testing.My.text;

import testing.AppRunner;
import testing.My;
import testing.Pictures;
import testing.Users;

/** Editing one's own card; each field is saved to the server and shown on return. */
@RunWith(AppRunner.class)
public class EditCardTest {

    @Test
    @Config(shadows = Pictures.FileImages.class)
    public void cardFieldsAreSavedAndShownOnReturn() throws Exception {
        User u = Users.doctor("王医生");
        Users.login(u);
        Activity host = launch(EditPersonalInformationActivity.class, new Intent());
        assertEquals("王医生", text(host, R.id.name));
        click(host, R.id.ll_edit);
        // The card is built from the intent the overview started, so the test holds its controller
        // and can pause and resume it later.
        ActivityController<EditCardInformationActivity> card = Robolectric.buildActivity(EditCardInformationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();

        click(card.get(), R.id.ll_card_info_realname);
        EditNameActivity name = next(EditNameActivity.class);
        type(name, R.id.tv_edit_name, "王小明");
        click(name, R.id.tv_save);
        waitFor("the name saved", name::isFinishing);
        assertEquals("王小明", u.name());

        click(card.get(), R.id.ll_card_info_sex);
        EditGenderActivity gender = next(EditGenderActivity.class);
        NumberPicker picker = view(gender, R.id.picker_ylgp_gender);
        // Sets the picker through its private setValueInternal with notify true, so its change
        // listener fires as it would on a user scroll. Value 2 is saved as gender "2" and later
        // shown as 女.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        click(gender, R.id.save);
        waitFor("the gender saved", gender::isFinishing);
        assertEquals("2", u.get("gender"));

        click(card.get(), R.id.ll_card_info_date);
        Activity birthday = next(EditBirthdayActivity.class);
        ((DatePicker) view(birthday, R.id.picker_yddp_data)).updateDate(1985, 4, 20);
        click(birthday, R.id.save);
        waitFor("the birthday saved", birthday::isFinishing);
        assertEquals("1985-5-20", u.get("birthday"));

        click(card.get(), R.id.ll_card_info_office);
        Activity office = next(EditOfficeActivity.class);
        // The spaces around the office are trimmed before it is saved.
        type(office, R.id.edit_office, " 心内科门诊 ");
        click(office, R.id.save);
        waitFor("the office saved", office::isFinishing);
        assertEquals("心内科门诊", u.get("sideline"));

        click(card.get(), R.id.ll_card_info_achievement);
        Activity achievement = next(EditAchievementActivity.class);
        type(achievement, R.id.edit_achievement, "主持省级课题两项");
        click(achievement, R.id.save);
        waitFor("the achievement saved", achievement::isFinishing);
        assertEquals("主持省级课题两项", u.get("achievement"));

        uploadAvatar(card.get());
        // The avatar field holds the key of the uploaded file in the backend's files.
        assertTrue(Backend.shared().files.data.containsKey(u.get("avatar")));

        // Pausing and resuming makes the card reload, so each view below shows the saved value.
        card.pause().resume();
        assertEquals("王小明", text(card.get(), R.id.tv_name));
        assertEquals("女", text(card.get(), R.id.tv_ylmbi_sex));
        assertEquals("1985-5-20", text(card.get(), R.id.tv_ylmbi_date));
        assertEquals("心内科门诊", text(card.get(), R.id.tv_amyeci_sideline));
        assertEquals("主持省级课题两项", text(card.get(), R.id.tv_amyeci_achievement));
        assertEquals(u.get("avatar"), SharedPreferencesUtil.getUserInfo(card.get()).getAvatar());
    }

    @Test
    public void hobbyIsEditedFromTheOverview() {
        User u = Users.doctor("赵医生");
        Users.login(u);
        // The overview is built with a controller so it can be paused and resumed after the hobby
        // is saved.
        ActivityController<EditPersonalInformationActivity> host = Robolectric.buildActivity(EditPersonalInformationActivity.class).setup();
        click(host.get(), R.id.ll_hobby);
        Activity hobby = next(EditHobbyActivity.class);
        type(hobby, R.id.et_yli_content, "游泳");
        click(hobby, R.id.btn_yli_confirm);
        waitFor("the hobby saved", hobby::isFinishing);
        assertEquals("游泳", u.get("interest"));
        host.pause().resume();
        assertEquals("游泳", text(host.get(), R.id.tv_ylmdi_hobby_summary));
    }

    @Test
    @Config(shadows = Pictures.FileImages.class)
    public void aNewAvatarIsKeptWhenACompleteCardIsLeft() {
        User u = Users.doctor("许医生");
        // Fills the avatar, gender, birthday and achievement fields and adds an academic tag, so
        // the card counts as complete.
        synchronized (Users.store()) {
            u.profile.addProperty("avatar", "old-avatar");
            u.profile.addProperty("gender", 1);
            u.profile.addProperty("birthday", "1980-1-2");
            u.profile.addProperty("achievement", "发表论文十篇");
        }
        My.tag(u, "academic_tags", "心血管");
        Users.login(u);
        ActivityController<EditCardInformationActivity> card = Robolectric.buildActivity(EditCardInformationActivity.class,
                new Intent()).setup();
        uploadAvatar(card.get());
        String uploaded = SharedPreferencesUtil.getUserInfo(card.get()).getAvatar();
        assertNotEquals("old-avatar", uploaded);

        // Leaving the card must keep the newly uploaded avatar in the cached user info, not the
        // old one, and must mark the card complete.
        card.pause().stop();
        UserInfo cached = SharedPreferencesUtil.getUserInfo(card.get());
        assertEquals(uploaded, cached.getAvatar());
        assertTrue(cached.is_card_complete);
    }

    @Test
    public void theNameIsLockedOnceCertified() {
        User u = Users.doctor("钱医生");
        synchronized (Users.store()) {
            u.profile.addProperty("is_certificated", true);
        }
        Users.login(u);
        // The user is known to be certified from login, so the name is refused locally with a
        // toast and the screen stays open.
        EditNameActivity name = launch(EditNameActivity.class, new Intent());
        type(name, R.id.tv_edit_name, "钱多多");
        click(name, R.id.tv_save);
        assertEquals("身份已通过认证，无法修改姓名", toast());
        assertFalse(name.isFinishing());
        assertEquals("钱医生", u.name());
    }

    @Test
    public void aNameTheServerRefusesIsNotKept() {
        User u = Users.doctor("孔医生");
        Users.login(u);
        // Certified on the server after this device last loaded the profile.
        synchronized (Users.store()) {
            u.profile.addProperty("is_certificated", true);
        }
        EditNameActivity name = launch(EditNameActivity.class, new Intent());
        type(name, R.id.tv_edit_name, "孔明");
        click(name, R.id.tv_save);
        // No toast marks the server's refusal here. The loop therefore spins while the main looper
        // is idle, for at most 20 seconds, until the reply posts work to it. Idling the looper
        // then runs that work.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
            assertTrue("no reply", System.currentTimeMillis() < end);
            Thread.yield();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(name.isFinishing());
        assertEquals("孔医生", u.name());
        // Neither the server nor the locally cached real name takes the refused name.
        assertEquals("孔医生", SharedPreferencesUtil.getUserInfo(name).getRealname());
    }

    /** Picks a picture from the album for the avatar and waits for its upload. */
    private static void uploadAvatar(EditCardInformationActivity card) {
        // External storage is marked mounted before the avatar picker is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(card, R.id.iv_avatar);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dau_choice_picture));
        // Answers the picker request with the image URI from Pictures.pick.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Pictures.pick()));
        // Only the upload success toast shows that the upload is done.
        waitFor("the avatar uploaded", () -> "头像上传成功".equals(toast()));
    }
}

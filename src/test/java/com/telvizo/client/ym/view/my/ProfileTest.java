/*
 * Drives the profile screen through its entry modes, which are chosen by the FROM extra: one's own
 * card, a friend reached from a push, a pushed user the server has no profile for, a pending
 * friend request and a stranger. Each test seeds users, friendships, experiences or tags, logs in,
 * and launches the screen with the extras that mode reads. It then checks which bottom actions are
 * visible. Actions that change a relation are confirmed in the stored friend and hidden-friend
 * lists as well as on screen, with waitFor covering results that do not arrive at once.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.CommonFriendsActivity;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.My;
import testing.Users;

/** A user's profile and the actions at its bottom. */
@RunWith(AppRunner.class)
public class ProfileTest {

    @Test
    public void ownProfileShowsTheCardAndOpensTheEditor() {
        User me = Users.doctor("周医生");
        synchronized (Users.store()) {
            // The profile field is written under the store lock and must show up in the
            // achievement view.
            me.profile.addProperty("achievement", "擅长介入治疗");
        }
        Users.login(me);
        Activity a = launch(PersonalInformationActivity.class, new Intent().putExtra("FROM", "one_self"));
        assertTrue(texts(view(a, R.id.personal_info_view)).contains("[周医生]"));
        assertEquals("擅长介入治疗", My.text(a, R.id.tv_user_achievement));
        // The native_right view is asserted only on one's own profile.
        assertTrue(view(a, R.id.native_right).isShown());
        click(a, R.id.ll_person_oneself_bottom);
        assertEquals(EditPersonalInformationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsProfileFromChatShowsExperiencesAndTagsAndIsHiddenThenDeleted() {
        User me = Users.doctor("孙医生"), other = Users.doctor("吴医生"), both = Users.doctor("郑医生");
        // Friendships are made pairwise. Since other and both are also friends, both is the single
        // friend shared by me and other, which gives the "1人" count below.
        My.friends(me, other);
        My.friends(me, both);
        My.friends(other, both);
        My.experience(other, "北京协和医院", "主任医师");
        My.tag(other, "user_tags", "热心");
        Users.login(me);

        Activity a = launch(PersonalInformationActivity.class,
                new Intent().putExtra("FROM", "mi_push").putExtra("user_id", other.id));
        waitFor("the profile", () -> "吴医生".equals(My.text(a, R.id.tv_user_name)));
        assertEquals("好友", My.text(a, R.id.tv_user_relation));
        assertTrue(texts(view(a, R.id.work_info_view)).contains("[北京协和医院]"));
        assertTrue(texts(view(a, R.id.user_normal_label_tag_layout)).contains("[热心]"));
        assertEquals("1人", My.text(a, R.id.tv_common_friends_count));
        assertTrue(view(a, R.id.ll_other_info_chat).isShown());

        click(a, R.id.tb_private_friend);
        // The hide toggle is checked through the logged-in user's hidden list in the store, not on
        // screen.
        waitFor("the friend hidden", () -> me.hiddenFriends.contains(other.id));

        click(a, R.id.ll_other_info_delete);
        // Deleting asks for confirmation first; the latest dialog is that prompt, and its confirm
        // view is tapped.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_da_confirm));
        // Deletion must drop other from my list and swap the bottom bar to the add action. The
        // next line checks that my id has also left other's list, so deletion works on both sides.
        waitFor("the friend deleted", () -> !me.friends.contains(other.id) && view(a, R.id.ll_other_info_add).isShown());
        assertFalse(other.friends.contains(me.id));
        assertFalse(view(a, R.id.ll_other_info_chat).isShown());
    }

    @Test
    public void commonFriendsTappedWhileAPushedProfileIsMissingDoNothing() {
        User me = Users.doctor("何医生");
        Users.login(me);
        // A push about a user the server has no profile for: the screen stays without one.
        Activity a = launch(PersonalInformationActivity.class,
                new Intent().putExtra("FROM", "mi_push").putExtra("user_id", me.id + 100000));
        // The offset id has no profile on the server. With nothing loaded, tapping common friends
        // must start no activity.
        click(a, R.id.rl_common_friends);
        // Waiting on a condition that is already true lets the tap's handling run before the check
        // that nothing was started.
        waitFor("the tap handled", () -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreeingToARequestFromTheProfileMakesFriends() {
        User me = Users.doctor("冯医生"), other = Users.doctor("陈医生");
        // The request is stored with sender, receiver, message, status 201 and a ticket. The same
        // status and ticket are passed to the screen as add_status and ticket, which is how the
        // agree action refers to this request.
        JsonObject request = new JsonObject();
        request.addProperty("user_id", other.id);
        request.addProperty("to", me.id);
        request.addProperty("message", "我是陈医生");
        request.addProperty("hide_friend", false);
        request.addProperty("status", 201);
        request.addProperty("ticket", "t" + other.id);
        synchronized (Users.store()) {
            Users.store().friendRequests.add(request);
        }
        Users.login(me);
        // As NewFriendActivity opens it.
        Activity a = launch(PersonalInformationActivity.class, new Intent().putExtra("FROM", "new_friend")
                .putExtra("other_person_info", My.seenBy(other, me)).putExtra("is_friend", false)
                .putExtra("add_status", 201).putExtra("ticket", "t" + other.id));
        // In the new_friend mode with this status, the agree button is shown.
        assertTrue(view(a, R.id.ll_person_agree).isShown());
        click(a, R.id.ll_person_agree);
        // Agreeing must add other to my friends and switch the bottom bar to chat. The following
        // lines check the reverse friendship and the relation label.
        waitFor("the request agreed", () -> me.friends.contains(other.id) && view(a, R.id.ll_other_info_chat).isShown());
        assertTrue(other.friends.contains(me.id));
        assertEquals("好友", My.text(a, R.id.tv_user_relation));
    }

    @Test
    public void strangersProfileOffersAddReportAndCommonFriends() {
        User me = Users.doctor("褚医生"), other = Users.doctor("卫医生"), both = Users.doctor("蒋医生");
        My.friends(me, both);
        My.friends(other, both);
        Users.login(me);
        // In the other_person mode with is_friend false, the friend-only rows (the private toggle
        // and delete) must be hidden.
        Activity a = launch(PersonalInformationActivity.class, new Intent().putExtra("FROM", "other_person")
                .putExtra("other_person_info", My.seenBy(other, me)).putExtra("is_friend", false));
        assertFalse(view(a, R.id.ll_private_friend).isShown());
        assertFalse(view(a, R.id.ll_other_info_delete).isShown());

        click(a, R.id.ll_other_info_add);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddFriendsActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the viewed user's info as USER_INFO, so its id must be other's.
        assertEquals(other.id, ((UserInfo) add.getSerializableExtra("USER_INFO")).getId());

        click(a, R.id.ll_other_info_report);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report request names the viewed user as the reported item.
        assertEquals(other.id, ((ReportRequest) report.getSerializableExtra(ReportActivity.INTENT_EXTRA_REPORT)).getItem_id());

        // Only both is a friend of both me and other, so the count is one.
        assertEquals("1人", My.text(a, R.id.tv_common_friends_count));
        click(a, R.id.rl_common_friends);
        Intent common = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonFriendsActivity.class.getName(), common.getComponent().getClassName());
        // The common-friends screen is given the viewed user's id; -1 is only the default for a
        // missing extra.
        assertEquals(other.id, common.getLongExtra("user_id", -1));
    }
}

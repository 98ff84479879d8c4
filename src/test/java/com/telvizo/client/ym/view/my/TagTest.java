/*
 * Covers academic tags a user picks for themselves and the plain tags others give them, across the
 * card editor, the two tag managers and the profile screen. Each test seeds tags, drives the
 * screens with clicks and long presses, and checks every change both on screen and in the stored
 * profile. The stored profile is read through tags(), which copies the array under the store lock.
 * Academic tags are capped at nine: the first test starts from seven, tries to add three, and then
 * adds two. Praises are counted per tag and checked against the store's sets of praisers.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonArray;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.my.activity.AddAcademicLabelActivity;
import com.telvizo.client.ym.view.my.activity.EditCardInformationActivity;
import com.telvizo.client.ym.view.my.activity.ManageAcademicLabelActivity;
import com.telvizo.client.ym.view.my.activity.ManageNormalLabelActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.My;
import testing.Users;

/** Academic tags one picks, tags others give, their praises. */
@RunWith(AppRunner.class)
public class TagTest {

    @Test
    public void academicTagsAreAddedUpToTheLimitAndDeleted() {
        User me = Users.doctor("韩医生");
        // The first seven catalogue tags are assigned up front, which leaves room for two more
        // under the nine-tag limit.
        for (String tag : Users.store().academicTags.subList(0, 7)) My.tag(me, "academic_tags", tag);
        Users.login(me);
        Activity card = launch(EditCardInformationActivity.class, new Intent());
        click(card, R.id.ll_card_info_academic_label);
        ManageAcademicLabelActivity manage = next(ManageAcademicLabelActivity.class);
        View tags = view(manage, R.id.taglayout);
        // While under the limit, the manager shows the add chip.
        assertTrue(texts(tags).contains("[贴个学术标签]"));

        click(My.chip(tags, "贴个学术标签"));
        AddAcademicLabelActivity add = next(AddAcademicLabelActivity.class);
        ListView list = view(add, R.id.academic_label_listview);
        waitFor("the catalogue", () -> list.getAdapter() != null);
        // Tapping rows 7, 8 and 9 selects three more tags, which would make ten. Saving must
        // refuse with the limit toast and store nothing.
        for (int row = 7; row < 10; row++) My.tapRow(list, row);
        click(add, R.id.save);
        assertEquals("最多只能添加9个学术标签", toast());
        // The refused save changed nothing in the store, so the count is still seven.
        assertEquals(7, tags(me, "academic_tags").size());
        // Tapping row 9 again deselects it. That leaves two new tags, for a total of 7 + 2 = 9, so
        // the save succeeds.
        My.tapRow(list, 9);
        click(add, R.id.save);
        // A successful save finishes the add screen.
        waitFor("the tags added", add::isFinishing);
        assertEquals(9, tags(me, "academic_tags").size());
        My.answer(manage, add);
        // Once the add screen's result is handed back, the manager must show the catalogue's ninth
        // tag (index 8) among its chips.
        assertTrue(texts(tags).contains("[" + Users.store().academicTags.get(8) + "]"));
        // At nine tags, tapping the add chip shows the limit toast.
        click(My.chip(tags, "贴个学术标签"));
        assertEquals("最多只能添加9个学术标签", toast());

        // Edit mode is what makes each chip's delete icon usable.
        click(manage, R.id.tv_academic_label_edit);
        click(My.chip(tags, "心血管").findViewById(R.id.iv_del_academic));
        waitFor("the tag deleted", () -> !texts(tags).contains("[心血管]"));
        assertFalse(tags(me, "academic_tags").toString().contains("心血管"));

        // A freshly launched manager must show the stored list: the added tag is present and the
        // deleted one is gone.
        String shown = texts(view(launch(ManageAcademicLabelActivity.class, new Intent()), R.id.taglayout));
        assertTrue(shown.contains("[" + Users.store().academicTags.get(8) + "]"));
        assertFalse(shown.contains("[心血管]"));
    }

    @Test
    public void anAcademicTagTappedForDeletionTwiceIsDeletedOnce() {
        User me = Users.doctor("吕医生");
        My.tag(me, "academic_tags", "心血管");
        My.tag(me, "academic_tags", "肿瘤");
        Users.login(me);
        ManageAcademicLabelActivity manage = launch(ManageAcademicLabelActivity.class, new Intent());
        View tags = view(manage, R.id.taglayout);
        click(manage, R.id.tv_academic_label_edit);
        // The same delete view is clicked twice before the first deletion finishes. Only one tag
        // may be removed, so the other tag stays and the stored count is one.
        View delete = My.chip(tags, "心血管").findViewById(R.id.iv_del_academic);
        click(delete);
        click(delete);
        waitFor("the tag deleted", () -> !texts(tags).contains("[心血管]"));
        assertTrue(texts(tags).contains("[肿瘤]"));
        assertEquals(1, tags(me, "academic_tags").size());
    }

    @Test
    public void tagsOnAPushedProfileAreGivenPraisedWithdrawnAndReported() {
        User me = Users.doctor("杨医生"), other = Users.doctor("朱医生");
        My.tag(other, "user_tags", "热心");
        My.tag(other, "academic_tags", "肿瘤");
        Users.login(me);
        // One's own profile is opened first. The check further down then confirms that praising on
        // another user's profile leaves the stored user info as oneself.
        launch(PersonalInformationActivity.class, new Intent().putExtra("FROM", "one_self"));
        Activity a = launch(PersonalInformationActivity.class,
                new Intent().putExtra("FROM", "mi_push").putExtra("user_id", other.id));
        View normal = view(a, R.id.user_normal_label_tag_layout);
        waitFor("the profile", () -> texts(normal).contains("[热心]"));

        click(My.chip(normal, "热心"));
        // The chip's count goes to 1 on the first tap and back to 0 on the second. The store's
        // praiser set follows, first holding my id and then empty.
        waitFor("the praise", () -> texts(My.chip(normal, "热心")).contains("[1]"));
        assertTrue(Users.store().tagPraisers(other, "user_tags", "热心").contains(me.id));
        click(My.chip(normal, "热心"));
        waitFor("the praise withdrawn", () -> texts(My.chip(normal, "热心")).contains("[0]"));
        assertTrue(Users.store().tagPraisers(other, "user_tags", "热心").isEmpty());

        View academic = view(a, R.id.ll_personal_academic_label);
        // Academic chips are praised through their inner item view, not through the chip itself.
        click(My.chip(academic, "肿瘤").findViewById(R.id.ll_academic_label_item));
        waitFor("the academic praise", () -> texts(My.chip(academic, "肿瘤")).contains("[1]"));
        // Praising another user's tag must not replace the user info saved locally.
        assertEquals(me.id, SharedPreferencesUtil.getUserInfo(a).getId());

        click(a, R.id.ll_arrow);
        ActivityController<ManageNormalLabelActivity> manage = Robolectric.buildActivity(ManageNormalLabelActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        View tags = view(manage.get(), R.id.manage_normal_lable_taglayout);
        // Giving a tag goes through a dialog: the text is typed into its field, then confirmed.
        click(My.chip(tags, "给TA贴个标签"));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_de_content)).setText("靠谱");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_de_confirm));
        waitFor("the tag given", () -> texts(tags).contains("[靠谱]"));
        assertTrue(tags(other, "user_tags").toString().contains("靠谱"));
        // The giver is recorded as the first praiser of the tag they just gave.
        assertTrue(Users.store().tagPraisers(other, "user_tags", "靠谱").contains(me.id));

        My.chip(tags, "热心").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On someone else's tags, the long-press popup hides delete and offers report.
        assertFalse(popup.getContentView().findViewById(R.id.tv_normal_label_delete).isShown());
        click(popup.getContentView().findViewById(R.id.tv_yltpwt_report));
        assertEquals(ReportActivity.class.getName(), shadowOf(manage.get()).getNextStartedActivity().getComponent().getClassName());
        // After a pause and resume, the chips must read in order: the existing tag with 0 praises,
        // the new tag with 1, then the add chip.
        manage.pause().resume();
        assertEquals("[热心] [0] [靠谱] [1] [给TA贴个标签]", texts(tags));
    }

    @Test
    public void oneDeletesATagOnesOwnProfileWasGiven() {
        User me = Users.doctor("秦医生");
        // The tag text contains a space, and the whole text is matched when the tag is found and
        // deleted.
        My.tag(me, "user_tags", "妙手 仁心");
        Users.login(me);
        Activity a = launch(PersonalInformationActivity.class, new Intent().putExtra("FROM", "one_self"));
        View normal = view(a, R.id.user_normal_label_tag_layout);
        My.chip(normal, "妙手 仁心").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On one's own profile the popup does offer delete, and using it empties the stored list.
        click(popup.getContentView().findViewById(R.id.tv_normal_label_delete));
        waitFor("the tag deleted", () -> !texts(normal).contains("[妙手 仁心]"));
        assertEquals(0, tags(me, "user_tags").size());
    }

    /**
     * Returns a deep copy taken under the store lock, so callers get a snapshot that later changes
     * to the store do not alter.
     */
    private static JsonArray tags(User u, String kind) {
        synchronized (Users.store()) {
            return u.profile.getAsJsonArray(kind).deepCopy();
        }
    }
}

/*
 * Fills the shared backend store with friendships, home-screen contents and posts, then opens the
 * dynamics list as a logged-in user and checks which entries it shows and in what order. The
 * content helper puts discussions and articles into the "动态" channel. The post helper stores app
 * posts, with at most one reply. Both helpers take an explicit creation time so the tests control
 * the newest-first order. The other tests open a commenter's detail screen by tapping the name in
 * the first comment of the first dynamic. From there they send a friend request to a stranger or
 * delete an existing friend, and check the store afterwards. All store access happens under the
 * store's lock.
 */
package com.telvizo.client.ym.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.common.activity.MyFriendsDetailActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.Common;
import testing.Users;

/** The dynamics of my circle, and the detail of a commenter. */
@RunWith(AppRunner.class)
public class DynamicsTest {

    /**
     * Adds both directions under the store lock, so the friendship is symmetric.
     */
    private static void befriend(User a, User b) {
        synchronized (Users.store()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** A discussion (1) or article (2) as the home screens store it. */
    private static void content(User author, int type, String title, String text, long created) {
        synchronized (Users.store()) {
            // The content is created through the backend's home API in the "动态" channel.
            JsonObject c = backend.HomeApi.content(Users.store(), backend.HomeApi.channel(Users.store(), "动态", true),
                    author, type, title, text, null, null, false);
            // The creation time is overwritten after the fact so that the test decides the sort
            // position.
            c.addProperty("created", created);
        }
    }

    /** A post (FeedDto) by the author, with a reply by each commenter, as the app stores them. */
    private static void post(User author, String text, long created, User commenter, String reply) {
        // Ids come from the store's id sequence, and the comment points back to the post through a
        // copy of its feed_id element.
        JsonObject f = new JsonObject();
        JsonArray comments = new JsonArray();
        synchronized (Users.store()) {
            f.addProperty("feed_id", Users.store().id());
            f.addProperty("user_id", author.id);
            f.addProperty("content", text);
            f.add("images", new JsonArray());
            f.addProperty("create_time", created);
            f.addProperty("is_anonymous", false);
            if (commenter != null) {
                JsonObject r = new JsonObject();
                r.addProperty("comment_id", Users.store().id());
                r.add("reply_to_feed_id", f.get("feed_id"));
                // The reply is stamped one millisecond after the post, so it always follows it in
                // time.
                r.addProperty("create_time", created + 1);
                r.addProperty("content", reply);
                r.addProperty("reply_to_user_id", 0);
                r.addProperty("user_id", commenter.id);
                comments.add(r);
            }
            f.add("comments", comments);
            Users.store().feeds.add(f);
        }
    }

    /**
     * Launches the list screen and waits until the adapter holds exactly the expected number of
     * entries.
     */
    private static ListView dynamics(int expected) {
        DynamicListActivity screen = launch(DynamicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicListActivity.class));
        ListView list = view(screen, R.id.lv_dynamic);
        waitFor("the dynamics", () -> list.getAdapter().getCount() == expected);
        return list;
    }

    @Test
    public void myCirclesDynamicsAreListedNewestFirstAndEditOpensPublishing() throws Exception {
        User me = Common.member("朱医生");
        User friend = Common.member("何医生");
        User stranger = Common.member("吕医生");
        befriend(me, friend);
        // The entries are spaced one second apart. The stranger's discussion is the newest but
        // lies outside the circle, so three rows remain: the post, then the article, then the
        // discussion.
        long now = System.currentTimeMillis();
        content(friend, 1, "周末病例讨论", "一例罕见心律失常", now - 3000);
        content(friend, 2, "新版高血压指南解读", "要点有三", now - 2000);
        post(friend, "今天值夜班", now - 1000, null, null);
        content(stranger, 1, "陌生人的讨论", "不在我的圈子", now);
        Users.login(me);
        ListView list = dynamics(3);
        String[] rows = Common.rows(list).split("\n");
        assertTrue(rows[0], rows[0].contains("[何医生]") && rows[0].contains("[今天值夜班]"));
        assertTrue(rows[1], rows[1].contains("[新版高血压指南解读]") && rows[1].contains("[要点有三]"));
        assertTrue(rows[2], rows[2].contains("[周末病例讨论]") && rows[2].contains("[一例罕见心律失常]"));

        // The edit button only has to start the publishing screen; the started intent is read from
        // the application's shadow.
        click((DynamicListActivity) list.getContext(), R.id.iv_edit);
        assertEquals(ReleaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the name of the first comment of the first dynamic. */
    private static void tapCommenter(ListView list, String shown) {
        // Row 0 and its first comment are built directly through the adapters rather than taken
        // from the views on screen.
        View row = list.getAdapter().getView(0, null, list);
        ListView comments = row.findViewById(R.id.lv_comments);
        TextView comment = comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_comment_person);
        assertEquals(shown, comment.getText().toString());
        ((Spanned) comment.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(comment);
    }

    @Test
    public void aCommentersDetailOpensFromTheirNameAndAddsThemAsAFriend() throws Exception {
        User me = Common.member("施医生");
        User friend = Common.member("张医生");
        User commenter = Common.member("孔医生");
        befriend(me, friend);
        JsonObject work = new JsonObject();
        work.addProperty("organization", "上海瑞金医院");
        work.addProperty("title", "主任医师");
        synchronized (Users.store()) {
            commenter.profile.getAsJsonArray("experience").add(work);
        }
        post(friend, "新的一年", System.currentTimeMillis(), commenter, "同祝");
        Users.login(me);
        // The expected text is the name "孔医生" joined to the reply "同祝".
        tapCommenter(dynamics(1), "孔医生同祝");

        MyFriendsDetailActivity detail = next(MyFriendsDetailActivity.class);
        ListView work_list = view(detail, R.id.work_info_listview);
        waitFor("the commenter's profile", () -> work_list.getAdapter() != null);
        assertTrue(Common.rows(work_list).contains("[上海瑞金医院]"));
        // For a commenter who is not a friend, delete is hidden and add is offered; the next test
        // checks the opposite for a friend.
        assertEquals(View.GONE, view(detail, R.id.iv_delete).getVisibility());

        click(detail, R.id.iv_add);
        AddFriendsActivity add = next(AddFriendsActivity.class);
        assertEquals("孔医生", ((TextView) view(add, R.id.add_friend_user_name)).getText().toString());
        click(add, R.id.add_friends_send);
        waitFor("the request to reach the commenter", () -> {
            synchronized (Users.store()) {
                // A request counts as sent once the store holds one whose user_id is the sender
                // and whose to is the commenter.
                return Users.store().friendRequests.stream().anyMatch(r ->
                        r.get("user_id").getAsLong() == me.id && r.get("to").getAsLong() == commenter.id);
            }
        });
    }

    @Test
    public void deletingAFriendFromTheirDetailEndsTheFriendship() throws Exception {
        User me = Common.member("曹医生");
        User friend = Common.member("严医生");
        befriend(me, friend);
        // The friend replies to their own post, so the tapped name belongs to someone already in
        // the circle.
        post(friend, "出门诊", System.currentTimeMillis(), friend, "下午也在");
        Users.login(me);
        tapCommenter(dynamics(1), "严医生下午也在");

        MyFriendsDetailActivity detail = next(MyFriendsDetailActivity.class);
        waitFor("the friend's profile", () -> ((ListView) view(detail, R.id.work_info_listview)).getAdapter() != null);
        assertEquals(View.GONE, view(detail, R.id.iv_add).getVisibility());
        click(detail, R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.is_delete_friend),
                ((TextView) confirm.findViewById(R.id.tv_da_content)).getText().toString());
        click(confirm.findViewById(R.id.ll_da_confirm));
        // After the success toast, neither side lists the other as a friend, and the add button
        // becomes visible again.
        waitFor("the friend to be deleted", () -> "删除好友成功".equals(toast()));
        synchronized (Users.store()) {
            assertFalse(me.friends.contains(friend.id));
            assertFalse(friend.friends.contains(me.id));
        }
        assertEquals(View.VISIBLE, view(detail, R.id.iv_add).getVisibility());
    }
}

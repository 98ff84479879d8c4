/*
 * Exercises the friends screen in three roles: as a paged list whose rows open profiles, as a
 * friend picker reached from the share dialog, and as the way into a chat. The friends helper logs
 * in a new user with n friends and returns them after that user. The loaded helper waits until the
 * list shows the expected number of rows. Chat rows only open ChatActivity after Circles.imOnline,
 * and one test checks the toast shown before that. The paging tests rely on pages of ten rows.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.db.dao.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Home;
import testing.Users;

/** My friends, as a list, as a picker for sharing and as the way to a chat. */
@RunWith(AppRunner.class)
public class MyFriendsTest {

    /** Logs in as a new user with the given number of friends (in the order they were made). */
    private static List<User> friends(int n) {
        User me = Circles.member("林医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        List<User> friends = new ArrayList<>();
        // The logged-in user sits at index 0, so index k of the returned list is the k-th friend.
        friends.add(me);
        for (int i = 1; i <= n; i++) {
            // Numbered names let a row's text show which friend it is.
            User f = Circles.member("好友" + i, Circles.unique("他院"), "宁波", Circles.unique("儿科"));
            Circles.befriend(me, f);
            friends.add(f);
        }
        Users.login(me);
        return friends;
    }

    private static PullToRefreshListView loaded(MyFriendsActivity screen, int rows) {
        PullToRefreshListView list = view(screen, R.id.listview);
        // Waits for exactly this many rows, so a page that loads short or long makes the wait
        // fail.
        waitFor(rows + " friends", () -> Circles.rows(list.getRefreshableView()).size() == rows);
        return list;
    }

    @Test
    public void theListPagesAndARowOpensTheProfile() {
        List<User> users = friends(11);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        click(tab, R.id.ll_lrcn_friends);
        MyFriendsActivity screen = launch(MyFriendsActivity.class, Circles.next(tab, MyFriendsActivity.class));
        // Eleven friends arrive as a first page of ten, and pulling up loads the eleventh. The
        // first row must be a friend rather than an add-friend entry.
        PullToRefreshListView list = loaded(screen, 10);
        assertFalse(Circles.rows(list.getRefreshableView()).get(0).contains("加好友"));
        Circles.pullUp(list);
        waitFor("the second page", () -> Circles.rows(list.getRefreshableView()).size() == 11);
        assertTrue(Circles.rows(list.getRefreshableView()).get(10).contains("好友11"));
        // After both pages, all eleven friends are also cached in shared preferences.
        assertEquals(11, SharedPreferencesUtil.getFriends(screen).size());

        // Row 3 is the fourth friend, which is users.get(4) because index 0 is the logged-in user.
        Circles.tapRow(list.getRefreshableView(), 3);
        Intent profile = Circles.next(screen, PersonalInformationActivity.class);
        assertEquals("other_person", profile.getStringExtra("FROM"));
        assertEquals(users.get(4).id, ((UserInfo) profile.getSerializableExtra("other_person_info")).getId());
        assertTrue(profile.getBooleanExtra("is_friend", false));
    }

    @Test
    public void aFailedReloadLeavesThePagingWhereTheShownRowsEnd() {
        List<User> users = friends(21);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // Opens the same screen through showActivity with request code 6666 instead of a tab
        // click.
        MyFriendsActivity.showActivity(tab, 6666);
        MyFriendsActivity screen = launch(MyFriendsActivity.class, Circles.next(tab, MyFriendsActivity.class));
        PullToRefreshListView list = loaded(screen, 10);
        Circles.pullUp(list);
        waitFor("the second page", () -> Circles.rows(list.getRefreshableView()).size() == 20);

        // A pull-down reload made while the session is ended fails, and the twenty rows already
        // shown must stay.
        Users.withEndedSession(users.get(0), "the failed reload", () -> Home.pull(list, true));
        assertEquals(20, Circles.rows(list.getRefreshableView()).size());

        Circles.pullUp(list);
        // Waiting for at least 21 rows and then asserting exactly 21 catches duplicated rows: the
        // next pull-up has to resume after row 20, not restart the paging.
        waitFor("the third page", () -> Circles.rows(list.getRefreshableView()).size() >= 21);
        assertEquals(21, Circles.rows(list.getRefreshableView()).size());
        assertTrue(Circles.rows(list.getRefreshableView()).get(20).contains("好友21"));
    }

    @Test
    public void asAPickerItHandsTheFriendAndTheTextToTheChat() {
        List<User> users = friends(2);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // Sharing text opens a picker dialog; its first row leads to the friends screen with
        // request code 7777.
        ShareDialog.shareTo(tab, "一篇好文章");
        Dialog picker = ShadowDialog.getLatestDialog();
        Circles.tapRow((ListView) picker.findViewById(R.id.lv_dr_report), 0);
        Intent intent = Circles.next(tab, MyFriendsActivity.class);
        assertEquals(7777, intent.getIntExtra("go_my_friend", 0));
        MyFriendsActivity screen = launch(MyFriendsActivity.class, intent);
        PullToRefreshListView list = loaded(screen, 2);

        // Chat rows only open a chat while IM is online; the last test checks the refusal given
        // otherwise.
        Circles.imOnline();
        // Row 1 is the second friend, users.get(2). The chat session uses that friend's chat id
        // both as session id and as remote chat id, with type 2, and the shared text travels along
        // as ChatMsgText.
        Circles.tapRow(list.getRefreshableView(), 1);
        Intent chat = Circles.next(screen, ChatActivity.class);
        Session session = chat.getParcelableExtra("intent_session_from_message_view");
        assertEquals(users.get(2).chatId, session.session_id);
        assertEquals(users.get(2).chatId, session.remote_chat_id);
        assertEquals(2, session.type);
        assertEquals(users.get(2).id, ((UserInfo) chat.getSerializableExtra("intent_user_info")).getId());
        assertEquals("一篇好文章", chat.getStringExtra("ChatMsgText"));
    }

    @Test
    public void aChatOpensOnlyWhileImIsOnline() {
        List<User> users = friends(1);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        MyFriendsActivity.showActivity(tab, 6666);
        MyFriendsActivity screen = launch(MyFriendsActivity.class, Circles.next(tab, MyFriendsActivity.class));
        PullToRefreshListView list = loaded(screen, 1);

        Circles.tapRow(list.getRefreshableView(), 0);
        // While IM is offline a tap only shows this toast and starts no activity.
        assertEquals("聊天服务连接异常，请稍候再试", toast());
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Circles.imOnline();
        Circles.tapRow(list.getRefreshableView(), 0);
        Intent chat = Circles.next(screen, ChatActivity.class);
        Session session = chat.getParcelableExtra("intent_session_from_message_view");
        assertEquals(users.get(1).chatId, session.session_id);
        // The remote user id is carried as the decimal string of the friend's numeric id.
        assertEquals(String.valueOf(users.get(1).id), session.remote_user_id);
    }
}

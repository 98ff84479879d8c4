/*
 * Covers new-friend requests from the badge to the agreement. request() writes a request straight
 * into the store with status 201. The main test seeds ten requests, opens MainActivity and starts
 * the IM service, then watches the pushed count go from 10 to 11 when another doctor sends a
 * request over IM. The list then loads 10 rows and 11 after a pull. Tapping the sender's row
 * yields the profile intent, and agreeing there sets status 203 and makes both users friends.
 * text() reads a TextView on the main screen and is reused by NoticeTest. closeConnections shuts
 * the IM side down after every test.
 */
package com.telvizo.client.ym.view.message;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.message.activity.NewFriendActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppRunner;
import testing.Im;
import testing.Lists;
import testing.Users;

/** New-friend requests. */
@RunWith(AppRunner.class)
public class NewFriendTest {

    /** A friend request from `from` to `to`, as the friends/request endpoint keeps one. */
    static JsonObject request(User from, User to, String message) {
        // Fields are set before the object is shared; only the add to friendRequests happens under
        // the store's lock, and the returned object is the one the store holds, so later changes
        // to it show in the store.
        JsonObject r = new JsonObject();
        r.addProperty("user_id", from.id);
        r.addProperty("to", to.id);
        r.addProperty("message", message);
        r.addProperty("hide_friend", false);
        r.addProperty("status", 201);
        r.addProperty("ticket", "t" + Users.store().id());
        synchronized (Users.store()) {
            Users.store().friendRequests.add(r);
        }
        return r;
    }

    @After
    public void closeConnections() {
        Im.shutdown();
    }

    @Test
    public void requestsArePagedWithTheSendersAndOneIsAgreedOnTheProfile() {
        User u = Users.doctor("新朋友医生");
        // Ten stored requests plus the one sent later make 11, one more than the list's first load
        // is expected to show.
        for (int i = 0; i < 10; i++) request(Users.doctor("旧友" + i), u, "你好");
        User sender = Users.member("求友医生", "102", "上海瑞金医院", "上海", 2);
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the screen can be paused and resumed at the end.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Users.login(u)).setup();
        MainActivity main = home.get();
        Im.startService();
        click(main, R.id.icon_message);
        waitFor("the count pushed at sign-in", () -> "10".equals(text(main, R.id.tv_new_friends_count)));
        JsonObject sent = new JsonObject();
        sent.addProperty("friend_id", u.id);
        sent.addProperty("message", "我是瑞金的");
        Im.phone(sender).post("friends/request", sent);
        // The pushed request raises both the new-friend count and the message tab's red count to
        // 11.
        waitFor("the count pushed for the request", () -> "11".equals(text(main, R.id.tv_new_friends_count)));
        assertEquals("11", text(main, R.id.tv_red_count));
        JsonObject request;
        synchronized (Users.store()) {
            // The sender's stored request is looked up by user_id; it is the live store object, so
            // its status can be read again after agreeing.
            request = Users.store().friendRequests.stream().filter(r -> r.get("user_id").getAsLong() == sender.id).findFirst().get();
        }

        click(main, R.id.IM_MSG_new_friends);
        NewFriendActivity list = next(NewFriendActivity.class);
        PullToRefreshListView widget = view(list, R.id.act_new_friends_pull_to_refresh);
        ListView rows = widget.getRefreshableView();
        waitFor("the requests", () -> Lists.count(rows) == 10);
        // The sender's request, the one sent last, is expected at Lists.row index 1 with name,
        // hospital and request text.
        assertEquals("[求友医生] [上海瑞金医院] [请求添加你为好友]", texts(Lists.row(rows, 1)));
        Lists.pull(widget, true);
        waitFor("the next page", () -> Lists.count(rows) == 11);

        // Tapping the row must hand the profile screen FROM "new_friend", the sender's info,
        // status 201 and the stored ticket.
        Lists.tap(rows, 1);
        Intent open = Users.nextIntent(list);
        assertEquals("new_friend", open.getStringExtra("FROM"));
        assertEquals(sender.id, ((UserInfo) open.getSerializableExtra("other_person_info")).getId());
        assertEquals(201, open.getIntExtra("add_status", 0));
        assertEquals(request.get("ticket").getAsString(), open.getStringExtra("ticket"));
        PersonalInformationActivity profile = launch(PersonalInformationActivity.class, open);
        assertEquals(View.VISIBLE, view(profile, R.id.ll_person_other_agree).getVisibility());
        click(profile, R.id.ll_person_agree);
        // Agreeing hides the agree bar and shows the bottom bar with chat.
        waitFor("the friend's bar", () -> view(profile, R.id.ll_person_other_agree).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(profile, R.id.ll_person_other_bottom).getVisibility());
        assertEquals(View.VISIBLE, view(profile, R.id.ll_other_info_chat).getVisibility());
        synchronized (Users.store()) {
            // The backend must move the request to status 203 and add each user to the other's
            // friends.
            assertEquals(203, request.get("status").getAsInt());
            assertTrue(u.friends.contains(sender.id) && sender.friends.contains(u.id));
        }

        // Once the requests are read the red count turns invisible, and a pause and resume of the
        // main screen reloads it so the new-friend count is gone too.
        waitFor("the count read", () -> view(main, R.id.tv_red_count).getVisibility() == View.INVISIBLE);
        home.pause().resume();
        assertEquals(View.GONE, view(main, R.id.tv_new_friends_count).getVisibility());
    }

    static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }
}

/*
 * Sends a friend request from the people-you-may-know screen and checks what reached the backend
 * store, then checks that a request to someone who is already a friend is refused. The circle tab
 * opens the may-know list; a row's add button opens the request form, whose result goes back to
 * the list. The request is found by scanning the store's requests under its lock. Names are made
 * unique so that users left behind by other tests in the same store do not show up in these lists.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.JSON;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.MayKnowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/**
 * A friend request with a message and the hide option reaches the other user.
 * (The other user's side, listing, agreeing to and ignoring requests, is NewFriendTest's.)
 */
@RunWith(AppRunner.class)
public class AddFriendTest {

    @Test
    public void aRequestFromPeopleYouMayKnowReachesTheOtherUser() {
        // Both users share one unique organization, which makes them colleagues and the only
        // suggestion on the list.
        String org = Circles.unique("仁和医院");
        User me = Circles.member("蒋医生", org, "杭州", Circles.unique("麻醉科"));
        User colleague = Circles.member("沈医生", org, "杭州", Circles.unique("外科"));
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        click(tab, R.id.look_more);
        // Circles.next returns the intent the tab started, and launch opens that activity from it,
        // so the extras the tab passed are the ones tested.
        MayKnowActivity mayKnow = launch(MayKnowActivity.class, Circles.next(tab, MayKnowActivity.class));
        ListView list = ((PullToRefreshListView) view(mayKnow, R.id.fr_event_list_pull_to_refresh)).getRefreshableView();
        waitFor("the colleague", () -> Circles.rows(list).size() == 1);

        Circles.row(list, 0).findViewById(R.id.iv_may_know_add).performClick();
        AddFriendsActivity add = launch(AddFriendsActivity.class, Circles.next(mayKnow, AddFriendsActivity.class));
        assertEquals("沈医生", ((TextView) view(add, R.id.add_friend_user_name)).getText().toString());
        // The relation line shows why the person is suggested; here that is the shared
        // organization.
        assertEquals("同事", ((TextView) view(add, R.id.add_friend_relation)).getText().toString());
        type(add, R.id.et_add_friends, "我是蒋医生");
        // Toggling the share button is what sets hide_friend to true in the stored request.
        click(add, R.id.togbtn_aaf_share);
        click(add, R.id.add_friends_send);
        waitFor("the request", add::isFinishing);
        assertEquals("添加好友成功", toast());
        // Once the form's result comes back, the list must drop the person just asked, so it falls
        // from 1 row to 0.
        result(add, mayKnow, 111);
        assertEquals(0, Circles.rows(list).size());

        JsonObject request = null;
        synchronized (Users.store()) {
            // The scan keeps the last request from me to the colleague; it reads the list under
            // the store's lock like every other store read in these tests.
            for (JsonObject r : Users.store().friendRequests) {
                if (r.get("user_id").getAsLong() == me.id && r.get("to").getAsLong() == colleague.id) request = r;
            }
        }
        assertNotNull("the request reached the colleague", request);
        assertEquals("我是蒋医生", request.get("message").getAsString());
        assertTrue(request.get("hide_friend").getAsBoolean());
        // A request waiting for an answer carries status 201, and the two users are not friends
        // until the other side agrees.
        assertEquals(201, request.get("status").getAsInt());
        assertFalse(me.friends.contains(colleague.id));
    }

    @Test
    public void aRequestToAFriendIsRefusedAndTheScreenStays() {
        User me = Circles.member("韩医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        User friend = Circles.member("杨医生", Circles.unique("他院"), "宁波", Circles.unique("儿科"));
        Circles.befriend(me, friend);
        Users.login(me);
        UserInfo shown = JSON.fromJson(Users.store().view(friend, me).toString(), UserInfo.class);
        AddFriendsActivity add = launch(AddFriendsActivity.class, new Intent().putExtra("USER_INFO", shown));
        click(add, R.id.add_friends_send);
        waitFor("the refusal", () -> "你们已经是好友了".equals(toast()));
        assertFalse(add.isFinishing());
        synchronized (Users.store()) {
            // No request from me may exist at all, not only none to this friend.
            for (JsonObject r : Users.store().friendRequests) assertNotEquals(me.id, r.get("user_id").getAsLong());
        }
    }
}

/*
 * Tests inviting friends to a discussion. Six mutual friends are listed, a sixth pick is refused,
 * and only the five accepted picks receive a notice pointing at the discussion.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static testing.App.*;

import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.activity.InviteFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** Inviting friends to a discussion. */
@RunWith(AppRunner.class)
public class InviteTest {

    @Test
    public void fiveOfTheFriendsPickedReceiveTheInvitation() {
        User author = Home.user("邹医生");
        JsonObject topic = Home.discussion(Home.channel("邀请频道"), author, "请来讨论", null);
        User me = Home.user("喻医生");
        List<User> friends = new ArrayList<>();
        // Six friendships, each added on both sides under the store's monitor.
        for (int i = 1; i <= 6; i++) {
            User f = Home.user("好友" + i);
            synchronized (Users.store()) {
                me.friends.add(f.id);
                f.friends.add(me.id);
            }
            friends.add(f);
        }
        Users.login(me);
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        click(page, R.id.ll_invite);
        InviteFriendActivity invite = next(InviteFriendActivity.class);
        ListView list = view(invite, R.id.lv_invite);
        waitFor("the friends", () -> list.getAdapter().getCount() == 6);
        // The list shows all six friends, the sixth at row 5.
        assertTrue(texts(Home.row(list, 5)).contains("[好友6]"));
        // Tapping all six picks the first five; the sixth tap is refused with the five-friend
        // limit toast.
        for (int i = 0; i < 6; i++) Home.tap(list, i);
        assertEquals(invite.getString(R.string.no_more_than_five), toast());
        click(invite, R.id.tv_send);
        waitFor("sent", invite::isFinishing);
        assertEquals(invite.getString(R.string.invite_succes), toast());
        // Reads each friend's notices of type 3. Friends 1 to 5 have exactly one, naming the topic
        // and the inviter; friend 6 has none.
        for (int i = 0; i < 6; i++) {
            List<JsonObject> got = DiscussionTest.notices(friends.get(i), 3);
            assertEquals(i < 5 ? 1 : 0, got.size());
            if (i < 5) {
                assertEquals(Home.id(topic), got.get(0).get("ref_id").getAsLong());
                assertEquals(me.id, got.get(0).get("from_user").getAsLong());
            }
        }
    }
}

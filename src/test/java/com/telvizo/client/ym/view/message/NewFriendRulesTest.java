/*
 * Seeds two pending requests to one doctor and rewrites one request's sender to Long.MAX_VALUE, an
 * id whose profile the list can't load. The list must then show only the real sender, and with
 * that single row the pull-to-refresh widget is left in DISABLED mode, so it can't be pulled up
 * for more.
 */
package com.telvizo.client.ym.view.message;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.ym.view.message.activity.NewFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;
import testing.Lists;
import testing.Users;

/** The rules the new-friend list rests on. */
@RunWith(AppRunner.class)
public class NewFriendRulesTest {

    @Test
    public void aRequestWithoutItsSendersProfileIsLeftOutAndAShortListCannotBePulledUp() {
        User u = Users.doctor("规则新朋友");
        NewFriendTest.request(Users.doctor("真实医生"), u, "你好");
        JsonObject gone = NewFriendTest.request(Users.doctor("注销医生"), u, "你好");
        synchronized (Users.store()) {
            // The request is the store's own object, so its user_id is changed under the store's
            // lock.
            gone.addProperty("user_id", Long.MAX_VALUE);
        }
        Users.login(u);
        NewFriendActivity list = launch(NewFriendActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class));
        PullToRefreshListView widget = view(list, R.id.act_new_friends_pull_to_refresh);
        ListView rows = widget.getRefreshableView();
        // Lists.count must settle at 1, so the request whose sender can't be found is dropped
        // rather than shown as a blank row.
        waitFor("the requests", () -> Lists.count(rows) == 1);
        assertTrue(texts(Lists.row(rows, 1)).startsWith("[真实医生]"));
        assertEquals(PullToRefreshBase.Mode.DISABLED, widget.getMode());
    }
}

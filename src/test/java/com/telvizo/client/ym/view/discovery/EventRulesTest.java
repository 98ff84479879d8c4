/*
 * Checks rules the event screens keep: empty and over-long comments are refused, a stale access
 * token is refreshed before an app page loads, and an event without links shows an empty sub-event
 * screen. open() puts the event, converted to EventInfo by Gson, under the "evnet_info" key the
 * screens read.
 */
package com.telvizo.client.ym.view.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.dto.LinkInfo;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.discovery.activity.SubEventActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;
import testing.Events;
import testing.Lists;
import testing.Users;

/** The rules the event screens rest on. */
@RunWith(AppRunner.class)
public class EventRulesTest {

    private static Intent open(Class<?> screen, JsonObject event) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("evnet_info", new Gson().fromJson(event, EventInfo.class));
    }

    @Test
    public void anEmptyOrTooLongCommentIsRefusedAndNotSent() {
        JsonObject e = Events.event("规则沙龙", 1);
        JsonObject post = Events.post(e, Users.doctor("规则楼主"), "讨论");
        Users.login(Users.doctor("规则医生"));
        EventActivity event = launch(EventActivity.class, open(EventActivity.class, e));
        ListView rows = ((PullToRefreshListView) view(event, R.id.pl_event)).getRefreshableView();
        // The event holds one post, which Lists.row reaches at index 2.
        waitFor("the post", () -> Lists.count(rows) == 1);
        click(Lists.row(rows, 2).findViewById(R.id.iv_comment));
        // The comment icon opens a popup whose comment entry shows the input area with its send
        // button.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_yltpwl_comemnt));
        click(event, R.id.btn_yldi_send);
        assertEquals("不能回复空内容，请填写内容", toast());
        // new String(new char[201]) is 201 NUL characters; replacing each gives 201 copies of "字",
        // one past the 200 the toast names.
        type(event, R.id.edt_yldi_content, new String(new char[201]).replace('\0', '字'));
        click(event, R.id.btn_yldi_send);
        assertEquals("回复内容超过200字", toast());
        // After both refusals the input stays visible, and even a second later the post has no
        // comments.
        assertEquals(View.VISIBLE, view(event, R.id.sent_layout).getVisibility());
        later(1000);
        synchronized (Users.store()) {
            assertEquals(0, post.getAsJsonArray("comments").size());
        }
    }

    @Test
    public void aStaleAccessTokenIsRefreshedBeforeAnAppPageLoads() {
        User u = Users.doctor("刷新医生");
        Users.login(u);
        // Waits until the log-in has stored a token time, so the values saved next are the ones
        // the page sees.
        waitFor("the token of the log-in", () -> SharedPreferencesUtil.getTime(RuntimeEnvironment.getApplication()) > 0);
        SharedPreferencesUtil.saveAccessToken(RuntimeEnvironment.getApplication(), "stale");
        // The saved time is moved 3001 seconds into the past, which the test expects to make
        // "stale" count as expired.
        SharedPreferencesUtil.saveTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 3001 * 1000L);
        LinkInfo link = new LinkInfo();
        link.name = "日程";
        link.url = "http://m.app.example/agenda?id=2";
        WebActivity page = launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("FROM", 49).putExtra("linf_info", link));
        WebView web = view(page, R.id.wv_web);
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String fresh = "w" + Store.md5(u.token);
        // The loaded URL keeps the link's own query, then adds access_token with the fresh value
        // and user_id, and the fresh token replaces "stale" in the preferences.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(link.url + "&access_token=" + fresh + "&user_id=" + u.id));
        assertEquals(fresh, SharedPreferencesUtil.getAccessToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEventWithoutLinksSaysItHasNoSubEvents() {
        SubEventActivity sub = launch(SubEventActivity.class, open(SubEventActivity.class, Events.event("无子活动", 1)));
        // An event created with no links shows the no-data view reading "暂无子活动".
        assertEquals(View.VISIBLE, view(sub, R.id.ll_no_data).getVisibility());
        assertEquals("[暂无子活动]", texts(view(sub, R.id.ll_no_data)));
    }
}

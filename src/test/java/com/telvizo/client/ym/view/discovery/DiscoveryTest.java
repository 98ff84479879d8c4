/*
 * Opens the discovery tab from MainActivity and checks its list: a header with an event preview
 * and a "look more" link, then the link rows, each opening its screen. Events are created with
 * Events.event before the tab loads; the one made with type 1 opens EventActivity, and the one
 * with 11 opens a WebActivity whose URL gets the access token.
 */
package com.telvizo.client.ym.view.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.bean.DiscoveryInfo;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.discovery.activity.EventListActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Events;
import testing.Lists;
import testing.Users;

/** The discovery tab. */
@RunWith(AppRunner.class)
public class DiscoveryTest {

    @Test
    public void rowsOpenTheirPagesAndThePreviewOpensEvents() {
        JsonObject web = Events.event("线上义诊周", 11);
        JsonObject meeting = Events.event("心血管年会", 1);
        User u = Users.doctor("发现医生");
        MainActivity main = launch(MainActivity.class, Users.login(u));
        click(main, R.id.icon_discover);
        ListView rows = tab(main);
        ListView preview = view(main, R.id.event_listview);
        // A count of 2 means the two link rows; the header is checked separately and lists the
        // later-created event first.
        waitFor("the discovery page", () -> Lists.count(rows) == 2 && texts(rows).contains("[线上义诊周]"));
        assertEquals("[心血管年会] [心血管年会的简介] [截止时间: 2026-05-03] [线上义诊周] [线上义诊周的简介] "
                + "[截止时间: 2026-05-03] [查看更多活动]", texts(rows.getChildAt(0)));
        assertEquals("[积分商城]", texts(Lists.row(rows, 1)));
        assertEquals("[临床指南]", texts(Lists.row(rows, 2)));

        // Tap index 1 is the first link row, the same row Lists.row(rows, 1) returned.
        Lists.tap(rows, 1);
        Intent page = Users.nextIntent(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("积分商城", ((DiscoveryInfo) page.getSerializableExtra("discovery_info")).title);

        Lists.tap(preview, 0);
        Intent event = Users.nextIntent(main);
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        // The extra key is "evnet_info" as spelled; its id must match the event created with type
        // 1.
        assertEquals(meeting.get("id").getAsString(), ((EventInfo) event.getSerializableExtra("evnet_info")).id);

        Lists.tap(preview, 1);
        WebActivity webEvent = launch(WebActivity.class, Users.nextIntent(main));
        assertEquals("线上义诊周", ((TextView) view(webEvent, R.id.tv_web_title)).getText().toString());
        // The loaded URL must start with the event's url followed by "&access_token=w" and the md5
        // of the user's token.
        assertTrue(shadowOf((android.webkit.WebView) view(webEvent, R.id.wv_web)).getLastLoadedUrl()
                .startsWith(web.get("url").getAsString() + "&access_token=w" + Store.md5(u.token)));

        click(main, R.id.tv_event_look_more);
        assertEquals(EventListActivity.class.getName(), Users.nextIntent(main).getComponent().getClassName());
    }

    /** The discovery tab's list (the tab's own list holds the "look more" header). */
    static ListView tab(MainActivity main) {
        // Climbs parents from the "look more" view until a ListView is reached, which is the tab's
        // own list holding it as a header.
        View v = view(main, R.id.tv_event_look_more);
        while (!(v instanceof ListView)) v = (View) v.getParent();
        return (ListView) v;
    }
}

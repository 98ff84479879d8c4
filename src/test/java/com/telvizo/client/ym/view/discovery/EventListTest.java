/*
 * Creates twelve events, eleven with one type and the last with another, opens the event list from
 * the discovery tab and checks paging and what each row opens. The list shows ten per page with
 * the newest first, so the last-created "网页活动" is row 1 and "学术活动10" row 2.
 */
package com.telvizo.client.ym.view.discovery;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.discovery.activity.EventListActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.home.activity.WebEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import testing.AppRunner;
import testing.Events;
import testing.Lists;
import testing.Users;

/** The event list. */
@RunWith(AppRunner.class)
public class EventListTest {

    @Test
    public void pagesBothWaysAndOpensEventsByType() {
        JsonObject[] events = new JsonObject[12];
        for (int i = 0; i < 11; i++) events[i] = Events.event("学术活动" + i, 1);
        events[11] = Events.event("网页活动", 11);
        User u = Users.doctor("活动医生");
        MainActivity main = launch(MainActivity.class, Users.login(u));
        click(main, R.id.icon_discover);
        click(main, R.id.tv_event_look_more);
        EventListActivity list = next(EventListActivity.class);
        PullToRefreshListView widget = view(list, R.id.fr_event_list_pull_to_refresh);
        ListView rows = widget.getRefreshableView();
        // Ten of the twelve events fill the first page.
        waitFor("the first page", () -> Lists.count(rows) == 10);
        assertEquals("[网页活动] [网页活动的简介] [截止时间: 2026-05-03]", texts(Lists.row(rows, 1)));
        assertEquals("[学术活动10] [学术活动10的简介] [截止时间: 2026-05-03]", texts(Lists.row(rows, 2)));

        // Pulling one way loads the next page; row 12 is then "学术活动0", the oldest of the twelve.
        Lists.pull(widget, true);
        waitFor("the next page", () -> Lists.count(rows) > 10);
        assertEquals("[学术活动0] [学术活动0的简介] [截止时间: 2026-05-03]", texts(Lists.row(rows, 12)));
        // Pulling the other way reloads from the start, back to ten rows.
        Lists.pull(widget, false);
        waitFor("the first page again", () -> Lists.count(rows) == 10);

        Lists.tap(rows, 1);
        Intent web = Users.nextIntent(list);
        assertEquals(WebEventActivity.class.getName(), web.getComponent().getClassName());
        // The type-11 event opens WebEventActivity with FROM 39, position 0 and a list whose first
        // item is that event.
        assertEquals(39, web.getIntExtra("FROM", 0));
        assertEquals(0, web.getIntExtra("position", -1));
        assertEquals(events[11].get("id").getAsString(), ((List<EventInfo>) web.getSerializableExtra("evnet_info")).get(0).id);

        Lists.tap(rows, 2);
        Intent event = Users.nextIntent(list);
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        // A type-1 event opens EventActivity with the single event as its extra.
        assertEquals(events[10].get("id").getAsString(), ((EventInfo) event.getSerializableExtra("evnet_info")).id);
    }
}

/*
 * Tests a channel's interest-tag picker: picking tags, saving them to the store, seeing them
 * preselected when the picker opens again, and the recommended list that the saved tags filter.
 * The helper reads back which grid cells show the check mark.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static testing.App.*;

import android.view.View;
import android.widget.GridView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.InterestContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** The interest tags of a channel. */
@RunWith(AppRunner.class)
public class InterestTest {

    /**
     * Texts of the grid cells whose iv_select mark is visible, in grid order, in the bracketed
     * form texts() returns.
     */
    private static List<String> selected(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = Home.row(grid, i);
            if (row.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE) names.add(texts(row));
        }
        return names;
    }

    @Test
    public void savedTagsArePreselectedNextTimeAndPickTheRecommendations() {
        // A channel with three tags. Only the second and third tags have a discussion tagged with
        // them.
        JsonObject channel = Home.channel("兴趣频道", "求职", "进修", "科研");
        User author = Home.user("褚医生");
        Home.discussion(channel, author, "进修讨论", List.of(Home.tag(channel, "进修")));
        Home.discussion(channel, author, "科研讨论", List.of(Home.tag(channel, "科研")));
        User me = Home.user("卫医生");
        Users.login(me);
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, ChannelTest.open(channel));
        click(page, R.id.ll_interest_content);
        InterestContentActivity interests = next(InterestContentActivity.class);
        GridView grid = view(interests, R.id.gv_label);
        waitFor("the tags", () -> grid.getAdapter().getCount() == 3);
        // Nothing is preselected before this user has saved any tags.
        assertEquals(List.of(), selected(grid));
        // Taps the first and third cells, the job-hunting and research tags.
        Home.tap(grid, 0);
        Home.tap(grid, 2);
        click(interests, R.id.tv_save);
        // Saving closes the picker; the wait ends once it is finishing.
        waitFor("saved", interests::isFinishing);
        assertEquals(interests.getString(R.string.save_success), toast());
        // Collects this user's interest rows from the store in insertion order, under the store's
        // monitor.
        List<String> held = new ArrayList<>();
        synchronized (Users.store()) {
            for (JsonObject i : Users.store().interests) {
                if (i.get("user_id").getAsLong() == me.id) held.add(i.get("name").getAsString());
            }
        }
        assertEquals(List.of("求职", "科研"), held);

        click(page, R.id.ll_interest_content);
        InterestContentActivity again = next(InterestContentActivity.class);
        GridView grid2 = view(again, R.id.gv_label);
        waitFor("the tags", () -> grid2.getAdapter().getCount() == 3);
        // A fresh picker preselects exactly the two saved tags.
        assertEquals(List.of("[求职]", "[科研]"), selected(grid2));

        PullToRefreshListView widget = view(page, R.id.ym_fragment_recommend_subject_list);
        Home.pull(widget, true);
        // Of the two tagged discussions, only the research one matches a saved tag, so the
        // refreshed recommendations hold exactly one row.
        waitFor("the recommendations", () -> Home.count(widget.getRefreshableView()) == 1);
        assertTrue(Home.rows(widget.getRefreshableView()).get(0).contains("[科研讨论]"));
    }
}

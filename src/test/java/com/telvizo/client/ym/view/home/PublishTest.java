package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static testing.App.*;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** Issue 5, job 6: publishing discussions, comments and event posts with pictures. */
@RunWith(AppRunner.class)
public class PublishTest {

    static JsonObject newest() {
        synchronized (Users.store()) {
            return Users.store().contents.get(Users.store().contents.size() - 1).deepCopy();
        }
    }

    @Test
    public void aDiscussionWithAPictureShowsAtTheTopOfTheSquare() {
        JsonObject channel = Home.channel("发布频道");
        User me = Home.user("孔医生");
        Users.login(me);
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, ChannelTest.open(channel));
        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        ListView square = ((PullToRefreshListView) view(page, R.id.ym_fragment_square_subject_list)).getRefreshableView();
        waitFor("the square", () -> view(page, R.id.ll_square_no_data).isShown());
        click(page, R.id.iv_release);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "带图的讨论");
        GridView pictures = view(release, R.id.gv_pics);
        Home.pick(release, pictures, 0, Home.picture("photo"));
        assertEquals("添加成功", toast());
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        result(release, page, 10000);
        waitFor("the new discussion", () -> Home.rows(square).size() == 1);
        assertTrue(Home.rows(square).get(0).contains("[带图的讨论]"));
        JsonObject held = newest();
        assertEquals("带图的讨论", held.get("content").getAsString());
        assertEquals(Home.id(channel), held.get("channel_id").getAsLong());
        assertEquals(me.id, held.get("creator").getAsLong());
        assertEquals(1, held.getAsJsonArray("images").size());
        System.out.println("DBG " + held);
    }
}

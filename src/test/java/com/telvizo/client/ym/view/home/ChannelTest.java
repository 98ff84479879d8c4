/*
 * Exercises the channel screen with its two tabs, a recommended list and a square list, each paged
 * ten at a time. open builds the screen's intent from a channel record. Tests seed discussions and
 * other content through Home and backend.HomeApi, log a user in, then check rows, the tag filter,
 * the per-tab comment-count cache, recovery from a failed reload and the redirect for channels
 * limited to certified users. In this file Home.pull with false loads the next page and with true
 * reloads from the top.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** A channel's recommended and square tabs. */
@RunWith(AppRunner.class)
public class ChannelTest {

    /**
     * Turns the stored channel JSON into a Channel with Gson and passes it as the CHANNEL extra;
     * the record belongs to the store, so it is read under the store's lock.
     */
    static Intent open(JsonObject channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CareerDevelopmentActivity.class);
        synchronized (Users.store()) {
            intent.putExtra("CHANNEL", new Gson().fromJson(channel, Channel.class));
        }
        return intent;
    }

    @Test
    public void bothTabsPageAndTheSquareFiltersByTag() {
        // Besides its name, the channel gets two tags, which the tag list shows later after an
        // all-tags entry.
        JsonObject channel = Home.channel("职业发展", "求职", "进修");
        User author = Home.user("郑医生");
        // Eleven untagged discussions plus one tagged make twelve subjects: a first page of 10 and
        // a second of 2 in both tabs.
        for (int i = 1; i <= 11; i++) Home.discussion(channel, author, "频道讨论" + i, null);
        Home.discussion(channel, author, "求职讨论", List.of(Home.tag(channel, "求职")));
        Users.login(Home.user("冯医生"));
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, open(channel));
        assertEquals("[" + channel.get("name").getAsString() + "]", texts(view(page, R.id.title_name)));
        assertEquals("[推荐] [广场]", texts(view(page, R.id.indicator)));
        android.view.View tab = ((android.view.ViewGroup) ((android.view.ViewGroup) view(page, R.id.indicator)).getChildAt(0)).getChildAt(0);
        // The first tab view must have left padding, be selected and have a background, which
        // shows the indicator's tab styling was applied.
        assertTrue("the tabs are styled apart", tab.getPaddingLeft() > 0 && tab.isSelected() && tab.getBackground() != null);

        ListView recommended = ((PullToRefreshListView) view(page, R.id.ym_fragment_recommend_subject_list)).getRefreshableView();
        waitFor("recommended", () -> Home.count(recommended) == 10);
        // Created last, the tagged discussion leads the recommended list.
        assertTrue(Home.rows(recommended).get(0).contains("[求职讨论]"));
        Home.pull((PullToRefreshListView) view(page, R.id.ym_fragment_recommend_subject_list), false);
        waitFor("recommended page 2", () -> Home.count(recommended) == 12);
        // Index 11 is the twelfth row, the first discussion created.
        assertTrue(Home.rows(recommended).get(11).contains("[频道讨论1]"));

        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        PullToRefreshListView squareWidget = view(page, R.id.ym_fragment_square_subject_list);
        ListView square = squareWidget.getRefreshableView();
        // The square tab loads once it is shown, with the same first page of ten.
        waitFor("square", () -> Home.count(square) == 10);
        Home.pull(squareWidget, false);
        waitFor("square page 2", () -> Home.count(square) == 12);

        click(page, R.id.tv_all_lable);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tags = popup.getContentView().findViewById(R.id.listview);
        // Tags load after the popup opens; the three entries are the all-tags row and the
        // channel's two tags.
        waitFor("the tags", () -> tags.getAdapter().getCount() == 3);
        assertEquals("[全部标签]", texts(Home.row(tags, 0)));
        assertEquals("[求职]", texts(Home.row(tags, 1)));
        testing.App.waitOutClickGuard();
        // Choosing a tag reloads the square with only the discussions that carry it, one of the
        // twelve.
        tags.performItemClick(Home.row(tags, 1), 1, 1);
        waitFor("the tagged discussion", () -> Home.count(square) == 1);
        assertTrue(Home.rows(square).get(0).contains("[求职讨论]"));
    }

    @Test
    public void bothTabsCacheOneCommentCountPerSubjectOfAnyType() {
        JsonObject channel = Home.channel("混合频道");
        User author = Home.user("吕医生");
        Home.discussion(channel, author, "较早的讨论", null);
        backend.HomeApi.content(Users.store(), channel, author, 3, "其他类型", "其他类型", null, null, false);
        Home.discussion(channel, author, "较新的讨论", null);
        Users.login(Home.user("施医生"));
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, open(channel));
        ListView recommended = ((PullToRefreshListView) view(page, R.id.ym_fragment_recommend_subject_list)).getRefreshableView();
        waitFor("recommended", () -> Home.count(recommended) == 3);
        // The cache is read from shared preferences under a separate key for each tab.
        assertEquals(3, com.telvizo.client.util.SharedPreferencesUtil.getCommentCount(page, "recommend_comment_count").size());

        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        ListView square = ((PullToRefreshListView) view(page, R.id.ym_fragment_square_subject_list)).getRefreshableView();
        waitFor("square", () -> Home.count(square) == 3);
        assertEquals(3, com.telvizo.client.util.SharedPreferencesUtil.getCommentCount(page, "square_comment_count").size());
    }

    @Test
    public void aFailedSquareReloadKeepsItsRowsAndWhereTheyEnd() {
        JsonObject channel = Home.channel("广场频道");
        User author = Home.user("韩医生");
        // Twenty-one discussions give square pages of 10, 10 and 1.
        for (int i = 1; i <= 21; i++) Home.discussion(channel, author, "广场讨论" + i, null);
        User me = Home.user("秦医生");
        Users.login(me);
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, open(channel));
        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        PullToRefreshListView squareWidget = view(page, R.id.ym_fragment_square_subject_list);
        ListView square = squareWidget.getRefreshableView();
        waitFor("square", () -> Home.count(square) == 10);
        Home.pull(squareWidget, false);
        waitFor("square page 2", () -> Home.count(square) == 20);

        // The reload runs with the session ended, so it fails, and the square must keep its twenty
        // rows.
        Users.withEndedSession(me, "the failed reload", () -> Home.pull(squareWidget, true));
        assertEquals(20, Home.count(square));
        Home.pull(squareWidget, false);
        // The >= 21 condition lets the wait end even if rows were repeated, so the exact assert
        // below reports an extra row instead of timing out.
        waitFor("square page 3", () -> Home.count(square) >= 21);
        assertEquals(21, Home.count(square));
    }

    @Test
    public void aChannelForCertifiedUsersSendsOthersToCertification() {
        JsonObject channel = Home.channel("认证频道");
        synchronized (Users.store()) {
            channel.addProperty("certified_only", true);
        }
        Users.login(Home.user("陈医生"));
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, open(channel));
        // For a channel with certified_only, this user's screen closes itself and starts
        // CertificateIndexActivity instead of showing the tabs.
        waitFor("certification", page::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificateIndexActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the home tab's feed. Each test first seeds the shared in-memory store
 * through the testing helpers. It then launches the tab logged in as a new user and polls with
 * waitFor until the pull-to-refresh list shows the rows, since the feed fills after launch. It
 * then checks row order and paging, the home page and comment counts cached in shared preferences,
 * or the intents that taps start. Started intents are read from Robolectric's queue one at a time,
 * so the checks run in the order the taps were made.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.bean.HomeAdverInfo;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.ym.view.circle.activity.ImageViewActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** The home feed. */
@RunWith(AppRunner.class)
public class HomeFeedTest {

    @Test
    public void pullDownRefreshesAndPullUpLoadsTheNextPage() {
        // Twelve discussions by one author: ten fit the first page and three are left for the
        // next.
        JsonObject channel = Home.channel("首页频道");
        User author = Home.user("赵医生");
        for (int i = 1; i <= 12; i++) Home.discussion(channel, author, "首页讨论" + i, null);
        Home.HomeTab home = launch(Home.HomeTab.class, Users.login(Home.user("钱医生")));
        PullToRefreshListView widget = view(home, R.id.fr_home_pull_to_refresh);
        ListView list = widget.getRefreshableView();
        // The first page is exactly ten rows, newest first: row 0 is discussion 12 and row 9 is
        // discussion 3.
        waitFor("the first page", () -> Home.count(list) == 10);
        assertTrue(Home.rows(list).get(0).contains("[首页讨论12]"));
        assertTrue(Home.rows(list).get(9).contains("[首页讨论3]"));

        // A thirteenth, newer discussion by another author, added after the first page is showing,
        // so only a refresh can bring it in.
        Home.discussion(channel, Home.user("孙医生"), "刚发的讨论", null);
        // A true flag pulls down to refresh; the false flag further on pulls up to load more.
        Home.pull(widget, true);
        // The row count stays at ten through a refresh, so the wait watches the content of row 0
        // instead.
        waitFor("the refreshed page", () -> Home.<Subject>item(list, 0).content.equals("刚发的讨论"));
        assertTrue(Home.rows(list).get(0).contains("[孙医生]"));
        // The refresh replaces the first page and does not add to it. It now holds the new post
        // plus discussions 12 to 4, still ten rows.
        assertEquals(10, Home.rows(list).size());

        // Loading more appends the rest after row 9. Discussion 4 stays at row 9, and discussions
        // 3 to 1 fill rows 10 to 12, thirteen rows in all.
        Home.pull(widget, false);
        waitFor("the next page", () -> Home.count(list) > 10);
        List<String> rows = Home.rows(list);
        assertTrue(rows.get(9).contains("[首页讨论4]"));
        assertTrue(rows.get(10).contains("[首页讨论3]"));
        assertTrue(rows.get(12).contains("[首页讨论1]"));
    }

    @Test
    public void theSavedHomePageHoldsEachProfileOnceAfterLoadingMore() {
        JsonObject channel = Home.channel("首页频道");
        // Each discussion has its own author, so the two pages together carry twelve distinct
        // profiles.
        for (int i = 1; i <= 12; i++) Home.discussion(channel, Home.user("作者" + i), "首页讨论" + i, null);
        Home.HomeTab home = launch(Home.HomeTab.class, Users.login(Home.user("李医生")));
        PullToRefreshListView widget = view(home, R.id.fr_home_pull_to_refresh);
        ListView list = widget.getRefreshableView();
        waitFor("the first page", () -> Home.count(list) == 10);
        Home.pull(widget, false);
        waitFor("the next page", () -> Home.count(list) > 10);
        // Reads back the home page the app stored in shared preferences after loading more; its
        // meta is cast to read the profiles list.
        java.util.List<com.telvizo.client.beans.param.UserInfo> saved = ((com.telvizo.client.beans.bean.Meta)
                com.telvizo.client.util.SharedPreferencesUtil.getHomePage(home).getMeta()).profiles;
        java.util.Set<Long> ids = new java.util.HashSet<>();
        // HashSet.add returns false for an id it already holds, so a profile repeated by the
        // appended page fails here with its id.
        for (com.telvizo.client.beans.param.UserInfo u : saved) assertTrue("profile " + u.getId() + " saved twice", ids.add(u.getId()));
    }

    @Test
    public void theChannelsTheBannerAndTheRowsOpenTheirScreens() {
        JsonObject channel = Home.channel("频道条");
        User author = Home.user("周医生");
        JsonObject discussion = Home.discussion(channel, author, "条目讨论", null);
        String picture = Home.face();
        // Store edits happen under the store's monitor, as every store edit in these tests does.
        synchronized (Users.store()) {
            discussion.getAsJsonArray("images").add(picture);
        }
        // The article is created after the discussion, so it is newer and takes row 0, with the
        // discussion at row 1.
        JsonObject article = Home.article(channel, author, "条目文章");
        JsonObject ad = new JsonObject();
        // The ad id is built from the article id. The ad goes in at index 0 so it is first in the
        // ads list.
        ad.addProperty("id", "ad" + Home.id(article));
        ad.addProperty("title", "横幅活动");
        ad.addProperty("image_id", "banner");
        ad.addProperty("url", "http://127.0.0.1/ad");
        synchronized (Users.store()) {
            Users.store().ads.add(0, ad);
        }
        Home.HomeTab home = launch(Home.HomeTab.class, Users.login(Home.user("吴医生")));
        ListView list = ((PullToRefreshListView) view(home, R.id.fr_home_pull_to_refresh)).getRefreshableView();
        // More than one row means both the article and the discussion have loaded.
        waitFor("the feed", () -> Home.count(list) > 1);

        ViewGroup strip = view(home, R.id.channel_view_stub);
        View item = null;
        // Picks the strip child whose whole text is just the channel name in brackets; if several
        // match, the last one wins.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (texts(strip.getChildAt(i)).equals("[" + channel.get("name").getAsString() + "]")) item = strip.getChildAt(i);
        }
        click(item);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CareerDevelopmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Home.id(channel), ((Channel) opened.getSerializableExtra("CHANNEL")).id);

        // The banner must start the web screen with FROM 19 and the ad's url in the serialized ad
        // info.
        click(home, R.id.iv_home_adver);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(19, opened.getIntExtra("FROM", 0));
        assertEquals("http://127.0.0.1/ad", ((HomeAdverInfo) opened.getSerializableExtra("adver_info")).url);

        // Position of the last header view. Clicking it must start nothing, which tells header
        // clicks apart from row clicks.
        int header = list.getHeaderViewsCount() - 1;
        waitOutClickGuard();
        list.performItemClick(Home.row(list, header), header, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Home.tap counts rows from the first data row. Row 0, the article, opens the article
        // screen with subject_index 0.
        Home.tap(list, 0);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Home.id(article), ((Subject) opened.getSerializableExtra("subject")).id);
        assertEquals(0, opened.getIntExtra("subject_index", -1));
        Home.tap(list, 1);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscussContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Home.id(discussion), ((Subject) opened.getSerializableExtra("subject")).id);
        // A discussion row opens the discussion screen marked with the 10001 origin value.
        assertEquals(10001, opened.getIntExtra("from_message_and_home", 0));
        // The first picture cell of the discussion row, the one seeded with the picture id. The
        // wait lets its image load before the touch.
        ImageView cell = Home.pictures(Home.shown(list, 1)).get(0);
        waitFor("the picture", () -> cell.getDrawable() != null);
        Home.touch(cell);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
        // The picture viewer receives a list holding only that one picture id.
        assertEquals(List.of(picture), opened.getStringArrayListExtra("imageList"));
    }

    @Test
    public void theHomeCountCacheHasOneCountPerSubjectOfAnyType() {
        JsonObject channel = Home.channel("首页频道");
        User author = Home.user("何医生");
        for (int i = 1; i <= 10; i++) Home.discussion(channel, author, "首页讨论" + i, null);
        // An eleventh subject of another content type (3) is the newest, so the first page mixes
        // it with nine discussions.
        backend.HomeApi.content(Users.store(), channel, author, 3, "其他类型", "其他类型", null, null, false);
        Home.HomeTab home = launch(Home.HomeTab.class, Users.login(Home.user("吕医生")));
        ListView list = ((PullToRefreshListView) view(home, R.id.fr_home_pull_to_refresh)).getRefreshableView();
        waitFor("the first page", () -> Home.count(list) == 10);
        // The cached comment counts hold ten entries, one for each subject on the first page
        // whatever its type.
        assertEquals(10, com.telvizo.client.util.SharedPreferencesUtil.getCommentCount(home, "home_comment_count").size());
    }

    @Test
    public void aRowOpenedAfterNewPostsShowsAndTogglesItsOwnLike() {
        JsonObject channel = Home.channel("缓存频道");
        User author = Home.user("柏医生");
        // The viewer has liked this older discussion before launch: it has one liker and a like
        // count of 1.
        JsonObject liked = Home.discussion(channel, author, "早就赞过", null);
        User me = Home.user("水医生");
        synchronized (Users.store()) {
            liked.getAsJsonArray("likers").add(me.id);
            liked.addProperty("like_count", 1);
        }
        Intent main = Users.login(me);
        // Created after the log-in intent but before launch, so this discussion is the newest and
        // sits at row 0.
        JsonObject fresh = Home.discussion(channel, author, "新来的讨论", null);
        Home.HomeTab home = launch(Home.HomeTab.class, main);
        ListView list = ((PullToRefreshListView) view(home, R.id.fr_home_pull_to_refresh)).getRefreshableView();
        // The wait also checks row 0's content, so the tap below opens the fresh discussion and
        // not the liked one.
        waitFor("the feed", () -> Home.count(list) > 1 && Home.<Subject>item(list, 0).content.equals("新来的讨论"));
        Home.tap(list, 0);
        DiscussContentActivity page = next(DiscussContentActivity.class);
        ImageView like = view(page, R.id.iv_support_discuss);
        // The opened discussion starts with the unliked icon, despite the older like by the same
        // viewer.
        assertEquals(R.drawable.img_unsupport_item, shadowOf(like.getDrawable()).getCreatedFromResId());
        click(page, R.id.ll_praise);
        waitFor("the like", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.img_support_item);
        // One liker on the fresh discussion and still one on the old one: the like went to the
        // opened row only.
        assertEquals(1, DiscussionTest.likers(fresh).size());
        assertEquals(1, DiscussionTest.likers(liked).size());
    }
}

/*
 * Drives the publishing flow end to end under Robolectric. Each test signs in a generated user,
 * opens the launching screen (a channel square, a discussion, an article's comments or an event),
 * and reaches ReleaseActivity. There it types text, optionally picks a picture and confirms, and
 * the finished activity's result is handed back to the launching page. The test then checks both
 * what the list shows and what the in-memory backend holds, reading the newest contents or feeds
 * entry under the store's lock. Uploaded image ids are compared with the last key of the backend's
 * file map through newest and uploaded, which ReleaseRulesTest also reuses.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.ym.view.home.activity.ArticleCommentActivity;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.activity.SelectReleaseLableActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** Publishing discussions, comments and event posts with pictures. */
@RunWith(AppRunner.class)
public class PublishTest {

    /**
     * Returns a deep copy of the last entry of the store's contents list, taken while synchronized
     * on the store so a background write can't interleave with the read; the copy lets callers
     * inspect fields after the lock is released. With an empty list, size() - 1 is -1 and get
     * throws IndexOutOfBoundsException.
     */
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
        // The channel intent comes from ChannelTest.open; the view pager is then moved to page 1,
        // where the square list lives.
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, ChannelTest.open(channel));
        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        ListView square = ((PullToRefreshListView) view(page, R.id.ym_fragment_square_subject_list)).getRefreshableView();
        // Waiting for the no-data view lets the square's first, empty load finish, so the later
        // count of 1 can only come from the new discussion.
        waitFor("the square", () -> view(page, R.id.ll_square_no_data).isShown());
        click(page, R.id.iv_release);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "带图的讨论");
        GridView pictures = view(release, R.id.gv_pics);
        // Picks a picture into slot 0 of the grid; the toast checked next is the one that pick
        // raises.
        Home.pick(release, pictures, 0, Home.picture("photo"));
        assertEquals("添加成功", toast());
        click(release, R.id.tv_sure);
        // Confirming publishes and finishes the release screen; result then passes its result to
        // the square page by hand, and only after that is the new row expected.
        waitFor("published", release::isFinishing);
        result(release, page, 10000);
        waitFor("the new discussion", () -> Home.count(square) == 1);
        assertTrue(Home.rows(square).get(0).contains("[孔医生]"));
        assertTrue(Home.rows(square).get(0).contains("[带图的讨论]"));
        ImageView shown = Home.pictures(Home.shown(square, 0)).get(0);
        // Passes only once the row's image view holds a BitmapDrawable whose bitmap is 300 wide,
        // meaning the image from the file host has actually been loaded.
        waitFor("the picture from the file host", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 300);
        JsonObject held = newest();
        assertEquals("带图的讨论", held.get("content").getAsString());
        assertEquals(Home.id(channel), held.get("channel_id").getAsLong());
        assertEquals(me.id, held.get("creator").getAsLong());
        // Compared as serialized JSON, so the array must hold exactly one entry, the id of the
        // last uploaded file, e.g. ["<id>"]; a second or reordered id fails.
        assertEquals("[\"" + uploaded() + "\"]", held.getAsJsonArray("images").toString());
    }

    /** The id of the last file uploaded. */
    static String uploaded() {
        try {
            // Copies the backend file map's keys and takes the last one; this counts as the newest
            // upload only while that map iterates in upload order.
            java.util.List<String> ids = new java.util.ArrayList<>(backend.Backend.shared().files.data.keySet());
            return ids.get(ids.size() - 1);
        } catch (java.io.IOException e) {
            // The checked IOException from the try block is rethrown as an AssertionError, so
            // callers need no throws clause and a failure reads as a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void inAChannelWithTagsTheDiscussionGetsTheTagPickedNext() {
        // A channel made with two tag names, so confirming a discussion leads to the tag picker
        // instead of publishing straight away.
        JsonObject channel = Home.channel("标签频道", "病例", "指南");
        Users.login(Home.user("曹医生"));
        CareerDevelopmentActivity page = launch(CareerDevelopmentActivity.class, ChannelTest.open(channel));
        ((ViewPager) view(page, R.id.career_development_viewpager)).setCurrentItem(1);
        ListView square = ((PullToRefreshListView) view(page, R.id.ym_fragment_square_subject_list)).getRefreshableView();
        waitFor("the square", () -> view(page, R.id.ll_square_no_data).isShown());
        click(page, R.id.iv_release);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "一个病例");
        // Here confirming does not finish the release screen; it opens SelectReleaseLableActivity.
        click(release, R.id.tv_sure);
        SelectReleaseLableActivity tags = next(SelectReleaseLableActivity.class);
        ListView list = view(tags, R.id.listview);
        // Waits first for an adapter holding the two tags and then for two laid-out child rows,
        // since the click below needs a real child view.
        waitFor("the tags", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        waitFor("the tag rows", () -> list.getChildCount() == 2);
        click(list.getChildAt(0).findViewById(R.id.rl_root));
        assertTrue(Home.row(list, 0).findViewById(R.id.iv_select_state).isSelected());
        click(tags, R.id.tv_release);
        waitFor("published", tags::isFinishing);
        // Results flow back in two hops: the tag screen's result goes to the release screen, which
        // must then be finishing, and its result goes on to the square page.
        result(tags, release, 10000);
        assertTrue(release.isFinishing());
        result(release, page, 10000);
        waitFor("the new discussion", () -> Home.count(square) == 1);
        // The row shows the picked tag name followed by two spaces and the time text.
        assertTrue(Home.rows(square).get(0).contains("[病例  刚刚]"));
        JsonObject held = newest();
        assertEquals("一个病例", held.get("content").getAsString());
        // tag_ids must contain only the id of the tag clicked, looked up by name from the channel.
        assertEquals("[\"" + Home.tag(channel, "病例") + "\"]", held.getAsJsonArray("tag_ids").toString());
    }

    @Test
    public void aCommentFromTheRecommendListWithNoStoredCountsShows() {
        User author = Home.user("黎医生");
        JsonObject topic = Home.discussion(Home.channel("推荐频道"), author, "推荐的话题", null);
        User me = Home.user("温医生");
        Users.login(me);
        // The discussion was created with null as its last argument and the screen is opened with
        // FROM 137; the new comment must still appear as the single row.
        DiscussContentActivity page = launch(DiscussContentActivity.class,
                Home.open(DiscussContentActivity.class, topic, author).putExtra("FROM", 137));
        ListView list = ((PullToRefreshListView) view(page, R.id.comment_listview)).getRefreshableView();
        click(page, R.id.ll_speak);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "推荐页的评论");
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        result(release, page, 10000);
        waitFor("the new comment", () -> Home.count(list) == 1);
        assertTrue(Home.rows(list).get(0).contains("[推荐页的评论]"));
    }

    @Test
    public void aCommentWithAPictureShowsFirstUnderTheDiscussion() {
        User author = Home.user("严医生");
        JsonObject topic = Home.discussion(Home.channel("评论频道"), author, "请大家评论", null);
        // One earlier comment is stored first, so the list starts at 1 and the new comment must
        // land at row 0 once the count reaches 2.
        Home.comment(topic, Home.user("华医生"), "早先的评论");
        User me = Home.user("金医生");
        Users.login(me);
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        ListView list = ((PullToRefreshListView) view(page, R.id.comment_listview)).getRefreshableView();
        waitFor("the comments", () -> Home.count(list) == 1);
        click(page, R.id.ll_speak);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "我的评论");
        Home.pick(release, view(release, R.id.gv_pics), 0, Home.picture("comment"));
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        result(release, page, 10000);
        waitFor("the new comment", () -> Home.count(list) == 2);
        assertTrue(Home.rows(list).get(0).contains("[金医生] [北京协和医院] [我的评论]"));
        JsonObject held;
        // The newest feed entry and the topic's comment_count are read under one lock; topic is
        // the store's own object, so its count of 2 is the earlier comment plus the new one.
        synchronized (Users.store()) {
            held = Users.store().feeds.get(Users.store().feeds.size() - 1).deepCopy();
            assertEquals(2, topic.get("comment_count").getAsLong());
        }
        assertEquals(Home.id(topic), held.get("post_id").getAsLong());
        assertEquals(me.id, held.get("user_id").getAsLong());
        assertEquals("[\"" + uploaded() + "\"]", held.getAsJsonArray("images").toString());
        // The discussion's author must get one notice whose message is the comment text.
        assertEquals("我的评论", DiscussionTest.notices(author, 1).get(0).get("message").getAsString());
    }

    @Test
    public void aCommentOnAnArticleShowsFirstOnItsCommentsScreen() {
        User editor = Home.user("魏编辑");
        JsonObject article = Home.article(Home.channel("文章频道"), editor, "评论的文章");
        Users.login(Home.user("陶医生"));
        // The intent is built explicitly for ArticleCommentActivity, and the extras Home.open
        // prepares are copied onto it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class);
        intent.putExtras(Home.open(ArticleCommentActivity.class, article, editor));
        ArticleCommentActivity page = launch(ArticleCommentActivity.class, intent);
        ListView list = ((PullToRefreshListView) view(page, R.id.refresh_view)).getRefreshableView();
        waitFor("no comments", () -> view(page, R.id.ll_article_no_data).isShown());
        click(page, R.id.ll_speak);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edt_content, "文章的评论");
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        result(release, page, 10000);
        waitFor("the new comment", () -> Home.count(list) == 1);
        assertTrue(Home.rows(list).get(0).contains("[文章的评论]"));
        // The article object is held by the store, so its comment_count is read under the lock and
        // must have risen from 0 to 1.
        synchronized (Users.store()) {
            assertEquals(1, article.get("comment_count").getAsLong());
        }
    }

    @Test
    public void aPostOnAnEventIsHeldForTheEvent() {
        // Appending the store's id() to the title makes it unique across tests that share the
        // store.
        JsonObject event = testing.Events.event("学术年会" + Users.store().id(), 1);
        User me = Home.user("姜医生");
        Users.login(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class);
        intent.putExtra("FROM", 777);
        // The event JSON is turned into an EventInfo through Gson and passed under "evnet_info",
        // so the release screen opens directly without a launching page.
        intent.putExtra("evnet_info", new com.google.gson.Gson().fromJson(event, EventInfo.class));
        ReleaseActivity release = launch(ReleaseActivity.class, intent);
        // The release screen's title shows the event title.
        assertEquals("[" + event.get("title").getAsString() + "]", texts(view(release, R.id.tv_title)));
        type(release, R.id.edt_content, "会上见");
        Home.pick(release, view(release, R.id.gv_pics), 0, Home.picture("event"));
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        // With no page to receive it, the result is read from the finished activity's result
        // intent, where the published post sits under LEVEL_ONE_POST_RESPONSE.
        ChannelFeedWithMetaList answer = (ChannelFeedWithMetaList) shadowOf(release).getResultIntent()
                .getSerializableExtra(ReleaseActivity.LEVEL_ONE_POST_RESPONSE);
        assertEquals("会上见", answer.getResult().content);
        JsonObject held;
        synchronized (Users.store()) {
            held = Users.store().feeds.get(Users.store().feeds.size() - 1).deepCopy();
        }
        assertEquals(event.get("id").getAsLong(), held.get("post_id").getAsLong());
        // The held feed must point at the event's id with post_type 4.
        assertEquals(4, held.get("post_type").getAsInt());
        assertEquals(me.id, held.get("user_id").getAsLong());
        assertEquals("[\"" + uploaded() + "\"]", held.getAsJsonArray("images").toString());
    }
}

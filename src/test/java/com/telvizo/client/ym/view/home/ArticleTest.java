/*
 * Covers the article screen and its comments screen. The article page loads its URL with the
 * user's access token, user id, client and app version. Likes on the article and on a comment are
 * checked in the store, and answering a comment notifies its author. A second test sets how long a
 * saved access token is reused before a new one is fetched. Helpers from DiscussionTest, in the
 * same package, read likers and notices under the store's lock.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.webkit.WebView;
import android.widget.ListView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.home.activity.ArticleCommentActivity;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** An article's page, its like and its comments screen. */
@RunWith(AppRunner.class)
public class ArticleTest {

    /**
     * Robolectric reports null until the web view has loaded something, which the tests use to
     * tell when the page has loaded.
     */
    private static String loaded(ArticleContentActivity page) {
        return shadowOf((WebView) view(page, R.id.article_webview)).getLastLoadedUrl();
    }

    @Test
    public void thePageCarriesTheTokenAndTheArticleAndItsCommentsAreLiked() throws Exception {
        JsonObject channel = Home.channel("文章频道");
        User editor = Home.user("许编辑");
        JsonObject article = Home.article(channel, editor, "一篇文章");
        User commenter = Home.user("何医生");
        JsonObject comment = Home.comment(article, commenter, "文章写得好");
        User me = Home.user("吕医生");
        Users.login(me);
        ArticleContentActivity page = launch(ArticleContentActivity.class, Home.open(ArticleContentActivity.class, article, editor));
        waitFor("the page", () -> loaded(page) != null);
        // An exact match: the article's url, then &access_token=w plus md5(token), &user_id,
        // &client=android and &ver with the installed versionName, with nothing after the version.
        assertEquals(article.get("url").getAsString() + "&access_token=w" + Store.md5(me.token) + "&user_id=" + me.id
                + "&client=android&ver=" + page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName, loaded(page));

        click(page, R.id.ll_article_support);
        // The count in the like label goes from 0 to 1 once the like is saved.
        waitFor("the like", () -> texts(view(page, R.id.praise_article)).equals("[赞(1)]"));
        assertEquals(1, DiscussionTest.likers(article).size());

        click(page, R.id.ll_article_comments);
        ArticleCommentActivity comments = next(ArticleCommentActivity.class);
        ListView list = ((PullToRefreshListView) view(comments, R.id.refresh_view)).getRefreshableView();
        waitFor("the comments", () -> Home.count(list) == 1);
        assertTrue(Home.rows(list).get(0).contains("[文章写得好]"));
        // Each comment row's iv_comment opens a popup with like and comment entries, read right
        // after it opens.
        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(DiscussionTest.popup().getContentView().findViewById(R.id.ll_yltpwl_like));
        waitFor("the comment's like", () -> DiscussionTest.likers(comment).size() == 1);
        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(DiscussionTest.popup().getContentView().findViewById(R.id.ll_yltpwl_comemnt));
        type(comments, R.id.edt_yldi_content, "同意");
        click(comments, R.id.btn_yldi_send);
        waitFor("the answer", () -> texts(Home.shown(list, 0)).contains("[吕医生:同意]"));
        // The answer sends one notice of type 1 to the comment's author, carrying the typed text.
        assertEquals("同意", DiscussionTest.notices(commenter, 1).get(0).get("message").getAsString());
    }

    @Test
    public void aTokenIsReusedForFiftyMinutesAndThenRefreshed() {
        JsonObject article = Home.article(Home.channel("文章频道"), Home.user("施编辑"), "令牌文章");
        User me = Home.user("张医生");
        Users.login(me);
        SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), "kept");
        SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis() - 2990 * 1000L);
        ArticleContentActivity fresh = launch(ArticleContentActivity.class, Home.open(ArticleContentActivity.class, article, me));
        // The saved token is used without a fetch, so the URL is already loaded when launch
        // returns and no wait is needed.
        assertTrue(loaded(fresh).contains("&access_token=kept&"));

        SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis() - 3010 * 1000L);
        ArticleContentActivity old = launch(ArticleContentActivity.class, Home.open(ArticleContentActivity.class, article, me));
        // The expired token needs a fetch first, so the page loads later and the test waits for
        // it.
        waitFor("the page", () -> loaded(old) != null);
        assertTrue(loaded(old).contains("&access_token=w" + Store.md5(me.token) + "&"));
        // The fetched token replaces the saved one.
        assertEquals("w" + Store.md5(me.token), SharedPreferencesUtil.getAccessToken(YMApplication.getInstance()));
    }
}

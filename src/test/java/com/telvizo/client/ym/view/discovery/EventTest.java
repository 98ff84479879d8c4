/*
 * Drives the event screen end to end under Robolectric against the in-process backend. Each test
 * seeds events, posts and comments through Events and Users, and logs a doctor in. It reaches the
 * event through open, acts on views, then checks both the rows shown and the JSON records the
 * store kept. Store records are read inside synchronized (Users.store()) blocks. Feed rows sit two
 * places after feed positions, so Lists.row(rows, 2) is the newest post. In this file Lists.pull
 * with true loads the next page and with false reloads from the top.
 */
package com.telvizo.client.ym.view.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.discovery.activity.FirtIntoEventWebActivity;
import com.telvizo.client.ym.view.discovery.activity.SubEventActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testing.AppRunner;
import testing.Events;
import testing.Lists;
import testing.Users;

/** An event. */
@RunWith(AppRunner.class)
public class EventTest {

    /** Logs in and opens the event from the discovery tab's preview, where it is the newest. */
    private static Intent open(User u) {
        MainActivity main = launch(MainActivity.class, Users.login(u));
        click(main, R.id.icon_discover);
        ListView preview = view(main, R.id.event_listview);
        // The preview fills asynchronously, and tapping row 0 of an empty list would open nothing,
        // so the test waits for at least one row first.
        waitFor("the preview", () -> preview.getCount() > 0);
        Lists.tap(preview, 0);
        // Returns the intent rather than a started screen, so a caller can launch the same event
        // twice, as the first test does to check that the intro appears once.
        return Users.nextIntent(main);
    }

    /**
     * Follows one event from its first visit. The intro shows only on that visit, the header later
     * opens the same page as a shareable detail, and the sub-event list opens each link in
     * WebActivity.
     */
    @Test
    public void introOnTheFirstVisitThenFromTheHeaderAndSubEventLinks() {
        // The name and URL pairs after the event's name become the sub-event links checked later:
        // an agenda on the app's host and a sign-up page on another host.
        JsonObject e = Events.event("骨科论坛", 1, "会议日程", "http://m.app.example/agenda?id=1", "报名", "http://www.example.org/signup?x=1");
        User u = Users.doctor("论坛医生");
        Intent intent = open(u);
        EventActivity event = launch(EventActivity.class, intent);
        // Launching the event screen for the first time starts the intro over it.
        FirtIntoEventWebActivity intro = next(FirtIntoEventWebActivity.class);
        assertEquals(View.VISIBLE, view(intro, R.id.btn_know).getVisibility());
        assertEquals(View.GONE, view(intro, R.id.iv_share).getVisibility());
        // For a token t the URL continues with &access_token=w followed by md5(t), then &user_id
        // and the id; startsWith lets further parameters follow.
        assertTrue(shadowOf((WebView) view(intro, R.id.wv_once)).getLastLoadedUrl()
                .startsWith(e.get("url").getAsString() + "&access_token=w" + Store.md5(u.token) + "&user_id=" + u.id));
        click(intro, R.id.btn_know);
        assertTrue(intro.isFinishing());

        // A second launch with the same intent starts nothing, so the intro is tied to the first
        // visit rather than shown on every launch.
        launch(EventActivity.class, intent);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The header opens the same intro activity as a detail page: the know button is hidden and
        // the share icon can be used.
        click(event, R.id.ll_event_top_detail);
        FirtIntoEventWebActivity detail = next(FirtIntoEventWebActivity.class);
        assertEquals(View.GONE, view(detail, R.id.btn_know).getVisibility());
        click(detail, R.id.iv_share);
        // Row 0 of the share dialog's list leads to a SendMessageToWX request with scene 1. Its
        // page is the event's share_url, not the token-bearing URL loaded in the view.
        Lists.tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dr_report), 0);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
        assertEquals(1, sent.scene);
        assertEquals(e.get("share_url").getAsString(), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        click(event, R.id.tv_son_event);
        SubEventActivity sub = next(SubEventActivity.class);
        ListView links = view(sub, R.id.listview);
        // The sub-event rows follow link order with no leading row: row 1 is the second link and
        // row 0 the first.
        assertEquals("[报名]", texts(Lists.row(links, 1)));
        Lists.tap(links, 0);
        WebActivity page = next(WebActivity.class);
        assertEquals("会议日程", ((TextView) view(page, R.id.tv_web_title)).getText().toString());
        // The agenda link is on the app's host, so it carries the token; WebTest shows a link on
        // another host loaded with only client and ver.
        assertTrue(shadowOf((WebView) view(page, R.id.wv_web)).getLastLoadedUrl()
                .startsWith("http://m.app.example/agenda?id=1&access_token=w" + Store.md5(u.token)));
    }

    /**
     * Eleven posts against a page of ten check paging. Then one user likes and unlikes the newest
     * post, and the author receives a notice.
     */
    @Test
    public void feedPagesAndAPostIsLikedAndUnliked() {
        JsonObject e = Events.event("内科沙龙", 1);
        User author = Users.doctor("发帖医生");
        JsonObject newest = null;
        // Posts are created oldest first, so after the loop newest holds the post with text 帖子10,
        // the one shown at the top.
        for (int i = 0; i < 11; i++) newest = Events.post(e, author, "帖子" + i);
        User u = Users.doctor("点赞医生");
        EventActivity event = launch(EventActivity.class, open(u));
        PullToRefreshListView widget = view(event, R.id.pl_event);
        ListView rows = widget.getRefreshableView();
        waitFor("the first page", () -> Lists.count(rows) == 10);
        // Row 2 is feed position 0, the newest post: the author's name, the author's hospital,
        // then the text.
        assertTrue(texts(Lists.row(rows, 2)).startsWith("[发帖医生] [北京协和医院] [帖子10]"));
        Lists.pull(widget, true);
        // Loading the next page brings the one remaining post, so the count goes from 10 to 11.
        waitFor("the next page", () -> Lists.count(rows) == 11);
        // The eleventh post is at row 12, which is position 10 plus the two leading rows, and it
        // is the oldest one.
        assertTrue(texts(Lists.row(rows, 12)).contains("[帖子0]"));

        like(rows, 2);
        JsonObject post = newest;
        waitFor("the like", () -> texts(Lists.row(rows, 2)).contains("[点赞医生]"));
        synchronized (Users.store()) {
            // likers is stored as a JSON array of user ids and holds exactly one entry after one
            // like.
            assertEquals("[" + u.id + "]", post.get("likers").toString());
            // The like adds a notice, taken here as the store's last one. It goes from the liker
            // to the author with message_type 2, and refers to the event's id with ref_type 4
            // rather than to the post.
            JsonObject notice = Users.store().notices.get(Users.store().notices.size() - 1);
            assertEquals(author.id, notice.get("to").getAsLong());
            assertEquals(u.id, notice.get("from_user").getAsLong());
            assertEquals(2, notice.get("message_type").getAsInt());
            assertEquals(e.get("id").getAsString(), notice.get("ref_id").getAsString());
            assertEquals(4, notice.get("ref_type").getAsInt());
        }
        // A second like on the same row removes it; both the row and the stored array go back to
        // having no liker.
        like(rows, 2);
        waitFor("the unlike", () -> !texts(Lists.row(rows, 2)).contains("[点赞医生]"));
        synchronized (Users.store()) {
            assertEquals("[]", post.get("likers").toString());
        }
    }

    /**
     * One post with one earlier comment by another user. The test comments on the post, replies to
     * that comment, then copies and reports it.
     */
    @Test
    public void commentOnAPostReplyToACommentCopyAndReportIt() {
        JsonObject e = Events.event("护理沙龙", 1);
        User author = Users.doctor("楼主医生");
        User other = Users.doctor("路过医生");
        JsonObject post = Events.post(e, author, "交班经验");
        JsonObject earlier = Events.comment(post, other, "学习了");
        User u = Users.doctor("评论医生");
        EventActivity event = launch(EventActivity.class, open(u));
        ListView rows = ((PullToRefreshListView) view(event, R.id.pl_event)).getRefreshableView();
        waitFor("the post", () -> Lists.count(rows) == 1);

        // The row's iv_comment opens a popup menu, and its comment entry reveals the input bar on
        // the event screen.
        click(Lists.row(rows, 2).findViewById(R.id.iv_comment));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_yltpwl_comemnt));
        assertEquals(View.VISIBLE, view(event, R.id.sent_layout).getVisibility());
        type(event, R.id.edt_yldi_content, "很有启发");
        click(event, R.id.btn_yldi_send);
        waitFor("the comment", () -> texts(Lists.row(rows, 2)).contains("[评论医生:很有启发]"));

        // The post row holds its own list of comments; row 0 is the earlier comment by other.
        ListView comments = Lists.row(rows, 2).findViewById(R.id.lv_comments_listview);
        click(Lists.row(comments, 0).findViewById(R.id.tv_comment_comment));
        // Tapping a comment switches the input to reply mode, shown by a hint naming the user
        // being answered.
        assertEquals("回复：路过医生", ((TextView) view(event, R.id.edt_yldi_content)).getHint().toString());
        type(event, R.id.edt_yldi_content, "同感");
        click(event, R.id.btn_yldi_send);
        waitFor("the reply", () -> texts(Lists.row(rows, 2)).contains("[评论医生 回复 路过医生:同感]"));
        synchronized (Users.store()) {
            // The post now has three comments in order: the earlier one, the new comment, and at
            // index 2 the reply.
            assertEquals(3, post.getAsJsonArray("comments").size());
            JsonObject reply = post.getAsJsonArray("comments").get(2).getAsJsonObject();
            assertEquals(u.id, reply.get("user_id").getAsLong());
            assertEquals(other.id, reply.get("reply_to_user_id").getAsLong());
            List<JsonObject> notices = Users.store().notices;
            // Each send adds one notice. The last two are the comment's notice to the post's
            // author and the reply's notice to the answered user, both with message_type 1 and the
            // typed text as message.
            JsonObject toAuthor = notices.get(notices.size() - 2), toOther = notices.get(notices.size() - 1);
            assertEquals(author.id + " 1 很有启发", toAuthor.get("to").getAsLong() + " "
                    + toAuthor.get("message_type").getAsInt() + " " + toAuthor.get("message").getAsString());
            assertEquals(other.id + " 1 同感", toOther.get("to").getAsLong() + " "
                    + toOther.get("message_type").getAsInt() + " " + toOther.get("message").getAsString());
        }

        // A long press on the earlier comment opens its menu, where the tv_normal_label_delete
        // entry copies the comment's text to the clipboard.
        comments.getChildAt(0).findViewById(R.id.tv_comment_comment).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.tv_normal_label_delete));
        ClipboardManager clipboard = (ClipboardManager) event.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("学习了", clipboard.getText().toString());
        // Report, clicked in the same menu view, starts ReportActivity with a ReportRequest of
        // report_type 3, the earlier comment's comment_id and its author's id.
        click(menu.findViewById(R.id.tv_yltpwt_report));
        ReportRequest report = (ReportRequest) Users.nextIntent(event).getSerializableExtra(ReportActivity.INTENT_EXTRA_REPORT);
        assertEquals(3, report.getReport_type());
        assertEquals(earlier.get("comment_id").getAsLong(), report.getItem_id());
        assertEquals(other.id, report.getUser_id());
    }

    /**
     * A post made through the release screen reaches the event's feed and the store, and a reload
     * brings it back from the server.
     */
    @Test
    public void postToTheEventThroughTheReleaseScreen() {
        JsonObject e = Events.event("青年医师论坛", 1);
        User u = Users.doctor("发言医生");
        EventActivity event = launch(EventActivity.class, open(u));
        PullToRefreshListView widget = view(event, R.id.pl_event);
        ListView rows = widget.getRefreshableView();
        click(event, R.id.iv_release);
        ReleaseActivity release = next(ReleaseActivity.class);
        // The release screen is titled with the event's name, tying the post to this event.
        assertEquals("青年医师论坛", ((TextView) view(release, R.id.tv_title)).getText().toString());
        type(release, R.id.edt_content, "第一次参会");
        click(release, R.id.tv_sure);
        waitFor("the post", release::isFinishing);
        // result passes the finished release screen's outcome back to the event screen with
        // request code 10000; the new post is only looked for after that.
        result(release, event, 10000);
        waitFor("the post shown", () -> texts(Lists.row(rows, 2)).contains("[第一次参会]"));
        assertTrue(texts(Lists.row(rows, 2)).startsWith("[发言医生] [北京协和医院] [第一次参会]"));
        synchronized (Users.store()) {
            // The newest entry in feeds is the new post, holding the event id, the poster's id and
            // the typed text.
            JsonObject post = Users.store().feeds.get(Users.store().feeds.size() - 1);
            assertEquals(e.get("id").getAsString() + " " + u.id + " 第一次参会", post.get("event_id").getAsString()
                    + " " + post.get("user_id").getAsLong() + " " + post.get("content").getAsString());
        }
        // This reload starts from the top, and afterwards exactly one post, the new one, must be
        // listed, so it came from the server rather than only being added on screen.
        Lists.pull(widget, false);
        waitFor("the feed reloaded", () -> Lists.count(rows) == 1 && texts(Lists.row(rows, 2)).contains("[第一次参会]"));
    }

    /**
     * A like whose response is still pending must not move to another post when the user opens a
     * second post's menu in the meantime.
     */
    @Test
    public void aLikeStaysOnItsPostWhenAnotherPostIsTappedBeforeItReturns() {
        JsonObject e = Events.event("外科沙龙", 1);
        User author = Users.doctor("写帖医生");
        JsonObject older = Events.post(e, author, "旧帖");
        // Created last, newer is shown at row 2, with older after it at row 3.
        JsonObject newer = Events.post(e, author, "新帖");
        User u = Users.doctor("手快医生");
        EventActivity event = launch(EventActivity.class, open(u));
        ListView rows = ((PullToRefreshListView) view(event, R.id.pl_event)).getRefreshableView();
        waitFor("the posts", () -> Lists.count(rows) == 2);
        // The older post's button is taken before the like, so the later tap goes to that post
        // even if the like's response redraws the list.
        View second = Lists.row(rows, 3).findViewById(R.id.iv_comment);
        like(rows, 2);
        // Opening the older post's menu and picking comment right after the like, before it
        // returns, is the race under test.
        click(second);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_yltpwl_comemnt));
        waitFor("the like", () -> texts(Lists.row(rows, 2)).contains("[手快医生]"));
        // Only the newer post shows the liker, and the stored likers arrays confirm the like was
        // recorded for newer and not for older.
        assertFalse(texts(Lists.row(rows, 3)).contains("[手快医生]"));
        synchronized (Users.store()) {
            assertEquals("[" + u.id + "]", newer.get("likers").toString());
            assertEquals("[]", older.get("likers").toString());
        }
    }

    /** Opens the row's menu and taps its like (or unlike). */
    private static void like(ListView rows, int position) {
        click(Lists.row(rows, position).findViewById(R.id.iv_comment));
        // The popup read here is the one iv_comment just opened, so these two clicks must stay
        // together.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_yltpwl_like));
    }
}

/*
 * Covers the discussion screen. The topic's comments page ten at a time, newest first, and the
 * topic and single comments are liked and unliked. Comments and their replies are answered,
 * replies are copied and reported along with the topic, and a reply from a user without a profile
 * shows a name built from its id. Empty and over-200-character replies are refused. The static
 * helpers popup, notices and likers are also used by ArticleTest and read store records under the
 * store's lock.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** A discussion, its comments, likes, replies, copy and report. */
@RunWith(AppRunner.class)
public class DiscussionTest {

    /**
     * Robolectric's most recent popup; callers use it right after the click that opened it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Collects, in store order, the notices addressed to one user with one message_type, into a
     * new list that callers can read after the lock is released.
     */
    static List<JsonObject> notices(User to, int type) {
        List<JsonObject> list = new java.util.ArrayList<>();
        synchronized (Users.store()) {
            for (JsonObject n : Users.store().notices) {
                if (n.get("to").getAsLong() == to.id && n.get("message_type").getAsInt() == type) list.add(n);
            }
        }
        return list;
    }

    /**
     * Returns a deep copy made under the lock, so the caller holds a snapshot that later changes
     * in the store do not alter.
     */
    static JsonArray likers(JsonObject record) {
        synchronized (Users.store()) {
            return record.getAsJsonArray("likers").deepCopy();
        }
    }

    @Test
    public void commentsPageAndTheTopicAndACommentAreLikedAndUnliked() {
        JsonObject channel = Home.channel("讨论频道");
        User author = Home.user("蒋医生");
        User commenter = Home.user("沈医生");
        JsonObject topic = Home.discussion(channel, author, "今天的话题", null);
        JsonObject last = null;
        // Comments are created in order, so last ends as comment 11, the newest, which heads the
        // list; eleven make pages of 10 and 1.
        for (int i = 1; i <= 11; i++) last = Home.comment(topic, commenter, "评论" + i);
        User me = Home.user("韩医生");
        Users.login(me);
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        PullToRefreshListView widget = view(page, R.id.comment_listview);
        ListView list = widget.getRefreshableView();
        waitFor("the comments", () -> Home.count(list) == 10);
        assertTrue(texts(list).contains("[今天的话题]"));
        assertTrue(Home.rows(list).get(0).contains("[评论11]"));
        Home.pull(widget, false);
        waitFor("more comments", () -> Home.count(list) == 11);
        assertTrue(Home.rows(list).get(10).contains("[评论1]"));

        click(page, R.id.ll_praise);
        // The like button toggles the topic: the label goes to 赞(1), and back to 赞(0) on the
        // second click.
        waitFor("the like", () -> texts(view(page, R.id.praise)).equals("[赞(1)]"));
        assertEquals(me.id, likers(topic).get(0).getAsLong());
        // The topic's like gives its author one notice of type 2 whose ref_id is the topic's id.
        assertEquals(Home.id(topic), notices(author, 2).get(0).get("ref_id").getAsLong());
        click(page, R.id.ll_praise);
        waitFor("the unlike", () -> texts(view(page, R.id.praise)).equals("[赞(0)]"));
        assertEquals(0, likers(topic).size());

        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(popup().getContentView().findViewById(R.id.ll_yltpwl_like));
        JsonObject liked = last;
        // is_liked on the row's FeedDto turns true once the server answers.
        waitFor("the comment's like", () -> Home.<FeedDto>item(list, 0).is_liked);
        assertTrue(Home.rows(list).get(0).contains("[韩医生]"));
        assertEquals(me.id, likers(liked).get(0).getAsLong());
        // Liking a comment sends its author exactly one notice of type 2.
        assertEquals(1, notices(commenter, 2).size());
        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(popup().getContentView().findViewById(R.id.ll_yltpwl_like));
        waitFor("the comment's unlike", () -> likers(liked).size() == 0);
    }

    @Test
    public void aCommentAndAReplyAreAnsweredCopiedAndReported() {
        JsonObject channel = Home.channel("讨论频道");
        User author = Home.user("杨医生");
        User commenter = Home.user("朱医生");
        User other = Home.user("秦医生");
        JsonObject topic = Home.discussion(channel, author, "回复的话题", null);
        JsonObject comment = Home.comment(topic, commenter, "一条评论");
        JsonObject reply = backend.HomeApi.reply(Users.store(), comment, other, "秦的回复", 0);
        User me = Home.user("尤医生");
        Users.login(me);
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        ListView list = ((PullToRefreshListView) view(page, R.id.comment_listview)).getRefreshableView();
        waitFor("the comment", () -> Home.count(list) == 1);
        // A comment row shows its replies as name:text.
        assertTrue(texts(Home.shown(list, 0)).contains("[秦医生:秦的回复]"));

        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(popup().getContentView().findViewById(R.id.ll_yltpwl_comemnt));
        type(page, R.id.edt_yldi_content, "我来回答");
        click(page, R.id.btn_yldi_send);
        waitFor("the answer", () -> texts(Home.shown(list, 0)).contains("[尤医生:我来回答]"));
        assertEquals(1, notices(commenter, 1).size());

        View replyRow = ((ListView) Home.shown(list, 0).findViewById(R.id.lv_comments_listview)).getChildAt(0);
        click(replyRow.findViewById(R.id.tv_comment_comment));
        // Tapping a reply puts the input in reply mode, with a hint naming the reply's author.
        assertEquals("回复：秦医生", ((android.widget.TextView) view(page, R.id.edt_yldi_content)).getHint().toString());
        type(page, R.id.edt_yldi_content, "谢谢秦医生");
        click(page, R.id.btn_yldi_send);
        waitFor("the reply", () -> texts(Home.shown(list, 0)).contains("[尤医生 回复 秦医生:谢谢秦医生]"));
        synchronized (Users.store()) {
            // The comment's replies are now the preloaded one, the answer and this reply, so index
            // 2 holds this reply with reply_to_user_id set to the answered user.
            JsonObject sent = comment.getAsJsonArray("comments").get(2).getAsJsonObject();
            assertEquals(other.id, sent.get("reply_to_user_id").getAsLong());
            assertEquals(me.id, sent.get("user_id").getAsLong());
        }
        assertEquals("谢谢秦医生", notices(other, 1).get(0).get("message").getAsString());

        replyRow = ((ListView) Home.shown(list, 0).findViewById(R.id.lv_comments_listview)).getChildAt(0);
        replyRow.findViewById(R.id.tv_comment_comment).performLongClick();
        // In this menu the tv_normal_label_delete entry copies the reply's text and shows the
        // copied toast.
        click(popup().getContentView().findViewById(R.id.tv_normal_label_delete));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("秦的回复", clipboard.getText().toString());
        assertEquals("已复制", toast());
        replyRow.findViewById(R.id.tv_comment_comment).performLongClick();
        // The menu is opened again to report the reply, which gives report_type 3 with the reply's
        // comment_id as item.
        click(popup().getContentView().findViewById(R.id.tv_yltpwt_report));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ReportRequest request = (ReportRequest) report.getSerializableExtra(ReportActivity.INTENT_EXTRA_REPORT);
        assertEquals(3, request.getReport_type());
        assertEquals(reply.get("comment_id").getAsLong(), request.getItem_id());

        // The title bar's right button opens a menu whose report entry reports the topic itself,
        // with report_type 2 and the topic's id.
        click(page, R.id.native_right);
        click(popup().getContentView().findViewById(R.id.ll_report));
        report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        request = (ReportRequest) report.getSerializableExtra(ReportActivity.INTENT_EXTRA_REPORT);
        assertEquals(2, request.getReport_type());
        assertEquals(Home.id(topic), request.getItem_id());
    }

    @Test
    public void aReplyWhoseAuthorHasNoProfileShowsItsId() {
        User author = Home.user("卫医生");
        JsonObject topic = Home.discussion(Home.channel("讨论频道"), author, "无名回复", null);
        JsonObject comment = Home.comment(topic, Home.user("蒋医生"), "评论");
        JsonObject reply = backend.HomeApi.reply(Users.store(), comment, Home.user("沈医生"), "无名的回复", 0);
        synchronized (Users.store()) {
            // Points the reply at user 987654321, for whom the test creates no user, so the row
            // must build the shown name from that raw id.
            reply.addProperty("user_id", 987654321L);
        }
        Users.login(Home.user("韩医生"));
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        ListView list = ((PullToRefreshListView) view(page, R.id.comment_listview)).getRefreshableView();
        waitFor("the comment", () -> Home.count(list) == 1);
        assertTrue(texts(Home.shown(list, 0)).contains("[数据源user_id为987654321:无名的回复]"));
    }

    @Test
    public void emptyAndOverlongRepliesAreRefused() {
        User author = Home.user("孟医生");
        JsonObject topic = Home.discussion(Home.channel("讨论频道"), author, "长短", null);
        JsonObject comment = Home.comment(topic, Home.user("平医生"), "评论");
        Users.login(Home.user("黄医生"));
        DiscussContentActivity page = launch(DiscussContentActivity.class, Home.open(DiscussContentActivity.class, topic, author));
        ListView list = ((PullToRefreshListView) view(page, R.id.comment_listview)).getRefreshableView();
        waitFor("the comment", () -> Home.count(list) == 1);
        click(Home.shown(list, 0).findViewById(R.id.iv_comment));
        click(popup().getContentView().findViewById(R.id.ll_yltpwl_comemnt));
        click(page, R.id.btn_yldi_send);
        assertEquals("不能回复空内容，请填写内容", toast());
        // 201 copies of one character, one more than the limit.
        type(page, R.id.edt_yldi_content, new String(new char[201]).replace('\0', '长'));
        click(page, R.id.btn_yldi_send);
        assertEquals("回复内容超过200字", toast());
        type(page, R.id.edt_yldi_content, new String(new char[200]).replace('\0', '长'));
        click(page, R.id.btn_yldi_send);
        waitFor("the reply", () -> Home.<FeedDto>item(list, 0).comments.size() == 1);
        synchronized (Users.store()) {
            // The stored text has length 200, so it was kept without being cut.
            assertEquals(200, comment.getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString().length());
        }
    }
}

/*
 * Covers the notice list from the badge to the history. content() publishes a discussion (type 1)
 * or an article (type 2) in a new channel through the backend's HomeApi. The main test signs in
 * the author with the IM service running. It then makes three notices to the author: a comment
 * posted by another doctor over IM, and a like and an invitation written straight into the store
 * with store.notice. After the badge reaches 3, the notice list must show the three newest first,
 * mark every notice to the author read and open the right screen from each row. The history screen
 * must then show the same three, and a fresh list opened with FROM 200 must show its empty state.
 */
package com.telvizo.client.ym.view.message;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.home.activity.ArticleCommentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.message.activity.NoticeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Events;
import testing.Im;
import testing.Lists;
import testing.Users;

/** Notices. */
@RunWith(AppRunner.class)
public class NoticeTest {

    /** A discussion (1) or article (2) in a channel, as the home screens publish one. */
    static JsonObject content(User author, int type, String title) {
        Store store = Users.store();
        // The title is reused for the body as title + "的正文", which is the body text the notice
        // rows are later expected to show.
        return backend.HomeApi.content(store, backend.HomeApi.channel(store, "心内科", true), author, type, title,
                title + "的正文", null, null, false);
    }

    @After
    public void closeConnections() {
        Im.shutdown();
    }

    @Test
    public void newNoticesShowWhoDidWhatOnWhatAndOpenItThenMoveToHistory() {
        User u = Users.doctor("通知医生");
        User replier = Users.doctor("回复医生");
        User liker = Users.doctor("点赞医生");
        User inviter = Users.doctor("邀请医生");
        JsonObject discussion = content(u, 1, "房颤抗凝怎么选");
        JsonObject article = content(u, 2, "指南解读");
        JsonObject event = Events.event("心衰论坛", 1);
        Store store = Users.store();
        MainActivity main = launch(MainActivity.class, Users.login(u));
        Im.startService();
        click(main, R.id.icon_message);
        JsonObject comment = new JsonObject();
        comment.addProperty("post_id", discussion.get("id").getAsLong());
        comment.addProperty("content", "推荐新型口服抗凝药");
        Im.phone(replier).post("channel/feed/publish", comment);
        // The comment posted through the IM client produces a notice, so both the notice count and
        // the tab's red count become 1.
        waitFor("the comment's count", () -> "1".equals(NewFriendTest.text(main, R.id.tv_notice_count)));
        assertEquals("1", NewFriendTest.text(main, R.id.tv_red_count));
        // The next two notices are written into the store directly; the badge is expected to reach
        // 3 only after both are pushed.
        store.notice(u.id, liker.id, 2, null, article.get("id").getAsLong(), 2);
        store.notice(u.id, inviter.id, 3, null, event.get("id").getAsLong(), 4);
        waitFor("the badge", () -> "3".equals(NewFriendTest.text(main, R.id.tv_notice_count)));
        click(main, R.id.IM_MSG_notice_notify);
        NoticeActivity notices = next(NoticeActivity.class);
        ListView rows = view(notices, R.id.listview);
        waitFor("the notices", () -> rows.getCount() == 3);
        // The newest notice is at row 0: the invitation first, then the like, then the comment at
        // row 2.
        assertEquals("[邀请医生] [北京协和医院] [邀请您参加] [活动] [通知医生] [北京协和医院] [心衰论坛的简介] [刚刚]",
                texts(Lists.row(rows, 0)));
        assertEquals("[点赞医生] [北京协和医院] [赞了这条信息] [文章] [指南解读] [指南解读的正文] [刚刚]",
                texts(Lists.row(rows, 1)));
        assertEquals("[回复医生] [北京协和医院] [推荐新型口服抗凝药] [讨论] [房颤抗凝怎么选] [房颤抗凝怎么选的正文] [刚刚]",
                texts(Lists.row(rows, 2)));
        // Opening the list must have marked every notice addressed to the user as read.
        synchronized (store) {
            for (JsonObject n : store.notices) {
                if (n.get("to").getAsLong() == u.id) assertTrue(n.get("read").getAsBoolean());
            }
        }

        // Each row's link opens the screen for its target: the discussion, the article's comments,
        // and for the invitation EventActivity with the event's id.
        click(Lists.row(rows, 2).findViewById(R.id.ll_replay_to_info));
        Intent discuss = Users.nextIntent(notices);
        assertEquals(DiscussContentActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals(discussion.get("id").getAsLong(), ((Subject) discuss.getSerializableExtra("subject")).id);
        click(Lists.row(rows, 1).findViewById(R.id.ll_replay_to_info));
        Intent comments = Users.nextIntent(notices);
        assertEquals(ArticleCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(article.get("id").getAsLong(), ((Subject) comments.getSerializableExtra("subject")).id);
        click(Lists.row(rows, 0).findViewById(R.id.ll_event_replay_to_info));
        Intent meeting = Users.nextIntent(notices);
        assertEquals(EventActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(event.get("id").getAsString(), ((EventInfo) meeting.getSerializableExtra("evnet_info")).id);

        click(notices, R.id.ll_history_notice);
        NoticeActivity history = next(NoticeActivity.class);
        ListView old = view(history, R.id.listview);
        waitFor("the history", () -> old.getCount() == 3);
        // The history screen shows all three notices and hides its own history link.
        assertEquals(View.GONE, view(history, R.id.ll_history_notice).getVisibility());
        assertTrue(texts(Lists.row(old, 2)).startsWith("[回复医生]"));
        NoticeActivity again = launch(NoticeActivity.class, new Intent(notices, NoticeActivity.class).putExtra("FROM", 200));
        // Reopened with FROM 200, the list finds no new notices and shows the empty-state view.
        waitFor("no new notices", () -> view(again, R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("[暂时没有新的通知]", texts(view(again, R.id.ll_no_data)));
    }
}

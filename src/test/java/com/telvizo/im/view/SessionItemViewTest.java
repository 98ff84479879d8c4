/*
 * A peer's phone sends the logged-in doctor two messages, and the message tab's row must show the
 * last text, the peer's name and an unread count of 2. Tapping the row must open ChatActivity with
 * both messages, and the count must clear on return. A later picture then shows as the last
 * message with a count of 1. The row helpers read the tab's list through its adapter.
 */
package com.telvizo.im.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.os.Bundle;
import com.telvizo.client.app.BaseFragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.message.fragment.MessageFragment;
import com.telvizo.im.IMContext;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testing.AppRunner;
import testing.Im;
import testing.Users;

/** The sessions of the message tab, each opening its chat. */
@RunWith(AppRunner.class)
public class SessionItemViewTest {

    /** Holds the message tab as MainActivity does (an IM context provider). */
    public static class Tab extends BaseFragmentActivity implements IMContextProvider {
        /**
         * Mounts MessageFragment in a frame with id 1, so the tab runs without the rest of the
         * main screen.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(1);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(1, new MessageFragment()).commit();
        }

        /**
         * Hands out the application's IM context, which the fragment reaches through its activity.
         */
        @Override
        public IMContext getIMContext() {
            return ((IMContextProvider) getApplication()).getIMContext();
        }
    }

    /**
     * Shuts the IM side down after each test, so its connections do not outlive it.
     */
    @After
    public void closeConnections() {
        Im.shutdown();
    }

    @Test
    public void aSessionShowsTheLastMessageUnreadCountAndPeerAndOpensTheChat() throws InterruptedException {
        User me = Users.doctor("蒋医生");
        User peer = Users.doctor("沈医生");
        Im.Phone phone = Im.phone(peer);
        Users.login(me);
        Im.startService();
        ActivityController<Tab> controller = Robolectric.buildActivity(Tab.class).setup();
        Tab tab = controller.get();

        phone.send(me, "病例已发你邮箱");
        // Waiting for the first message to be stored before sending the second keeps their order,
        // so the row must end on the second.
        waitFor("the first message", () -> Im.app().getMessages(peer.chatId).size() == 1);
        phone.send(me, "请尽快回复");
        waitFor("the session row", () -> texts(tab.getWindow().getDecorView()).contains("请尽快回复"));
        waitFor("the peer's name", () -> texts(tab.getWindow().getDecorView()).contains("沈医生"));
        // The first data row comes after the list's header views.
        SessionItemView row = (SessionItemView) sessions(tab).getChildAt(sessions(tab).getHeaderViewsCount());
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.session_count)).getText().toString());
        assertNotNull(SharedPreferencesUtil.getUserInfoByUserId(RuntimeEnvironment.getApplication(), String.valueOf(peer.id)));

        Thread.sleep(1001); // the tab takes one tap a second (ClickHelperUtils)
        sessions(tab).performItemClick(row, sessions(tab).getHeaderViewsCount(), 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The tab pauses while the chat is open and resumes after it, and only then is the cleared
        // unread count awaited on its row.
        controller.pause();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        assertEquals(Arrays.asList("病例已发你邮箱", "请尽快回复"), Im.shown(chat.get()));
        chat.pause();
        controller.resume();
        waitFor("the count read", () -> row(tab).findViewById(R.id.session_count).getVisibility() != android.view.View.VISIBLE);

        // An image message from the peer; the row shows its text [图片] in brackets, and as the only
        // message since the chat was read it brings the count to 1.
        phone.im.sendMessage(phone.im.createImageMessage(new Session(),
                com.telvizo.im.db.dao.User.build(String.valueOf(me.id), me.chatId), 2, "f-scan", 0, 0, "png"));
        waitFor("the picture as the last message", () -> texts(row(tab)).startsWith("[[图片]]"));
        assertEquals("1", ((android.widget.TextView) row(tab).findViewById(R.id.session_count)).getText().toString());
    }

    static ListView sessions(Tab tab) {
        return view(tab, R.id.listview);
    }

    static SessionItemView row(Tab tab) {
        ListView list = sessions(tab);
        // Builds a fresh row from the adapter rather than taking a child view, so it reflects the
        // current data even before the list lays out again.
        return (SessionItemView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }
}

/*
 * Exercises the IM service after a log-in: signing in to the chat server, receiving a message from
 * another phone, the heartbeat's checks with the link up and down, and a second sign-in of the
 * same user from another phone. The broadcasts the app sent are read back through last(), which
 * scans Robolectric's record of sent broadcasts from newest to oldest. The tests check the store,
 * broadcasts, toasts and started activities rather than any screen.
 */
package com.telvizo.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Application;
import android.content.Intent;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.account.activity.BlankActivity;
import com.telvizo.im.db.dao.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.AppRunner;
import testing.Im;
import testing.Users;

/** IM sign-in after log-in, the heartbeat, and a second sign-in elsewhere. */
@RunWith(AppRunner.class)
public class IMServiceTest {

    @After
    public void closeConnections() {
        Im.shutdown();
    }

    @Test
    public void afterLogInTheAppSignsInAndTheHeartbeatKeepsAndRestoresTheLink() {
        User me = Users.doctor("钱医生");
        User peer = Users.doctor("李医生");
        Users.login(me);
        Im.startService();
        // Signing in must leave an IM key for this user in the store.
        assertNotNull(Users.store().imKeys.get(me.id));

        Im.Phone phone = Im.phone(peer);
        phone.send(me, "你好");
        // The new-message broadcast carries the session. After the single message, its last
        // message is that text and its unread count is 1.
        waitFor("the new message broadcast", () -> last(IMContext.ACTION_MESSAGE_NEW) != null);
        Session session = last(IMContext.ACTION_MESSAGE_NEW).getParcelableExtra(IMContext.INTENT_SESSION);
        assertEquals("你好", session.last_msg.content);
        assertEquals(1, session.unread_count);

        Im.heartbeat();
        // A heartbeat with the link up broadcasts connected as true.
        assertTrue(last(IMContext.ACTION_CONNECTED).getBooleanExtra(IMContext.INTENT_CONNECTED, false));

        Im.app().shutdown(); // the link drops
        // With the link gone, the heartbeat broadcasts a kick and the app then signs in again by
        // itself.
        Im.heartbeat();
        assertNotNull(last(IMContext.ACTION_KICK));
        waitFor("the app signed in again", () -> Im.app().isOnline());
        phone.send(me, "还在吗");
        // Two messages for the peer's chat show that the second one arrived over the new link.
        waitFor("the message over the new link", () -> Im.app().getMessages(peer.chatId).size() == 2);
    }

    @Test
    public void aSecondSignInOfTheSameUserSendsTheFirstPhoneBackToLogIn() {
        BlankActivity launcher = launch(BlankActivity.class, null);
        Application app = RuntimeEnvironment.getApplication();
        // The splash start made by the launcher is popped here, so the restart read later is not
        // mistaken for it.
        shadowOf(app).getNextStartedActivity(); // the splash screen
        User me = Users.doctor("孔医生");
        Users.login(me);
        Im.startService();

        // A second sign-in as the same user must make the app show the offline notice, clear its
        // token and restart at the launcher.
        Im.phone(me);
        waitFor("the notice", () -> app.getString(R.string.mess_offline).equals(toast()));
        assertNull(Membership.getToken());
        Intent restart = Users.nextIntent(launcher);
        assertEquals(BlankActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** The last broadcast the app sent with this action, or null. */
    static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Iterating from the end stops at the newest matching broadcast without scanning the whole
        // list.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }
}

/*
 * Checks the chat store under Robolectric by inserting an own message with its session, then
 * changing its status and reading it back through the DAO. It then applies a send answer carrying
 * the server's message id to the session and reads the session row straight from the SQLite file.
 * The file name im_1_c1.db is the one the test expects the DAO to use for user id 1 with chat id
 * c1.
 */
package com.telvizo.im.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvizo.im.client.protocol.SendMsgResponse;
import com.telvizo.im.db.dao.IMDao;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;

/** The chat store: an own message and its session take what the server answers. */
@RunWith(AppRunner.class)
public class IMDbTest {

    @Test
    public void anOwnMessageIsUpdatedInPlaceAndItsSessionTakesTheServersId() {
        Application app = RuntimeEnvironment.getApplication();
        User me = User.build("1", "c1");
        IMDao db = new IMDao(app, me);
        Message sent = Message.toMessage(me, User.build("2", "c2"), 2, "你好", "text/plain");
        db.insertMessage(sent);
        db.insertSession(sent);

        sent.status = Message.MessageFail;
        db.updateMessage(sent);
        assertEquals(Message.MessageFail, db.selectMessages("c2").get(0).status);

        SendMsgResponse answer = new SendMsgResponse();
        answer.userChatId = "c1";
        answer.remoteChatId = "c2";
        answer.type = 2;
        // msgRId ties the answer to the local message by its message_id, and msgId 7 is the
        // server's id the session should take as remote_id.
        answer.msgRId = sent.message_id;
        answer.msgId = 7;
        answer.status = 200;
        answer.sendTime = System.currentTimeMillis();
        db.updateSessionRemoteId(Message.toMessage("c1", answer), 0.0);
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("im_1_c1.db").getPath(), null, 0);
        try (Cursor session = file.rawQuery("SELECT remote_id FROM im_session WHERE session_id = ?", new String[] {"c2"})) {
            assertTrue(session.moveToFirst());
            assertEquals(7, session.getLong(0));
        } finally {
            file.close();
        }
    }
}

/*
 * Tests one-to-one chat end to end between the app's IM service and ChatActivity on one side and
 * the peer's phone on the other, with both going through the chat server's store. Every test makes
 * the two users mutual friends and signs in with signIn, then opens the chat through the friends
 * list with openChat, as a user would. It then sends or receives text, pictures or voice notes and
 * checks the peer's phone, the server's message and unread records, and the rows on screen. The
 * helpers below read row types, pull the list to load older messages, send raw touches, open a
 * row's long-press menu, and read uploaded bytes and server message counts. Every read of a shared
 * store is made under that store's lock.
 */
package com.telvizo.im.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.caching.FileCache;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppRunner;
import testing.Im;
import testing.Microphone;
import testing.Users;

/** One-to-one chat between the app and another phone, through the chat server. */
@RunWith(AppRunner.class)
public class ChatActivityTest {

    @After
    public void closeConnections() {
        Im.shutdown();
    }

    @Test
    public void textReachesTheOtherPhoneAndTheReplyShowsLiveUntilLeavingReadsIt() {
        User me = Users.doctor("赵医生");
        User peer = Users.doctor("孙医生");
        Im.Phone phone = Im.phone(peer);
        signIn(me, peer);
        ActivityController<ChatActivity> controller = openChat(peer);
        ChatActivity chat = controller.get();
        // The chat title must be the peer's name.
        assertEquals("孙医生", ((TextView) view(chat, R.id.chat_title_name)).getText().toString());

        type(chat, R.id.et_sendmessage, "今晚值班吗？");
        click(chat, R.id.btn_send);
        // The text must reach the peer's phone. Then the row's progress view must hide with no
        // failure icon shown, and sending must have cleared the input.
        waitFor("the text on the other phone", () -> phone.texts(me).equals(Arrays.asList("今晚值班吗？")));
        waitFor("the text shown as sent", () -> Im.row(chat, 0).findViewById(R.id.pb_processing).getVisibility() == View.GONE);
        assertEquals(View.GONE, Im.row(chat, 0).findViewById(R.id.msg_status).getVisibility());
        assertEquals("", ((TextView) view(chat, R.id.et_sendmessage)).getText().toString());

        phone.send(me, "在，有事吗");
        waitFor("the reply on screen", () -> Im.shown(chat).equals(Arrays.asList("今晚值班吗？", "在，有事吗")));
        // The server keys unread counts by "receiver>sender" chat ids. While the chat is open, my
        // one unread reply from the peer is still on record.
        assertEquals(Integer.valueOf(1), Users.store().imUnread.get(me.chatId + ">" + peer.chatId));

        // Pausing the chat acknowledges the read: the server's unread entry must disappear and the
        // app's session count must drop to 0.
        controller.pause();
        waitFor("the read ack", () -> !Users.store().imUnread.containsKey(me.chatId + ">" + peer.chatId));
        assertEquals(0, Im.app().findAll().get(0).unread_count);
        // Only one message from me to the peer is stored on the server, so the text was not sent
        // twice.
        assertEquals(1, serverMessages(me, peer));
    }

    @Test
    public void messagesSentWhileOfflineComeAsUnreadAndOlderOnesPageIn() {
        User me = Users.doctor("周医生");
        User peer = Users.doctor("吴医生");
        Im.Phone phone = Im.phone(peer);
        List<String> all = new ArrayList<>();
        // Fifteen messages are sent while the app is not signed in. Each is waited for on the
        // server before the next is sent, so they are stored in order.
        for (int i = 1; i <= 15; i++) {
            all.add("第" + i + "条");
            phone.send(me, "第" + i + "条");
            int sent = i;
            waitFor("message " + i + " on the server", () -> serverMessages(peer, me) == sent);
        }
        assertEquals(Integer.valueOf(15), Users.store().imUnread.get(me.chatId + ">" + peer.chatId));

        signIn(me, peer);
        // After sign-in, the session must come in with all 15 messages unread.
        waitFor("the unread session", () -> !Im.app().findAll().isEmpty() && Im.app().findAll().get(0).unread_count == 15);
        ChatActivity chat = openChat(peer).get();
        // The chat opens on the newest ten: subList(5, 15) holds messages 6 to 15.
        assertEquals(all.subList(5, 15), Im.shown(chat));

        pullDown(chat);
        // Pulling down loads the first five, after which all fifteen are shown in order.
        waitFor("the older messages", () -> Im.shown(chat).equals(all));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aPictureAndAVoiceNoteAreUploadedAndSentAndAReceivedVoicePlays() throws Exception {
        User me = Users.doctor("郑医生");
        User peer = Users.doctor("王医生");
        Im.Phone phone = Im.phone(peer);
        signIn(me, peer);
        ChatActivity chat = openChat(peer).get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // uploads keep a copy there

        // The picked picture is a real PNG from the resources, written into the cache dir so a
        // file Uri can point at it.
        byte[] photo = Files.readAllBytes(new File("src/main/res/drawable/default_avatar.png").toPath());
        File picked = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo);
        }
        click(chat, R.id.btn_more);
        click(chat, R.id.btn_picture);
        // The picture button starts a pick for a result. Its answer is fed back by hand, carrying
        // the file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("the picture on the other phone", () -> phone.messages(me).size() == 1);
        Message image = phone.messages(me).get(0);
        assertEquals("image/png", image.mine_type);
        // An image message's content is JSON whose image.path names the upload. The uploaded bytes
        // must equal the file's bytes exactly.
        String picture = new JSONObject(image.content).getJSONObject("image").getString("path");
        assertArrayEquals(photo, upload(picture));
        // Tapping the picture row opens the viewer on that same upload path.
        Im.row(chat, 0).findViewById(R.id.iv_picture).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(picture, viewer.getStringExtra(ViewerActivity.EXTRA_KEY_MEDIA));

        click(chat, R.id.btn_set_mode_voice);
        View speak = view(chat, R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // The button is pressed and released with raw touches. A hold of 1100 ms is recorded as a
        // duration of 1 in the note's JSON.
        touch(speak, MotionEvent.ACTION_DOWN);
        Thread.sleep(1100); // holds the button for a second
        touch(speak, MotionEvent.ACTION_UP);
        waitFor("the voice note on the other phone", () -> phone.messages(me).size() == 2);
        Message voice = phone.messages(me).get(1);
        assertEquals("audio/amr", voice.mine_type);
        JSONObject note = new JSONObject(voice.content).getJSONObject("voice");
        assertEquals(1, note.getInt("duration"));
        // The uploaded voice bytes must equal the sound the Microphone shadow supplies.
        assertArrayEquals(Microphone.SOUND, upload(note.getString("path")));
        // Both rows are typed by their MIME type, in the order they were sent.
        assertEquals(Arrays.asList("image/png", "audio/amr"), types(chat));

        // The peer's voice note is first staged in the backend's file store under a key, then sent
        // from the peer's phone naming that key. The last argument, 3, is shown as the row's
        // length of 3".
        byte[] sound = "#!AMR\n the other voice".getBytes();
        synchronized (Backend.shared().files) {
            Backend.shared().files.data.put("voice-" + peer.id, sound);
        }
        phone.im.sendMessage(phone.im.createVoiceMessage(new Session(),
                com.telvizo.im.db.dao.User.build(String.valueOf(me.id), me.chatId), 2, "voice-" + peer.id, 3));
        waitFor("the voice note on screen", () -> types(chat).size() == 3);
        View received = Im.row(chat, 2);
        assertEquals("3\"", ((TextView) received.findViewById(R.id.tv_length)).getText().toString());
        // The media player shadow is told the clip lasts 3000 ms, so playback can start under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = received.findViewById(R.id.iv_picture);
        play.performClick();
        // Playback shows a running animation on the row, and the file cached under the key must
        // hold the staged bytes.
        waitFor("the voice playing", () -> play.getDrawable() instanceof AnimationDrawable
                && ((AnimationDrawable) play.getDrawable()).isRunning());
        assertArrayEquals(sound, Files.readAllBytes(FileCache.get("voice-" + peer.id, "file").toPath()));
    }

    @Test
    public void aTextThatFailedWhileTheLinkWasDownIsResentAndTextsAreCopiedAndDeleted() {
        User me = Users.doctor("冯医生");
        User peer = Users.doctor("陈医生");
        Im.Phone phone = Im.phone(peer);
        signIn(me, peer);
        ActivityController<ChatActivity> first = openChat(peer);

        Im.app().shutdown(); // the link drops
        type(first.get(), R.id.et_sendmessage, "收到请回复");
        click(first.get(), R.id.btn_send);
        // After 3000 ms of delayed work, the send has failed and the row must show its failure
        // icon.
        later(3000);
        assertEquals(View.VISIBLE, Im.row(first.get(), 0).findViewById(R.id.msg_status).getVisibility());
        // The first chat screen is destroyed before the link comes back, so the failed text can
        // only reappear if it was kept in storage.
        first.pause().stop().destroy();
        Im.heartbeat(); // finds the link gone and connects again
        waitFor("the app back online", () -> Im.app().isOnline());
        // Reconnecting resends nothing by itself.
        assertTrue(phone.texts(me).isEmpty());

        ChatActivity chat = openChat(peer).get();
        // The failed text is still the first row in the new screen, with its failure icon visible.
        View failed = Im.row(chat, 0).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());
        type(chat, R.id.et_sendmessage, "在吗");
        click(chat, R.id.btn_send);
        waitFor("the new text on the other phone", () -> phone.texts(me).equals(Arrays.asList("在吗")));
        // Tapping the failure icon asks whether to resend. Confirming sends the text after the
        // newer one, so the peer receives "在吗" first and then the resent text.
        click(failed);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_ok));
        waitFor("the resent text on the other phone", () -> phone.texts(me).equals(Arrays.asList("在吗", "收到请回复")));
        waitFor("the resent text shown as sent", () -> Im.row(chat, 0).findViewById(R.id.pb_processing).getVisibility() == View.GONE);
        assertEquals(View.GONE, Im.row(chat, 0).findViewById(R.id.msg_status).getVisibility());

        // The first row is the resent text, and copying it puts that text on the clipboard.
        menu(chat, R.id.dialog_chat_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("收到请回复", clipboard.getText().toString());
        menu(chat, R.id.dialog_chat_delete);
        // Cancelling the delete dialog keeps both rows. Confirming then removes the first row from
        // the screen and from the app's storage, leaving one message.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_cancel));
        assertEquals(Arrays.asList("收到请回复", "在吗"), Im.shown(chat));
        menu(chat, R.id.dialog_chat_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_ok));
        assertEquals(Arrays.asList("在吗"), Im.shown(chat));
        assertEquals(1, Im.app().getMessages(peer.chatId).size());
    }

    @Test
    public void aPhotoTakenWhileTheChatScreenWasRecreatedIsSent() throws Exception {
        User me = Users.doctor("钱医生");
        User peer = Users.doctor("李医生");
        Im.Phone phone = Im.phone(peer);
        signIn(me, peer);
        ActivityController<ChatActivity> controller = openChat(peer);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // What btn_take_picture keeps for the camera's answer (its file:// output Uri cannot be
        // started under Robolectric, so the field is set as the button sets it).
        File taken = new File(controller.get().getExternalCacheDir(), "taken.jpg");
        byte[] photo = Files.readAllBytes(new File("src/main/res/drawable/default_avatar.png").toPath());
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(photo);
        }
        // mCameraFile is set through reflection before the recreate. The recreated activity must
        // then still know the photo's file.
        java.lang.reflect.Field cameraFile = ChatBaseActivity.class.getDeclaredField("mCameraFile");
        cameraFile.setAccessible(true);
        cameraFile.set(controller.get(), taken);
        controller.recreate(); // the system dropped the chat screen while the camera was open
        // The result reaches the recreated instance with no data intent, so the only way to find
        // the photo is the file kept across recreation.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);

        waitFor("the photo on the other phone", () -> phone.messages(me).size() == 1);
        String picture = new JSONObject(phone.messages(me).get(0).content).getJSONObject("image").getString("path");
        // The photo's upload must hold exactly the bytes written to the camera file.
        assertArrayEquals(photo, upload(picture));
    }

    @Test
    public void aVoiceNoteTappedTwiceWhileDownloadingStopsAndPlaysOnTheNextTap() throws Exception {
        User me = Users.doctor("蒋医生");
        User peer = Users.doctor("韩医生");
        Im.Phone phone = Im.phone(peer);
        signIn(me, peer);
        ChatActivity chat = openChat(peer).get();
        synchronized (Backend.shared().files) {
            Backend.shared().files.data.put("voice2-" + peer.id, "#!AMR\n a voice".getBytes());
        }
        phone.im.sendMessage(phone.im.createVoiceMessage(new Session(),
                com.telvizo.im.db.dao.User.build(String.valueOf(me.id), me.chatId), 2, "voice2-" + peer.id, 2));
        waitFor("the voice note on screen", () -> types(chat).size() == 1);
        // The media player shadow is told the clip lasts 2000 ms, so playback can start under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ImageView play = Im.row(chat, 0).findViewById(R.id.iv_picture);

        play.performClick(); // starts the download
        play.performClick(); // the user changes their mind before it ends
        // The download still finishes and caches the file, even though the second tap stopped
        // playback.
        waitFor("the download", () -> FileCache.get("voice2-" + peer.id, "file").exists());
        Thread.sleep(500); // the download hands its file back
        later(100);
        // Once the downloaded file is handed back, no animation must be running, because the
        // second tap cancelled playing.
        assertFalse(play.getDrawable() instanceof AnimationDrawable);

        // A third tap must play the note from the cached file.
        play.performClick();
        waitFor("the voice playing", () -> play.getDrawable() instanceof AnimationDrawable
                && ((AnimationDrawable) play.getDrawable()).isRunning());
    }

    /** Logs in as `me`, a friend of `peer`, and lets the IM service sign in. */
    static void signIn(User me, User peer) {
        // Friendship is made both ways under the store lock before logging in, so the peer appears
        // in the friends list that openChat goes through.
        synchronized (Users.store()) {
            me.friends.add(peer.id);
            peer.friends.add(me.id);
        }
        Users.login(me);
        Im.startService();
    }

    /** Opens the chat as "start a chat" does: the friends list (mode 6666), then the friend. */
    static ActivityController<ChatActivity> openChat(User peer) {
        MyFriendsActivity friends = launch(MyFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class).putExtra("go_my_friend", 6666));
        // Waiting for the peer's name means the list has loaded before a row is tapped.
        waitFor("the friends list", () -> texts(friends.getWindow().getDecorView()).contains(peer.name()));
        ListView list = ((PullToRefreshListView) view(friends, R.id.listview)).getRefreshableView();
        try {
            Thread.sleep(1500); // the list takes one tap in 1.5 s (ClickHelperUtils)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The row at position 1 is taken as the peer's row. In these tests the user has only the
        // one friend added by signIn.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat is built from the intent the friends list started, so it gets exactly the
        // extras that list set.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The kinds of the rows (what the adapter picked), top to bottom. */
    static List<String> types(ChatActivity chat) {
        List<String> types = new ArrayList<>();
        ListView list = Im.list(chat);
        // Header and footer rows are skipped, so each item read is a message and the result holds
        // its MIME type.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            types.add(((Message) list.getAdapter().getItem(i)).mine_type);
        }
        return types;
    }

    /** Pulls the list down from its top and lets go. */
    static void pullDown(ChatActivity chat) {
        // The list is first scrolled to its top, because the drag below is meant to start from
        // there.
        Im.list(chat).setSelection(0);
        later(100);
        PullToRefreshListView pull = view(chat, R.id.list);
        long t = SystemClock.uptimeMillis();
        // A down at y 100, small moves to 140 and 150, a jump to 900 and a release there, each 20
        // ms apart, make one long downward drag.
        int[] ys = {100, 140, 150, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        }
    }

    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends one event at (10, 10) whose down time and event time are equal. Callers send DOWN
        // and UP as separate calls, with any hold in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** Long-presses the first message's text and picks an entry of its menu. */
    static void menu(ChatActivity chat, int entry) {
        // The menu is opened by long-pressing the text view of the first row, so it always acts on
        // that row.
        Im.row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu.findViewById(entry));
    }

    static byte[] upload(String id) throws Exception {
        synchronized (Backend.shared().files) {
            // Reads the bytes stored under an upload id while holding the file store's lock.
            return Backend.shared().files.data.get(id);
        }
    }

    static int serverMessages(User from, User to) {
        int n = 0;
        synchronized (Users.store()) {
            // Counts the stored server messages whose sender and receiver chat ids both match,
            // under the store lock. Messages in the other direction are not counted.
            for (JsonObject m : Users.store().imMessages) {
                if (from.chatId.equals(m.get("from_chat_id").getAsString()) && to.chatId.equals(m.get("to_chat_id").getAsString())) n++;
            }
        }
        return n;
    }
}

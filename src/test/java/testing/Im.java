package testing;

import static org.robolectric.Shadows.shadowOf;
import static testing.App.waitFor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.telvizo.im.IMConfig;
import com.telvizo.im.IMContext;
import com.telvizo.im.IMService;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat side of the app in tests: IMService started the way the system starts it, the
 * heartbeat alarm, and other phones running the app's own IM engine (an IMContext each) for other
 * users, all through the replacement's chat server.
 */
public final class Im {
    private static final List<IMContext> opened = new ArrayList<>();

    private Im() {
    }

    /** The app's IM engine. */
    public static IMContext app() {
        return ((IMContextProvider) RuntimeEnvironment.getApplication()).getIMContext();
    }

    /**
     * Starts IMService as the system does after log-in asked for it, and tells it the network is
     * up (the connectivity broadcast a phone hands a newly registered receiver); waits until the
     * app has signed in to the chat server.
     */
    public static void startService() {
        Robolectric.buildService(IMService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        opened.add(app());
        waitFor("the app signed in to the chat server", () -> app().isOnline());
    }

    /** The heartbeat alarm that the IM engine set goes off once. */
    public static void heartbeat() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        PendingIntent ping = shadowOf(alarms).peekNextScheduledAlarm().operation;
        try {
            ping.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        App.waitFor("the heartbeat", () -> true);
    }

    /** Closes every IM connection a test opened. */
    public static void shutdown() {
        for (IMContext im : opened) im.shutdown();
        opened.clear();
    }

    public static ListView list(ChatActivity chat) {
        return ((PullToRefreshListView) App.view(chat, R.id.list)).getRefreshableView();
    }

    /** The row the list shows for the message at `position`. */
    public static View row(ChatActivity chat, int position) {
        ListView list = list(chat);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The texts of the text rows, top to bottom. */
    public static List<String> shown(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(chat).getAdapter().getCount() - list(chat).getHeaderViewsCount() - list(chat).getFooterViewsCount(); i++) {
            TextView text = row(chat, i).findViewById(R.id.tv_chatcontent);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Another phone with the app, on which the user signs in (and gets an IM password). */
    public static Phone phone(User u) {
        return new Phone(u);
    }

    /** A phone of its own: its own database files, and its broadcasts stay on it. */
    public static final class Phone extends ContextWrapper {
        public final User user;
        public final IMContext im;
        public final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<>());
        private final String token;

        Phone(User u) {
            super(RuntimeEnvironment.getApplication());
            user = u;
            token = Users.store().signIn(u);
            final byte[] key = Users.store().newImKey(u);
            im = new IMContext(this).config(new IMConfig() {
                public String getChatId() {
                    return user.chatId;
                }

                public String getUserId() {
                    return String.valueOf(user.id);
                }

                public String getToken() {
                    return token;
                }

                public byte[] getKey() {
                    return key;
                }
            });
            try {
                im.config(URI.create("tcp://127.0.0.1:" + Backend.shared().im.port())).connect(true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            opened.add(im);
            waitFor(u.name() + "'s phone signed in", im::isOnline);
        }

        @Override
        public File getDatabasePath(String name) {
            return super.getDatabasePath("phone-" + name);
        }

        @Override
        public void sendBroadcast(Intent intent) {
            broadcasts.add(intent);
        }

        /** Posts to the API as the app on this phone does (JSON body, the user's token); the answer. */
        public JsonObject post(String path, JsonObject body) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(Backend.shared().apiHost() + path).openConnection();
                c.setRequestMethod("POST");
                c.setRequestProperty("X-AUTH-TOKEN", token);
                c.setRequestProperty("Content-Type", "application/json");
                c.setDoOutput(true);
                c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sends a text as the chat screen does. */
        public void send(User to, String text) {
            im.sendMessage(im.createTextMessage(new Session(), com.telvizo.im.db.dao.User.build(String.valueOf(to.id), to.chatId), 2, text));
        }

        /** The newest messages of the session with `peer` in this phone's store, oldest first. */
        public List<Message> messages(User peer) {
            List<Message> list = im.getMessages(peer.chatId);
            Collections.reverse(list);
            return list;
        }

        public List<String> texts(User peer) {
            List<String> texts = new ArrayList<>();
            for (Message m : messages(peer)) texts.add(m.content);
            return texts;
        }
    }
}

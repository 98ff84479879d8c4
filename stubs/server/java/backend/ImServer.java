package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend replacement (not the real server): the chat server the app's IM engine
 * (com.telvizo.im.client) talks to over TCP, one thread per connection. A frame is
 * short version | short type | int size | AES/ECB/PKCS5 of the JSON body; the first frame of a
 * connection (the AuthRequest) is under the app's built-in default key, every later frame in
 * both directions under the key im/password/_refresh last gave the user. It signs users in by
 * HTTP token and chat id (a second sign-in of the same user takes the place of the first, which
 * gets Offline), stores one-to-one messages with a msg_id counted per session, relays them to
 * the receiver's connection or keeps them as unread, and answers pulls, read acks and pings. It
 * pushes a user's system unread counts (10 new-friend requests waiting, 30 notices) at sign-in and
 * whenever the Store says they may have changed, and answers system syncs and acks with them.
 */
public class ImServer {
    static final byte[] DEFAULT_KEY = "PLACEHOLDER_KEY_".getBytes(StandardCharsets.US_ASCII);
    static final int PING = 1, AUTH = 2, PULL = 4, READ_ACK = 5, SEND = 6, SYSTEM_SYNC = 7, SYSTEM_ACK = 8;
    static final int PING_RESPONSE = 101, AUTH_RESPONSE = 102, UNREAD_MSG = 103, PULL_RESPONSE = 104,
            READ_ACK_RESPONSE = 105, SEND_RESPONSE = 106, SYSTEM_UNREAD = 107, SYSTEM_ACK_RESPONSE = 108, OFFLINE = 200;
    static final int NEW_FRIEND = 10, NOTICE = 30;

    private final Store store;
    private final ServerSocket server;
    private final AtomicLong nextConnection = new AtomicLong(1);
    /** The signed-in connection of each chat id. */
    private final Map<String, Connection> online = new LinkedHashMap<>();

    private ImServer(Store store, ServerSocket server) {
        this.store = store;
        this.server = server;
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one). */
    public static ImServer start(Store store, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        ImServer im = new ImServer(store, socket);
        store.systemChanged = im::pushSystemUnread;
        daemon(im::accept, "im-accept");
        return im;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable run, String name) {
        Thread t = new Thread(run, name);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection c = new Connection(server.accept());
                daemon(c::serve, "im-connection-" + c.id);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's socket; `key` is the default key until the user has signed in. */
    private class Connection {
        final long id = nextConnection.getAndIncrement();
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        byte[] key = DEFAULT_KEY;
        User user;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        void serve() {
            try {
                while (true) {
                    in.readShort();
                    int type = in.readShort();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    String json = new String(aes(Cipher.DECRYPT_MODE, key, body), StandardCharsets.UTF_8);
                    JsonObject request = JsonParser.parseString(json).getAsJsonObject();
                    if (user == null) {
                        if (type != AUTH || !signIn(request)) break;
                    } else {
                        answer(type, request);
                    }
                }
            } catch (Exception e) {
                // the client went away or sent what is not a frame
            } finally {
                close();
            }
        }

        boolean signIn(JsonObject request) {
            String chatId = Api.str(request, "user_chat_id");
            byte[] userKey;
            User u;
            synchronized (store) {
                u = store.userByToken(Api.str(request, "token"));
                User known = store.userByChatId(chatId == null ? "" : chatId);
                userKey = known == null ? null : store.imKeys.get(known.id);
                if (u != known) u = null;
            }
            if (userKey != null) key = userKey;
            if (u == null || userKey == null) {
                // a wrong or revoked token for a known chat id: that user's phone is told it is signed out
                if (userKey != null) send(OFFLINE, new JsonObject());
                return false;
            }
            user = u;
            Connection previous;
            synchronized (online) {
                previous = online.put(u.chatId, this);
            }
            if (previous != null) {
                previous.send(OFFLINE, new JsonObject());
                previous.close();
            }
            JsonObject response = new JsonObject();
            response.add("request_id", request.get("request_id"));
            response.addProperty("user_chat_id", u.chatId);
            response.addProperty("chat_id", String.valueOf(id));
            response.addProperty("timestamp", System.currentTimeMillis());
            send(AUTH_RESPONSE, response);
            for (JsonObject unread : backlog(u.chatId)) send(UNREAD_MSG, unread);
            send(SYSTEM_UNREAD, systemUnread(u, new JsonPrimitive(0)));
            return true;
        }

        void answer(int type, JsonObject request) {
            JsonObject response = new JsonObject();
            response.add("request_id", request.get("request_id"));
            switch (type) {
                case PING:
                    response.addProperty("user_chat_id", user.chatId);
                    send(PING_RESPONSE, response);
                    break;
                case SEND:
                    sendMessage(this, request.getAsJsonObject("msg"));
                    break;
                case PULL:
                    response.add("max_msg_id", request.get("max_msg_id"));
                    response.add("request_type", request.get("request_type"));
                    response.add("messages", pull(user.chatId, request));
                    send(PULL_RESPONSE, response);
                    break;
                case READ_ACK:
                    synchronized (store) {
                        store.imUnread.remove(user.chatId + ">" + Api.str(request, "remote_chat_id"));
                    }
                    send(READ_ACK_RESPONSE, response);
                    break;
                case SYSTEM_SYNC:
                    send(SYSTEM_UNREAD, systemUnread(user, request.get("request_id")));
                    break;
                case SYSTEM_ACK:
                    int system = request.get("type").getAsInt();
                    synchronized (store) {
                        List<JsonObject> read = system == NEW_FRIEND ? store.friendRequests : system == NOTICE ? store.notices : new ArrayList<>();
                        for (JsonObject r : read) {
                            if (r.get("to").getAsLong() == user.id) r.addProperty("read", true);
                        }
                    }
                    send(SYSTEM_ACK_RESPONSE, response);
                    pushSystemUnread(user.id);
                    break;
                default:
                    break;
            }
        }

        void send(int type, JsonObject body) {
            try {
                byte[] data = aes(Cipher.ENCRYPT_MODE, key, Api.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                synchronized (this) {
                    DataOutputStream frame = new DataOutputStream(out);
                    frame.writeShort(1);
                    frame.writeShort(type);
                    frame.writeInt(data.length);
                    frame.write(data);
                    frame.flush();
                }
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            synchronized (online) {
                if (user != null) online.remove(user.chatId, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Cipher "AES" (ECB, PKCS5 padding), as the app's AES128 uses it. */
    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** Stores the message, answers the sender and hands it on to the receiver (or keeps it unread). */
    private void sendMessage(Connection from, JsonObject msg) {
        String to = Api.str(msg, "to_chat_id");
        JsonObject response = new JsonObject();
        response.addProperty("user_chat_id", from.user.chatId);
        response.add("type", msg.get("type"));
        response.addProperty("remote_chat_id", to);
        response.add("msg_r_id", msg.get("r_id"));
        JsonObject stored = null;
        int unread = 0;
        synchronized (store) {
            if (store.userByChatId(to == null ? "" : to) == null) {
                response.addProperty("status", 404);
            } else {
                stored = msg.deepCopy();
                stored.addProperty("from_chat_id", from.user.chatId);
                stored.addProperty("msg_id", session(from.user.chatId, to).size() + 1);
                stored.addProperty("send_time", System.currentTimeMillis());
                store.imMessages.add(stored);
                unread = store.imUnread.merge(to + ">" + from.user.chatId, 1, Integer::sum);
                response.add("msg_id", stored.get("msg_id"));
                response.addProperty("status", 200);
                response.add("send_time", stored.get("send_time"));
            }
        }
        from.send(SEND_RESPONSE, response);
        Connection receiver;
        synchronized (online) {
            receiver = online.get(to);
        }
        if (stored != null && receiver != null) receiver.send(UNREAD_MSG, unreadMsg(stored, unread));
    }

    /** Sends the user's system unread counts to the connection the user is signed in on, if any. */
    private void pushSystemUnread(long userId) {
        User u = store.user(userId);
        Connection c;
        synchronized (online) {
            c = u == null ? null : online.get(u.chatId);
        }
        if (c != null) c.send(SYSTEM_UNREAD, systemUnread(u, new JsonPrimitive(0)));
    }

    /** A SyncSystemUnreadResponse: the requests waiting and the notices that the user has not read. */
    private JsonObject systemUnread(User u, JsonElement requestId) {
        int friends = 0, notices = 0;
        synchronized (store) {
            for (JsonObject r : store.friendRequests) {
                if (unread(r, u) && r.get("status").getAsInt() == MessageApi.WAITING) friends++;
            }
            for (JsonObject n : store.notices) {
                if (unread(n, u)) notices++;
            }
        }
        JsonArray unreads = new JsonArray();
        for (int[] count : new int[][]{{NEW_FRIEND, friends}, {NOTICE, notices}}) {
            JsonObject system = new JsonObject();
            system.addProperty("system_type", count[0]);
            system.addProperty("content", "{\"unread\":" + count[1] + "}");
            unreads.add(system);
        }
        JsonObject response = new JsonObject();
        response.add("request_id", requestId);
        response.addProperty("status", 200);
        response.addProperty("user_id", String.valueOf(u.id));
        response.add("unreads", unreads);
        return response;
    }

    /** A request or notice to the user that the user has not read. */
    private static boolean unread(JsonObject o, User u) {
        return o.get("to").getAsLong() == u.id && !(o.has("read") && o.get("read").getAsBoolean());
    }

    /** The messages between two chat ids, in msg_id order. */
    private List<JsonObject> session(String a, String b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.imMessages) {
            String from = Api.str(m, "from_chat_id"), to = Api.str(m, "to_chat_id");
            if (a.equals(from) && b.equals(to) || b.equals(from) && a.equals(to)) list.add(m);
        }
        return list;
    }

    /** NEW and POINTED: min < msg_id <= max; OLD: min <= msg_id < max; the newest `limit`, ascending. */
    private JsonArray pull(String chatId, JsonObject request) {
        long max = request.get("max_msg_id").getAsLong();
        long min = request.get("min_msg_id").getAsLong();
        boolean old = request.get("request_type").getAsInt() == 2;
        int limit = request.has("limit") ? request.get("limit").getAsInt() : 10;
        String remote = Api.str(request, "remote_chat_id");
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonObject m : session(chatId, remote == null ? "" : remote)) {
                long id = m.get("msg_id").getAsLong();
                if (old ? min <= id && id < max : min < id && id <= max) found.add(m.deepCopy());
            }
        }
        found.sort(Comparator.comparingLong(m -> m.get("msg_id").getAsLong()));
        JsonArray messages = new JsonArray();
        for (JsonObject m : found.subList(Math.max(0, found.size() - limit), found.size())) messages.add(m);
        return messages;
    }

    /** One UnreadMsg for each session with messages the user has not read. */
    private List<JsonObject> backlog(String chatId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, Integer> e : store.imUnread.entrySet()) {
                if (!e.getKey().startsWith(chatId + ">")) continue;
                List<JsonObject> session = session(chatId, e.getKey().substring(chatId.length() + 1));
                if (!session.isEmpty()) list.add(unreadMsg(session.get(session.size() - 1), e.getValue()));
            }
        }
        return list;
    }

    private static JsonObject unreadMsg(JsonObject msg, int count) {
        JsonObject unread = new JsonObject();
        unread.addProperty("request_id", 0);
        unread.add("msg", msg.deepCopy());
        unread.addProperty("count", count);
        return unread;
    }
}

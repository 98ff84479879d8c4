package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: the message tab. Notices (who replied to, liked or invited the
 * user, on what): the unread ones are "new" and become history once fetched. Friend requests sent
 * to the user, with the senders' profiles, read once listed, agreed or ignored by the user. A
 * request's status is seen from its receiver: 201 waiting, 203 agreed, 205 ignored. Each change
 * tells the chat server, which pushes the user's counts.
 */
public class MessageApi extends Api {
    static final int WAITING = 201;
    static final int AGREED = 203;
    static final int IGNORED = 205;

    MessageApi(Store store) {
        super(store);
        on("GET", "message/notify/new", true, req -> notices(req, false));
        on("GET", "message/notify/history", true, req -> notices(req, true));
        on("GET", "connection/friends/requests", true, this::requests);
        on("POST", "friends/process", true, this::process);
        on("POST", "friends/ignore", true, this::ignore);
    }

    /** The user's notices, newest first, with what they refer to and who sent them. */
    private Res notices(Req req, boolean history) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> posts = new LinkedHashMap<>();
        Map<Long, JsonObject> profiles = new LinkedHashMap<>();
        synchronized (store) {
            for (int i = store.notices.size() - 1; i >= 0; i--) {
                JsonObject n = store.notices.get(i);
                if (n.get("to").getAsLong() != req.user.id || n.get("read").getAsBoolean() != history) continue;
                list.add(n.deepCopy());
                n.addProperty("read", true);
                JsonObject post = post(n.get("ref_id").getAsLong(), n.get("ref_type").getAsInt());
                if (post != null) posts.put(str(post, "id"), post);
                for (String key : new String[]{"from_user", "to_user"}) {
                    User u = store.user(n.get(key).getAsLong());
                    if (u != null) profiles.put(u.id, store.view(u, req.user));
                }
            }
        }
        store.systemChanged.accept(req.user.id);
        return ok(list, map("posts", posts.values(), "profiles", profiles.values()));
    }

    /** What a notice refers to, as NoticePostInfo: a discussion or article (1, 2) or an event (4). */
    private JsonObject post(long id, int refType) {
        if (refType == 1 || refType == 2) {
            for (JsonObject c : store.contents) {
                if (c.get("id").getAsLong() != id) continue;
                JsonObject p = new JsonObject();
                for (String key : new String[]{"id", "title", "content", "type", "images", "creator", "created", "updated"}) {
                    if (c.has(key)) p.add(key, c.get(key));
                }
                p.add("type_name", c.get("channel_name"));
                return p;
            }
        }
        if (refType == 4) {
            JsonObject e = EventApi.event(store, String.valueOf(id));
            if (e != null) {
                return GSON.toJsonTree(map("id", id, "title", str(e, "title"), "content", str(e, "summary"),
                        "type", 4, "type_name", "活动", "creator", e.get("creater"))).getAsJsonObject();
            }
        }
        return null;
    }

    /** Requests sent to the user, newest first, paged by from and size. */
    private Res requests(Req req) {
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            for (int i = store.friendRequests.size() - 1; i >= 0; i--) {
                JsonObject r = store.friendRequests.get(i);
                if (r.get("to").getAsLong() == req.user.id) all.add(r);
            }
            for (JsonObject r : all) r.addProperty("read", true);
            store.systemChanged.accept(req.user.id);
            int from = Math.min(Math.max(req.qInt("from", 0), 0), all.size());
            List<JsonObject> part = all.subList(from, Math.min(from + req.qInt("size", 10), all.size()));
            List<Object> profiles = new ArrayList<>();
            for (JsonObject r : part) {
                User sender = store.user(r.get("user_id").getAsLong());
                if (sender != null) profiles.add(store.view(sender, req.user));
            }
            List<Object> rows = new ArrayList<>();
            for (JsonObject r : all) {
                rows.add(map("user_id", r.get("user_id"), "status", r.get("status"), "ticket", r.get("ticket"),
                        "message", r.get("message")));
            }
            return page(rows, from, req.qInt("size", 10), map("profiles", profiles));
        }
    }

    /** Agrees to (action "allow") or refuses a request sent to the user, found by its ticket. */
    private Res process(Req req) {
        JsonObject b = req.body();
        synchronized (store) {
            for (JsonObject r : store.friendRequests) {
                if (r.get("to").getAsLong() != req.user.id || !r.get("ticket").getAsString().equals(str(b, "ticket"))) continue;
                if (r.get("status").getAsInt() != WAITING) return fail("该请求已处理");
                boolean allow = "allow".equals(str(b, "action"));
                r.addProperty("status", allow ? AGREED : IGNORED);
                User sender = store.user(r.get("user_id").getAsLong());
                if (allow && sender != null) {
                    sender.friends.add(req.user.id);
                    req.user.friends.add(sender.id);
                    JsonElement hide = r.get("hide_friend");
                    if (hide != null && !hide.isJsonNull() && hide.getAsBoolean()) sender.hiddenFriends.add(req.user.id);
                }
                store.systemChanged.accept(req.user.id);
                return done();
            }
        }
        return fail("好友请求不存在");
    }

    /** Ignores the user_id: a request of theirs that waits for the user is refused. */
    private Res ignore(Req req) {
        long other = Long.parseLong(str(req.body(), "user_id"));
        synchronized (store) {
            for (JsonObject r : store.friendRequests) {
                if (r.get("to").getAsLong() == req.user.id && r.get("user_id").getAsLong() == other
                        && r.get("status").getAsInt() == WAITING) {
                    r.addProperty("status", IGNORED);
                }
            }
            store.ignoredPeople.computeIfAbsent(req.user.id, k -> new java.util.HashSet<>()).add(other);
        }
        store.systemChanged.accept(req.user.id);
        return done();
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: the discovery tab and events. The discovery page (its rows and
 * the newest events), the event list, one event, and an event's feed: posts (the post names its
 * event by the event's title in tag[0]), likes and comments. Likes and comments on someone else's
 * post leave that user a notice about the event.
 */
public class EventApi extends Api {

    EventApi(Store store) {
        super(store);
        synchronized (store) {
            if (store.discover.isEmpty()) {
                store.discover.add(row("store", "积分商城", "http://m.app.example/daily/store?inapp=1"));
                store.discover.add(row("guide", "临床指南", "http://m.app.example/daily/guide?inapp=1"));
            }
        }
        on("GET", "discovery/page", true, req -> {
            synchronized (store) {
                List<JsonObject> events = recent();
                return ok(map("discover", store.discover, "event", events.subList(0, Math.min(2, events.size()))));
            }
        });
        on("GET", "event/_recent", true, req -> {
            synchronized (store) {
                return page(recent(), req.qInt("from", 0), req.qInt("size", 10), null);
            }
        });
        on("GET", "event/{id}", true, req -> {
            JsonObject e = event(store, req.params.get("id"));
            return e == null ? fail("活动不存在") : ok(List.of(e));
        });
        on("GET", "event/{id}/feeds", true, this::feeds);
        on("POST", "feed", true, this::post);
        on("POST", "feed/{id}/like", true, req -> like(req, true));
        on("DELETE", "feed/{id}/like", true, req -> like(req, false));
        on("POST", "feed/comment", true, this::comment);
    }

    private static JsonObject row(String tag, String title, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("tag", tag);
        o.addProperty("title", title);
        o.addProperty("icon", "");
        o.addProperty("url", url);
        return o;
    }

    /** Events, the newest first. */
    private List<JsonObject> recent() {
        List<JsonObject> list = new ArrayList<>(store.events);
        java.util.Collections.reverse(list);
        return list;
    }

    static JsonObject event(Store store, String id) {
        synchronized (store) {
            for (JsonObject e : store.events) {
                if (id.equals(str(e, "id"))) return e;
            }
        }
        return null;
    }

    private JsonObject feed(long id) {
        for (JsonObject f : store.feeds) {
            if (f.get("feed_id").getAsLong() == id) return f;
        }
        return null;
    }

    /** The feed as `viewer` sees it: whether they like it, the count and the likers' names. */
    private JsonObject view(JsonObject feed, User viewer) {
        JsonObject o = feed.deepCopy();
        JsonArray likers = (JsonArray) o.remove("likers");
        List<String> names = new ArrayList<>();
        boolean liked = false;
        for (JsonElement id : likers) {
            User u = store.user(id.getAsLong());
            if (u != null) names.add(u.name());
            liked |= id.getAsLong() == viewer.id;
        }
        o.addProperty("is_liked", liked);
        o.addProperty("like_count", likers.size());
        o.addProperty("like_summary", String.join("、", names));
        return o;
    }

    /** An event's posts, newest first, with the profiles of everyone who wrote in them. */
    private Res feeds(Req req) {
        synchronized (store) {
            JsonObject event = event(store, req.params.get("id"));
            if (event == null) return fail("活动不存在");
            List<JsonObject> all = new ArrayList<>();
            for (int i = store.feeds.size() - 1; i >= 0; i--) {
                JsonObject f = store.feeds.get(i);
                if (req.params.get("id").equals(str(f, "event_id"))) all.add(view(f, req.user));
            }
            int from = Math.min(Math.max(req.qInt("from", 0), 0), all.size());
            List<JsonObject> part = all.subList(from, Math.min(from + req.qInt("size", 10), all.size()));
            Map<Long, JsonObject> profiles = new LinkedHashMap<>();
            for (JsonObject f : part) {
                profile(profiles, f.get("user_id").getAsLong(), req.user);
                for (JsonElement c : f.getAsJsonArray("comments")) {
                    profile(profiles, c.getAsJsonObject().get("user_id").getAsLong(), req.user);
                    profile(profiles, c.getAsJsonObject().get("reply_to_user_id").getAsLong(), req.user);
                }
            }
            return page(all, from, req.qInt("size", 10), map("event", event, "profiles", profiles.values()));
        }
    }

    private void profile(Map<Long, JsonObject> profiles, long id, User viewer) {
        User u = store.user(id);
        if (u != null) profiles.put(id, store.view(u, viewer));
    }

    /** A post to the event whose title is tag[0]. */
    private Res post(Req req) {
        JsonObject b = req.body();
        JsonArray tags = b.has("tag") && b.get("tag").isJsonArray() ? b.getAsJsonArray("tag") : new JsonArray();
        String title = tags.size() > 0 && !tags.get(0).isJsonNull() ? tags.get(0).getAsString() : null;
        String content = str(b, "content");
        if (content == null || content.trim().isEmpty()) return fail("请输入内容");
        synchronized (store) {
            JsonObject event = null;
            for (JsonObject e : recent()) {
                if (title != null && title.equals(str(e, "title"))) {
                    event = e;
                    break;
                }
            }
            if (event == null) return fail("活动不存在");
            JsonObject f = newPost(store, event, req.user, content,
                    b.has("image_id") && b.get("image_id").isJsonArray() ? b.getAsJsonArray("image_id") : new JsonArray());
            return ok(view(f, req.user), map("profiles", List.of(store.view(req.user, req.user))));
        }
    }

    /** Adds a post by `author` to the event's feed, as a post from the app is stored. */
    public static JsonObject newPost(Store store, JsonObject event, User author, String content, JsonArray images) {
        synchronized (store) {
            JsonObject f = new JsonObject();
            f.addProperty("feed_id", store.id());
            f.addProperty("event_id", str(event, "id"));
            f.addProperty("post_id", Long.parseLong(str(event, "id")));
            f.addProperty("ref_id", Long.parseLong(str(event, "id")));
            f.addProperty("post_type", 4); // 4: a post on an event
            f.addProperty("user_id", author.id);
            f.addProperty("content", content);
            f.add("images", images);
            f.addProperty("create_time", System.currentTimeMillis());
            f.addProperty("is_anonymous", false);
            f.addProperty("offical_count", 0);
            f.add("comments", new JsonArray());
            f.add("likers", new JsonArray());
            store.feeds.add(f);
            return f;
        }
    }

    private Res like(Req req, boolean like) {
        synchronized (store) {
            JsonObject f = feed(req.p("id"));
            if (f == null) return fail("动态不存在");
            JsonArray likers = f.getAsJsonArray("likers");
            boolean had = false;
            for (int i = likers.size() - 1; i >= 0; i--) {
                if (likers.get(i).getAsLong() == req.user.id) {
                    had = true;
                    if (!like) likers.remove(i);
                }
            }
            if (like && !had) {
                likers.add(req.user.id);
                notice(f, f.get("user_id").getAsLong(), req.user, 2, null);
            }
            JsonObject v = view(f, req.user);
            return ok(map("like_count", v.get("like_count"), "likes_summary", v.get("like_summary"),
                    "is_liked", v.get("is_liked"), "target_id", f.get("feed_id"), "target_type", 1));
        }
    }

    /** A comment on a post, or (reply_to_user_id not 0) a reply to someone in its comments. */
    private Res comment(Req req) {
        JsonObject b = req.body();
        String content = str(b, "content");
        if (content == null || content.trim().isEmpty()) return fail("不能回复空内容");
        synchronized (store) {
            JsonObject f = feed(Long.parseLong(str(b, "feed_id")));
            if (f == null) return fail("动态不存在");
            long replyTo = b.has("reply_to_user_id") ? b.get("reply_to_user_id").getAsLong() : 0;
            JsonObject c = newComment(store, f, req.user, content, replyTo);
            notice(f, replyTo != 0 ? replyTo : f.get("user_id").getAsLong(), req.user, 1, content);
            return ok(c, map("profiles", List.of(store.view(req.user, req.user))));
        }
    }

    /** Adds a comment by `author` to the post (replying to reply_to_user_id when not 0). */
    public static JsonObject newComment(Store store, JsonObject feed, User author, String content, long replyTo) {
        synchronized (store) {
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", store.id());
            c.addProperty("reply_to_feed_id", feed.get("feed_id").getAsLong());
            c.addProperty("create_time", System.currentTimeMillis());
            c.addProperty("content", content);
            c.addProperty("reply_to_user_id", replyTo);
            c.addProperty("user_id", author.id);
            feed.getAsJsonArray("comments").add(c);
            return c;
        }
    }

    /** Tells `to` (unless it is the actor) what the actor did on a post of an event. */
    private void notice(JsonObject feed, long to, User actor, int type, String message) {
        if (to != actor.id && feed.has("event_id")) {
            store.notice(to, actor.id, type, message, Long.parseLong(str(feed, "event_id")), 4);
        }
    }
}

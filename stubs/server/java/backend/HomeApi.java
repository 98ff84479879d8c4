package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend replacement: the home feed and channels. Channels and their tags are in
 * Store.channels (made by the editors: channel() adds one), discussions and articles (Subject) in
 * Store.contents, and the comments on them (FeedDto, with the replies in "comments") in
 * Store.feeds. A record keeps the ids of the users who like it in "likers"; replies, likes and
 * invitations leave a notice for the user they concern.
 */
public class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
        on("GET", "channel/home_page", true, req -> {
            synchronized (store) {
                List<JsonObject> channels = new ArrayList<>();
                for (JsonObject c : store.channels) channels.add(channelView(c, req.user));
                return subjects(req, newestFirst(store.contents), map("channels", channels));
            }
        });
        on("GET", "advertisement/home_page", true, req -> {
            synchronized (store) {
                return ok(new ArrayList<>(store.ads));
            }
        });
        on("GET", "channel/recommend", true, this::recommend);
        on("GET", "channel/contents", true, this::contents);
        on("GET", "channel/content/{id}", true, req -> {
            synchronized (store) {
                JsonObject c = find(store.contents, "id", req.p("id"));
                if (c == null) return fail("内容不存在");
                User author = store.user(c.get("creator").getAsLong());
                return ok(view(c, req.user, "isliked"), map("author", author == null ? null : store.view(author, req.user)));
            }
        });
        on("GET", "channel/tags", true, this::tags);
        on("POST", "channel/tags/interest", true, this::interest);
        on("POST", "channel/discuss/publish", true, this::publishDiscussion);
        on("GET", "channel/feed/{id}", true, this::comments);
        on("POST", "channel/feed/publish", true, this::publishComment);
        on("POST", "channel/comment/publish", true, this::reply);
        on("PUT", "channel/like/{id}", true, req -> like(req, true));
        on("PUT", "channel/unlike/{id}", true, req -> like(req, false));
        on("GET", "channel/invitee", true, req -> {
            List<Object> friends = new ArrayList<>();
            synchronized (store) {
                for (long id : req.user.friends) friends.add(store.view(store.user(id), req.user));
            }
            return ok(friends);
        });
        on("POST", "channel/invite", true, this::invite);
    }

    /** A new channel with these tags, in which users may publish when clientPublish is set. */
    public static JsonObject channel(Store store, String name, boolean clientPublish, String... tags) {
        synchronized (store) {
            JsonObject c = new JsonObject();
            c.addProperty("id", store.id());
            c.addProperty("name", name);
            c.add("avatar", null);
            c.addProperty("has_tag", tags.length > 0);
            c.addProperty("client_publish", clientPublish);
            c.addProperty("created", String.valueOf(System.currentTimeMillis()));
            c.addProperty("creator", "0");
            c.addProperty("certified_only", false);
            JsonArray list = new JsonArray();
            for (String tag : tags) {
                JsonObject t = new JsonObject();
                t.addProperty("id", store.id());
                t.addProperty("parent_id", 0);
                t.addProperty("name", tag);
                list.add(t);
            }
            c.add("tags", list);
            store.channels.add(c);
            return c;
        }
    }

    /** A new discussion (type 1) or article (type 2) by the author in the channel, with tags by id. */
    public static JsonObject content(Store store, JsonObject channel, User author, int type, String title,
                                     String text, List<String> tagIds, List<String> images, boolean anonymous) {
        synchronized (store) {
            JsonObject c = new JsonObject();
            long now = System.currentTimeMillis();
            c.addProperty("id", store.id());
            c.addProperty("type", type);
            c.addProperty("channel_id", channel.get("id").getAsLong());
            c.addProperty("channel_name", channel.get("name").getAsString());
            c.addProperty("creator", author.id);
            c.addProperty("author", author.name());
            c.addProperty("title", title);
            c.addProperty("content", text);
            c.addProperty("summary", text);
            JsonArray tagNames = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonElement t : channel.getAsJsonArray("tags")) {
                String id = t.getAsJsonObject().get("id").getAsString();
                if (tagIds != null && tagIds.contains(id)) {
                    ids.add(id);
                    tagNames.add(t.getAsJsonObject().get("name"));
                }
            }
            c.add("tags", tagNames);
            c.add("tag_ids", ids);
            c.add("images", GSON.toJsonTree(images == null ? new ArrayList<String>() : images));
            c.addProperty("is_anonymous", anonymous);
            c.addProperty("like_count", 0);
            c.addProperty("like_summary", "");
            c.addProperty("comment_count", 0);
            c.addProperty("virtual_count", 0);
            c.addProperty("click_count", 0);
            c.addProperty("created", now);
            c.addProperty("updated", now);
            c.addProperty("status", 1);
            c.add("likers", new JsonArray());
            store.contents.add(c);
            return c;
        }
    }

    private Res recommend(Req req) {
        synchronized (store) {
            JsonObject channel = find(store.channels, "id", Long.parseLong(req.q("channel_id")));
            String refused = refused(channel, req.user);
            if (refused != null) return fail(refused);
            Set<String> mine = new LinkedHashSet<>();
            for (JsonObject i : interests(req.user, channel)) mine.add(i.get("parent_id").getAsString());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newestFirst(store.contents)) {
                if (c.get("channel_id").getAsLong() != channel.get("id").getAsLong()) continue;
                if (mine.isEmpty() || intersects(c.getAsJsonArray("tag_ids"), mine)) list.add(c);
            }
            return subjects(req, list, map());
        }
    }

    private Res contents(Req req) {
        synchronized (store) {
            JsonObject channel = find(store.channels, "id", Long.parseLong(req.q("channel_id")));
            String refused = refused(channel, req.user);
            if (refused != null) return fail(refused);
            String tag = req.q("tag");
            String keyword = req.q("keyword");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newestFirst(store.contents)) {
                if (c.get("channel_id").getAsLong() != channel.get("id").getAsLong()) continue;
                // tag 0 is the square's "all tags" entry
                if (tag != null && !tag.isEmpty() && !"0".equals(tag) && !intersects(c.getAsJsonArray("tag_ids"), Set.of(tag))) continue;
                if (keyword != null && !keyword.isEmpty() && !(str(c, "content") + str(c, "title")).contains(keyword)) continue;
                list.add(c);
            }
            return subjects(req, list, map());
        }
    }

    private Res tags(Req req) {
        synchronized (store) {
            JsonObject channel = find(store.channels, "id", Long.parseLong(req.q("channel_id")));
            if (channel == null) return fail("频道不存在");
            return ok(channel.getAsJsonArray("tags"), map("mytags", interests(req.user, channel)));
        }
    }

    /** Replaces the user's interest tags in the channel by the ones sent. */
    private Res interest(Req req) {
        JsonObject b = req.body();
        synchronized (store) {
            JsonObject channel = find(store.channels, "id", b.get("channel_id").getAsLong());
            if (channel == null) return fail("频道不存在");
            store.interests.removeAll(interests(req.user, channel));
            for (JsonElement id : b.getAsJsonArray("tags")) {
                JsonObject tag = find(jsonList(channel.getAsJsonArray("tags")), "id", id.getAsLong());
                if (tag == null) continue;
                JsonObject i = new JsonObject();
                i.addProperty("user_id", req.user.id);
                i.addProperty("channel_id", channel.get("id").getAsLong());
                i.addProperty("id", store.id());
                i.add("parent_id", tag.get("id"));
                i.add("name", tag.get("name"));
                store.interests.add(i);
            }
        }
        return done();
    }

    private Res publishDiscussion(Req req) {
        JsonObject b = req.body();
        String text = str(b, "content");
        if (text == null || text.trim().isEmpty()) return fail("内容不能为空");
        synchronized (store) {
            JsonObject channel = find(store.channels, "id", b.get("channel_id").getAsLong());
            String refused = refused(channel, req.user);
            if (refused != null) return fail(refused);
            if (!channel.get("client_publish").getAsBoolean()) return fail("该频道不能发布讨论");
            JsonObject c = content(store, channel, req.user, 1, str(b, "title"), text,
                    strings(b.get("tags")), strings(b.get("images")), bool(b, "is_anonymous"));
            return ok(view(c, req.user, "isliked"), map("profiles", profiles(List.of(req.user.id), req.user)));
        }
    }

    /** The comments (FeedDto) on a discussion or article, newest first. */
    private Res comments(Req req) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newestFirst(store.feeds)) {
                if (f.has("post_id") && f.get("post_id").getAsLong() == req.p("id")
                        && f.get("post_type").getAsInt() < 3) list.add(f);
            }
            int from = Math.max(req.qInt("from", 0), 0);
            int to = Math.min(from + req.qInt("size", 10), list.size());
            List<Object> page = new ArrayList<>();
            Set<Long> users = new LinkedHashSet<>();
            for (int i = from; i < to; i++) {
                JsonObject f = list.get(i);
                page.add(view(f, req.user, "is_liked"));
                users.add(f.get("user_id").getAsLong());
                for (JsonElement c : f.getAsJsonArray("comments")) {
                    users.add(c.getAsJsonObject().get("user_id").getAsLong());
                    users.add(c.getAsJsonObject().get("reply_to_user_id").getAsLong());
                }
            }
            return ok(page, map("profiles", profiles(users, req.user)));
        }
    }

    /** A comment on a discussion or article; its author is told. */
    private Res publishComment(Req req) {
        JsonObject b = req.body();
        String text = str(b, "content");
        if (text == null || text.trim().isEmpty()) return fail("内容不能为空");
        synchronized (store) {
            JsonObject c = find(store.contents, "id", b.get("post_id").getAsLong());
            if (c == null) return fail("内容不存在");
            int postType = b.has("post_type") ? b.get("post_type").getAsInt() : c.get("type").getAsInt();
            JsonObject f = comment(store, c, req.user, text, strings(b.get("images")), postType, bool(b, "is_anonymous"));
            long author = c.get("creator").getAsLong();
            if (author != req.user.id) store.notice(author, req.user.id, 1, text, c.get("id").getAsLong(), c.get("type").getAsInt());
            return ok(view(f, req.user, "is_liked"), map("profiles", profiles(List.of(req.user.id), req.user)));
        }
    }

    /** A new comment (FeedDto) by the user on the content; the content counts it. */
    public static JsonObject comment(Store store, JsonObject content, User user, String text, List<String> images,
                                     int postType, boolean anonymous) {
        synchronized (store) {
            JsonObject f = new JsonObject();
            f.addProperty("feed_id", store.id());
            f.addProperty("user_id", user.id);
            f.addProperty("content", text);
            f.add("images", GSON.toJsonTree(images == null ? new ArrayList<String>() : images));
            f.addProperty("like_count", 0);
            f.addProperty("like_summary", "");
            f.add("comments", new JsonArray());
            f.add("post_id", content.get("id"));
            f.addProperty("post_type", postType);
            f.add("ref_id", content.get("id"));
            f.addProperty("create_time", System.currentTimeMillis());
            f.addProperty("is_anonymous", anonymous);
            f.addProperty("offical_count", 0);
            f.add("likers", new JsonArray());
            store.feeds.add(f);
            content.addProperty("comment_count", content.get("comment_count").getAsLong() + 1);
            content.addProperty("virtual_count", content.get("virtual_count").getAsLong() + 1);
            return f;
        }
    }

    /** A reply to a comment (to its author, or to reply_to_user_id when given); that user is told. */
    private Res reply(Req req) {
        JsonObject b = req.body();
        String text = str(b, "content");
        if (text == null || text.trim().isEmpty()) return fail("内容不能为空");
        synchronized (store) {
            JsonObject f = find(store.feeds, "feed_id", b.get("reply_to_feed_id").getAsLong());
            if (f == null) return fail("评论不存在");
            long to = b.has("reply_to_user_id") ? b.get("reply_to_user_id").getAsLong() : 0;
            JsonObject r = reply(store, f, req.user, text, to);
            long told = to != 0 ? to : f.get("user_id").getAsLong();
            JsonObject c = find(store.contents, "id", f.get("post_id").getAsLong());
            if (told != req.user.id && c != null) store.notice(told, req.user.id, 1, text, c.get("id").getAsLong(), c.get("type").getAsInt());
            Set<Long> users = new LinkedHashSet<>(List.of(req.user.id));
            if (to != 0) users.add(to);
            return ok(r, map("profiles", profiles(users, req.user)));
        }
    }

    /** A new reply (CommentsDto) by the user under the comment, to user `to` (0: to the comment). */
    public static JsonObject reply(Store store, JsonObject comment, User user, String text, long to) {
        synchronized (store) {
            JsonObject r = new JsonObject();
            r.addProperty("comment_id", store.id());
            r.add("reply_to_feed_id", comment.get("feed_id"));
            r.addProperty("create_time", System.currentTimeMillis());
            r.addProperty("content", text);
            r.addProperty("reply_to_user_id", to);
            r.addProperty("user_id", user.id);
            comment.getAsJsonArray("comments").add(r);
            return r;
        }
    }

    /** Likes (or stops liking) a content (type 1, 2) or a comment (other types); a new like is told. */
    private Res like(Req req, boolean like) {
        long id = req.p("id");
        int type = req.body().has("type") ? req.body().get("type").getAsInt() : 1;
        synchronized (store) {
            boolean content = type == 1 || type == 2;
            JsonObject r = content ? find(store.contents, "id", id) : find(store.feeds, "feed_id", id);
            if (r == null) return fail("内容不存在");
            JsonArray likers = r.getAsJsonArray("likers");
            JsonPrimitive me = new JsonPrimitive(req.user.id);
            boolean had = likers.contains(me);
            if (like && !had) likers.add(me);
            if (!like) likers.remove(me);
            List<String> names = new ArrayList<>();
            for (JsonElement u : likers) names.add(store.user(u.getAsLong()).name());
            r.addProperty("like_count", likers.size());
            r.addProperty("like_summary", String.join("、", names));
            JsonObject c = content ? r : find(store.contents, "id", r.get("post_id").getAsLong());
            long owner = r.get(content ? "creator" : "user_id").getAsLong();
            if (like && !had && owner != req.user.id && c != null) {
                store.notice(owner, req.user.id, 2, null, c.get("id").getAsLong(), c.get("type").getAsInt());
            }
            return ok(map("item_type", type, "like_id", id, "like_count", likers.size(), "item_id", id,
                    "user_id", req.user.id, "like_summary", r.get("like_summary").getAsString()));
        }
    }

    /** Invites users to a content: each of them gets an invitation notice. */
    private Res invite(Req req) {
        JsonObject b = req.body();
        synchronized (store) {
            for (JsonElement id : b.getAsJsonArray("users")) {
                if (store.user(id.getAsLong()) == null) continue;
                store.notice(id.getAsLong(), req.user.id, 3, str(b, "message"), b.get("content_id").getAsLong(), b.get("type").getAsInt());
            }
        }
        return done();
    }

    // ---- helpers (called with the store locked)

    private Res subjects(Req req, List<JsonObject> all, Map<String, Object> meta) {
        int from = Math.max(req.qInt("from", 0), 0);
        int to = Math.min(from + req.qInt("size", 10), all.size());
        List<Object> page = new ArrayList<>();
        Set<Long> authors = new LinkedHashSet<>();
        for (int i = from; i < to; i++) {
            page.add(view(all.get(i), req.user, "isliked"));
            authors.add(all.get(i).get("creator").getAsLong());
        }
        meta.put("profiles", profiles(authors, req.user));
        return ok(page, meta);
    }

    /** What a user sees of a record: without the server's own keys, with whether they like it. */
    private static JsonObject view(JsonObject r, User viewer, String likedKey) {
        JsonObject o = r.deepCopy();
        JsonArray likers = (JsonArray) o.remove("likers");
        o.remove("tag_ids");
        o.addProperty(likedKey, likers != null && likers.contains(new JsonPrimitive(viewer.id)));
        return o;
    }

    private JsonObject channelView(JsonObject c, User viewer) {
        JsonObject o = c.deepCopy();
        o.remove("tags");
        o.remove("certified_only");
        o.addProperty("user_has_tag", !interests(viewer, c).isEmpty());
        return o;
    }

    /** Why the user may not read the channel, or null. */
    private static String refused(JsonObject channel, User u) {
        if (channel == null) return "频道不存在";
        boolean certified = u.profile.has("is_certificated") && u.profile.get("is_certificated").getAsBoolean();
        if (channel.get("certified_only").getAsBoolean() && !certified) return "该频道仅对认证用户开放，请先认证";
        return null;
    }

    private List<JsonObject> interests(User u, JsonObject channel) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : store.interests) {
            if (i.get("user_id").getAsLong() == u.id && i.get("channel_id").getAsLong() == channel.get("id").getAsLong()) list.add(i);
        }
        return list;
    }

    private List<Object> profiles(Collection<Long> ids, User viewer) {
        List<Object> list = new ArrayList<>();
        for (long id : ids) {
            User u = store.user(id);
            if (u != null) list.add(store.view(u, viewer));
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> records, String key, long id) {
        for (JsonObject r : records) {
            if (r.has(key) && r.get(key).getAsLong() == id) return r;
        }
        return null;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) list.add(records.get(i));
        return list;
    }

    private static List<JsonObject> jsonList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static boolean intersects(JsonArray ids, Set<String> wanted) {
        for (JsonElement id : ids) {
            if (wanted.contains(id.getAsString())) return true;
        }
        return false;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) list.add(x.getAsString());
            }
        }
        return list;
    }

    /** true, 1 or "true" / "1". */
    private static boolean bool(JsonObject o, String key) {
        String v = str(o, key);
        return "true".equals(v) || "1".equals(v);
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the backend replacement: reports, and the dynamics of a user's circle (feed/list): the
 * discussions and articles (Store.contents) and the posts and comments (Store.feeds) that the user
 * and their friends wrote, newest first, with the comments on each post.
 */
public class MiscApi extends Api {

    MiscApi(Store store) {
        super(store);
        on("POST", "report", true, req -> {
            JsonObject r = req.body();
            r.addProperty("reporter", req.user.id);
            synchronized (store) {
                store.reports.add(r);
            }
            return done();
        });
        on("GET", "feed/list", true, this::dynamics);
    }

    /** PostInfo {tag, reference {ref_id, ref_type, ref_user_id, title, summary, content, created, images, url}, comments}. */
    private Res dynamics(Req req) {
        List<JsonObject> posts = new ArrayList<>();
        Set<Long> users = new LinkedHashSet<>();
        synchronized (store) {
            Set<Long> circle = new LinkedHashSet<>(req.user.friends);
            circle.add(req.user.id);
            for (JsonObject c : store.contents) {
                long author = c.get("creator").getAsLong();
                if (!circle.contains(author) || (c.has("is_anonymous") && c.get("is_anonymous").getAsBoolean())) continue;
                JsonObject ref = new JsonObject();
                ref.add("ref_id", c.get("id"));
                ref.add("ref_type", c.get("type"));
                ref.addProperty("ref_user_id", author);
                for (String key : new String[]{"title", "summary", "content", "created", "images", "url"}) {
                    if (c.has(key)) ref.add(key, c.get(key));
                }
                posts.add(post(c.get("tags"), ref, new JsonArray()));
                users.add(author);
            }
            for (JsonObject f : store.feeds) {
                long author = f.get("user_id").getAsLong();
                if (!circle.contains(author) || (f.has("is_anonymous") && f.get("is_anonymous").getAsBoolean())) continue;
                JsonObject ref = new JsonObject();
                ref.add("ref_id", f.get("feed_id"));
                ref.addProperty("ref_type", 3);
                ref.addProperty("ref_user_id", author);
                ref.add("content", f.get("content"));
                ref.add("created", f.get("create_time"));
                ref.add("images", f.get("images"));
                JsonArray comments = f.has("comments") ? f.getAsJsonArray("comments") : new JsonArray();
                posts.add(post(null, ref, comments));
                users.add(author);
                for (JsonElement c : comments) users.add(c.getAsJsonObject().get("user_id").getAsLong());
            }
            posts.sort((a, b) -> Long.compare(created(b), created(a)));
            List<JsonObject> profiles = new ArrayList<>();
            for (long id : users) profiles.add(store.view(store.user(id), req.user));
            int size = req.qInt("size", 20);
            return page(posts, (req.qInt("pn", 1) - 1) * size, size, map("profiles", profiles));
        }
    }

    private static JsonObject post(JsonElement tags, JsonObject ref, JsonArray comments) {
        JsonObject p = new JsonObject();
        p.add("tag", tags);
        p.add("reference", ref);
        p.add("comments", comments);
        return p;
    }

    private static long created(JsonObject post) {
        JsonElement c = post.getAsJsonObject("reference").get("created");
        return c == null || c.isJsonNull() ? 0 : c.getAsLong();
    }
}

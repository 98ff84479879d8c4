package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the backend replacement: events. (Only a post on an event so far: the app names the
 * event by its title, the first of the post's tags.)
 */
public class EventApi extends Api {

    EventApi(Store store) {
        super(store);
        on("POST", "feed", true, this::post);
    }

    /** A post (FeedDto, post_type 4) on the event whose title is tag[0]. */
    private Res post(Req req) {
        JsonObject b = req.body();
        String text = str(b, "content");
        if (text == null || text.trim().isEmpty()) return fail("内容不能为空");
        JsonArray tags = b.has("tag") && b.get("tag").isJsonArray() ? b.getAsJsonArray("tag") : new JsonArray();
        String title = tags.size() > 0 && !tags.get(0).isJsonNull() ? tags.get(0).getAsString() : null;
        synchronized (store) {
            JsonObject event = null;
            for (JsonObject e : store.events) {
                if (title != null && title.equals(str(e, "title"))) event = e;
            }
            if (event == null) return fail("活动不存在");
            JsonObject f = new JsonObject();
            f.addProperty("feed_id", store.id());
            f.addProperty("user_id", req.user.id);
            f.addProperty("content", text);
            JsonArray images = new JsonArray();
            if (b.has("image_id") && b.get("image_id").isJsonArray()) {
                for (JsonElement id : b.getAsJsonArray("image_id")) images.add(id);
            }
            f.add("images", images);
            f.addProperty("like_count", 0);
            f.addProperty("like_summary", "");
            f.add("comments", new JsonArray());
            f.addProperty("post_id", event.get("id").getAsLong());
            f.addProperty("post_type", 4);
            f.addProperty("ref_id", event.get("id").getAsLong());
            f.addProperty("create_time", System.currentTimeMillis());
            f.addProperty("is_anonymous", false);
            f.addProperty("offical_count", 0);
            store.feeds.add(f);
            return ok(f, map("profiles", List.of(store.view(req.user, req.user))));
        }
    }
}

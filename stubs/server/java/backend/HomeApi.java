package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the backend replacement: the home feed and channels.
 */
public class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
        on("GET", "channel/home_page", true, this::homePage);
        on("GET", "advertisement/home_page", true, req -> {
            synchronized (store) {
                return ok(new ArrayList<>(store.ads));
            }
        });
        // issue 8 (the smallest channel/content/{id}, for the notices' links): a content and its author
        on("GET", "channel/content/{id}", true, req -> {
            synchronized (store) {
                for (com.google.gson.JsonObject c : store.contents) {
                    if (c.get("id").getAsLong() != req.p("id")) continue;
                    User author = store.user(c.get("creator").getAsLong());
                    return ok(c, map("author", author == null ? null : store.view(author, req.user)));
                }
            }
            return fail("内容不存在");
        });
    }

    /** The newest contents of all channels, a page at a time, with their authors and the channels. */
    private Res homePage(Req req) {
        synchronized (store) {
            List<JsonObject> newest = new ArrayList<>(store.contents);
            Collections.reverse(newest);
            Res res = page(newest, req.qInt("from", 0), req.qInt("size", 10), null);
            JsonObject answer = (JsonObject) res.json;
            Set<Long> creators = new LinkedHashSet<>();
            for (JsonElement subject : answer.getAsJsonArray("result")) {
                creators.add(subject.getAsJsonObject().get("creator").getAsLong());
            }
            List<JsonObject> profiles = new ArrayList<>();
            for (long id : creators) {
                if (store.user(id) != null) profiles.add(store.view(store.user(id), req.user));
            }
            answer.add("meta", GSON.toJsonTree(map("profiles", profiles, "channels", store.channels)));
            return res;
        }
    }
}

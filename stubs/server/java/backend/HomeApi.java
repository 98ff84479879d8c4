package backend;

import java.util.ArrayList;

/**
 * Part of the backend replacement: the home feed and channels.
 */
public class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
        on("GET", "channel/home_page", true, req ->
                ok(new ArrayList<>(), map("profiles", new ArrayList<>(), "channels", new ArrayList<>())));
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
}

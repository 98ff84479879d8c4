package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend replacement: discovery and events.
 */
public class EventApi extends Api {
    /** How many of the newest events the discovery page previews. */
    static final int PREVIEW = 2;

    EventApi(Store store) {
        super(store);
        on("GET", "discovery/page", true, req -> {
            synchronized (store) {
                List<JsonObject> newest = new ArrayList<>(store.events);
                Collections.reverse(newest);
                return ok(map("discover", new ArrayList<>(store.discover),
                        "event", new ArrayList<>(newest.subList(0, Math.min(PREVIEW, newest.size())))));
            }
        });
    }
}

package testing;

import backend.Store;
import backend.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Events in the backend replacement, as the organizers publish them (no screen of the app does). */
public final class Events {
    private Events() {
    }

    /** A published event: type 1 is held in the app, 11 is a web page; links are name, url pairs. */
    public static JsonObject event(String title, int type, String... links) {
        Store store = Users.store();
        JsonObject e = new JsonObject();
        String id = String.valueOf(store.id());
        e.addProperty("id", id);
        e.addProperty("title", title);
        e.addProperty("summary", title + "的简介");
        e.addProperty("url", "http://m.app.example/event/" + id + "?inapp=1");
        e.addProperty("share_url", "http://m.app.example/event/" + id + "/share");
        e.addProperty("place", "北京国际会议中心");
        e.addProperty("start_time", "2026-05-01 09:00:00");
        e.addProperty("end_time", "2026-05-03 18:00:00");
        e.addProperty("create_time", "2026-04-01 10:00:00");
        e.addProperty("event_type", type);
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < links.length; i += 2) {
            JsonObject link = new JsonObject();
            link.addProperty("name", links[i]);
            link.addProperty("url", links[i + 1]);
            list.add(link);
        }
        e.add("links", list);
        synchronized (store) {
            store.events.add(e);
        }
        return e;
    }

    /** A post by the user on the event's feed, stored as the server stores one from the app. */
    public static JsonObject post(JsonObject event, User author, String content) {
        return backend.EventApi.newPost(Users.store(), event, author, content, new JsonArray());
    }

    /** A comment by the user on the post, stored as the server stores one from the app. */
    public static JsonObject comment(JsonObject post, User author, String content) {
        return backend.EventApi.newComment(Users.store(), post, author, content, 0);
    }
}

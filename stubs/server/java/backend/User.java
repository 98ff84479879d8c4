package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the backend replacement: one account. `profile` holds the fields the app reads as
 * UserInfo / ProfileDto; the rest is private to the server.
 */
public class User {
    public final long id;
    public String mobile;
    public String password;
    public String token;
    public String chatId;
    public final JsonObject profile = new JsonObject();
    public final Set<Long> friends = new LinkedHashSet<>();
    public final Set<Long> hiddenFriends = new LinkedHashSet<>();

    User(long id) {
        this.id = id;
        profile.addProperty("id", id);
        profile.addProperty("account_id", String.valueOf(100000 + id));
        profile.add("experience", new JsonArray());
        profile.add("education", new JsonArray());
        profile.add("user_tags", new JsonArray());
        profile.add("academic_tags", new JsonArray());
    }

    public String name() {
        return profile.has("realname") ? profile.get("realname").getAsString() : "";
    }

    public int status() {
        return profile.has("user_status") ? profile.get("user_status").getAsInt() : 0;
    }

    public String get(String key) {
        return Api.str(profile, key);
    }
}

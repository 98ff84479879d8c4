package backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend replacement: messages. Here only the answer to a friend request
 * (friends/process), which the profile of the requester sends when the user agrees.
 */
public class MessageApi extends Api {

    MessageApi(Store store) {
        super(store);
        on("POST", "friends/process", true, req -> {
            JsonObject b = req.body();
            synchronized (store) {
                for (JsonObject r : store.friendRequests) {
                    if (!str(r, "ticket").equals(str(b, "ticket")) || r.get("to").getAsLong() != req.user.id) continue;
                    if (!"allow".equals(str(b, "action"))) return fail("不支持的操作");
                    User from = store.user(r.get("user_id").getAsLong());
                    req.user.friends.add(from.id);
                    from.friends.add(req.user.id);
                    if (r.has("hide_friend") && r.get("hide_friend").getAsBoolean()) from.hiddenFriends.add(req.user.id);
                    r.addProperty("status", 203);
                    return done();
                }
            }
            return fail("好友请求不存在");
        });
    }
}

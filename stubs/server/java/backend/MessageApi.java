package backend;

import java.util.HashSet;

/**
 * Part of the backend replacement: notices and friend requests on the receiving side. (Only
 * friends/ignore here so far: the people a user ignores no longer show among those they may know.)
 */
public class MessageApi extends Api {

    MessageApi(Store store) {
        super(store);
        on("POST", "friends/ignore", true, req -> {
            long id = req.body().get("user_id").getAsLong();
            synchronized (store) {
                store.ignoredPeople.computeIfAbsent(req.user.id, k -> new HashSet<>()).add(id);
            }
            return done();
        });
    }
}

package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement: circles, the people a user knows by relation type
 * (1 friends, 20 colleagues, 10 classmates, ...), searched and paged.
 */
public class CircleApi extends Api {

    CircleApi(Store store) {
        super(store);
        on("GET", "relation/{type}/_search", true, req -> {
            int type = Integer.parseInt(req.params.get("type"));
            List<Object> users = new ArrayList<>();
            synchronized (store) {
                for (User u : store.users.values()) {
                    int relation = store.relation(req.user, u);
                    if (relation == type || (type == 1 && relation == 3)) users.add(store.view(u, req.user));
                }
            }
            return page(users, req.qInt("from", 0), req.qInt("size", 10), null);
        });
    }
}

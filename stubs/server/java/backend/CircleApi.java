package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        on("GET", "relation/stats", true, req -> {
            // 各类人脉的人数：20 同事、1 好友（含私密好友）、12 校友、22 同行、90 好友的好友
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String type : new String[]{"20", "1", "12", "22", "90"}) counts.put(type, 0);
            synchronized (store) {
                for (User u : store.users.values()) {
                    int relation = store.relation(req.user, u);
                    counts.computeIfPresent(String.valueOf(relation == 3 ? 1 : relation), (k, n) -> n + 1);
                }
            }
            return ok(map("relation", counts));
        });
        on("GET", "discovery/people/_suggest", true, req -> {
            // 可能认识的人：有关系（同事、同学……）但还不是好友的人
            List<Object> users = new ArrayList<>();
            synchronized (store) {
                for (User u : store.users.values()) {
                    int relation = store.relation(req.user, u);
                    if (relation != 0 && relation != 1 && relation != 2 && relation != 3) users.add(store.view(u, req.user));
                }
            }
            return page(users, req.qInt("from", 0), req.qInt("size", 10), null);
        });
    }
}

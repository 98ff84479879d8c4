package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend replacement: circles, the people a user knows by relation type
 * (1 friends, 20 colleagues, 22 peers, 12 alumni, 90 friends of friends), searched, paged and
 * counted by facet; the people one may know, friend requests, common friends and the matching of
 * uploaded address books.
 */
public class CircleApi extends Api {
    static final int[] TYPES = {1, 12, 20, 22, 90};
    /** The filters and facets of a relation search, read from each user as fields(). */
    static final String[] FIELDS = {"province", "city", "org_name", "first_dept_name", "second_dept_name", "exp_start_year", "title"};

    CircleApi(Store store) {
        super(store);
        on("GET", "relation/{type}/_search", true, this::search);
        on("GET", "relation/stats", true, this::stats);
        on("GET", "discovery/people/_suggest", true, this::suggest);
        on("POST", "friends/request", true, this::request);
        on("GET", "friends/{id}/common", true, this::common);
        on("POST", "connection/contacts/import", true, this::importContacts);
        on("GET", "connection/contacts", true, this::contacts);
    }

    /** A user as the viewer sees them in a circle: how they are related and the friends in common. */
    private JsonObject card(User u, User viewer) {
        JsonObject o = store.view(u, viewer);
        int common = store.commonFriends(viewer, u).size();
        o.addProperty("relation_summary", summary(o.get("relation").getAsInt()));
        o.addProperty("common_friends_count", common);
        o.addProperty("common_friends_summary", common > 0 ? common + "个共同好友" : "");
        return o;
    }

    private static String summary(int relation) {
        switch (relation) {
            case 1: return "好友";
            case 3: return "密友";
            case 10: return "同学";
            case 20: return "同事";
            case 12: return "校友";
            case 22: return "同行";
            case 90: return "好友的好友";
            default: return "";
        }
    }

    /**
     * What the user shows under each field of the viewer's circle of that type. For alumni the
     * organization, departments and start year are those of the user's education at a school the
     * viewer went to too (the one named by org_name, if any).
     */
    private Map<String, String> fields(User viewer, User u, int type, String orgName) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("province", u.get("province"));
        f.put("city", u.get("city"));
        f.put("title", u.get("title"));
        if (type == 12) {
            List<String> schools = Store.schools(viewer);
            for (JsonElement e : u.profile.getAsJsonArray("education")) {
                JsonObject edu = e.getAsJsonObject();
                String school = str(edu, "organization");
                if (!schools.contains(school) || (orgName != null && !orgName.equals(school))) continue;
                f.put("org_name", school);
                String start = str(edu, "start_time");
                f.put("exp_start_year", start != null && start.length() >= 4 ? start.substring(0, 4) : null);
                JsonArray depts = edu.has("departments") && edu.get("departments").isJsonArray()
                        ? edu.getAsJsonArray("departments") : new JsonArray();
                f.put("first_dept_name", depts.size() > 0 ? str(depts.get(0).getAsJsonObject(), "department") : null);
                f.put("second_dept_name", depts.size() > 1 ? str(depts.get(1).getAsJsonObject(), "department") : null);
                break;
            }
        } else {
            f.put("org_name", u.get("organization_name"));
            f.put("first_dept_name", Store.dept(u, 0));
            f.put("second_dept_name", Store.dept(u, 1));
            f.put("exp_start_year", u.get("exp_start_year"));
        }
        return f;
    }

    /** The viewer's circle of one type, filtered by the fields and the keyword; counted by one facet. */
    private Res search(Req req) {
        int type = Integer.parseInt(req.params.get("type"));
        String facet = req.q("facet");
        String keyword = req.q("keyword");
        List<Object> users = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        synchronized (store) {
            for (User u : store.users.values()) {
                if (!store.inRelation(req.user, u, type)) continue;
                Map<String, String> f = fields(req.user, u, type, req.q("org_name"));
                boolean match = keyword == null || keyword.isEmpty() || u.name().contains(keyword);
                for (String name : FIELDS) {
                    String wanted = req.q(name);
                    if (wanted != null && !wanted.isEmpty() && !wanted.equals(f.get(name))) match = false;
                }
                if (!match) continue;
                users.add(card(u, req.user));
                if (facet != null && f.get(facet) != null) counts.merge(f.get(facet), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorted) values.add(map("name", e.getKey(), "count", String.valueOf(e.getValue())));
        Res res = page(users, req.qInt("from", 0), req.qInt("size", 10), null);
        if (facet != null) ((JsonObject) res.json).add("facets", GSON.toJsonTree(map(facet, values)));
        return res;
    }

    /** How many people each circle holds; -1 when the profile lacks what the circle needs. */
    private Res stats(Req req) {
        Map<String, Integer> relation = new LinkedHashMap<>();
        synchronized (store) {
            for (int type : TYPES) {
                int n = 0;
                for (User u : store.users.values()) {
                    if (store.inRelation(req.user, u, type)) n++;
                }
                relation.put(String.valueOf(type), n);
            }
            if (req.user.get("organization_id") == null) relation.put("20", -1);
            if (Store.dept(req.user, 0) == null) relation.put("22", -1);
            if (Store.schools(req.user).isEmpty()) relation.put("12", -1);
        }
        return ok(map("relation", relation));
    }

    /**
     * People the user may know: related but not friends, not ignored; most friends in common first,
     * then colleagues and classmates, alumni, and peers last.
     */
    private Res suggest(Req req) {
        List<JsonObject> people = new ArrayList<>();
        synchronized (store) {
            Set<Long> ignored = store.ignoredPeople.getOrDefault(req.user.id, new HashSet<>());
            for (User u : store.users.values()) {
                int relation = store.relation(req.user, u);
                if (relation == 0 || relation == 1 || relation == 2 || relation == 3 || ignored.contains(u.id)) continue;
                people.add(card(u, req.user));
            }
        }
        List<Integer> closeness = java.util.Arrays.asList(20, 10, 12, 22);
        people.sort((a, b) -> b.get("common_friends_count").getAsInt() != a.get("common_friends_count").getAsInt()
                ? b.get("common_friends_count").getAsInt() - a.get("common_friends_count").getAsInt()
                : closeness.indexOf(a.get("relation").getAsInt()) - closeness.indexOf(b.get("relation").getAsInt()));
        return page(people, req.qInt("from", 0), req.qInt("size", 10), null);
    }

    /** A friend request reaches the other user (status 201, pending, until they answer it). */
    private Res request(Req req) {
        JsonObject b = req.body();
        long to = b.get("friend_id").getAsLong();
        synchronized (store) {
            User friend = store.user(to);
            if (friend == null || to == req.user.id) return fail("用户不存在");
            if (req.user.friends.contains(to)) return fail("你们已经是好友了");
            JsonObject r = null;
            for (JsonObject old : store.friendRequests) {
                if (old.get("user_id").getAsLong() == req.user.id && old.get("to").getAsLong() == to
                        && old.get("status").getAsInt() == MessageApi.WAITING) r = old;
            }
            if (r == null) {
                r = new JsonObject();
                long id = store.id();
                r.addProperty("id", id);
                r.addProperty("ticket", "t" + id);
                r.addProperty("user_id", req.user.id);
                r.addProperty("to", to);
                r.addProperty("status", MessageApi.WAITING);
                store.friendRequests.add(r);
            }
            r.addProperty("message", str(b, "message"));
            r.addProperty("hide_friend", b.has("hide_friend") && b.get("hide_friend").getAsBoolean());
            r.addProperty("timestamp", System.currentTimeMillis());
            r.addProperty("read", false);
        }
        store.systemChanged.accept(to);
        return done();
    }

    private Res common(Req req) {
        List<Object> users = new ArrayList<>();
        synchronized (store) {
            User other = store.user(req.p("id"));
            if (other == null) return fail("用户不存在");
            for (User u : store.commonFriends(req.user, other)) users.add(card(u, req.user));
        }
        return page(users, req.qInt("from", 0), req.qInt("size", 10), null);
    }

    /** The whole address book, sent as a JSON string {data:[{name, remark, phones}]}, replaces the last one. */
    private Res importContacts(Req req) {
        JsonObject upload = JsonParser.parseString(str(req.body(), "data")).getAsJsonObject();
        List<JsonObject> book = new ArrayList<>();
        JsonArray data = upload.has("data") ? upload.getAsJsonArray("data") : new JsonArray();
        for (JsonElement e : data) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", store.id());
            c.addProperty("create_time", System.currentTimeMillis());
            book.add(c);
        }
        synchronized (store) {
            store.contacts.put(req.user.id, book);
        }
        return done();
    }

    /** The uploaded address book, each contact with the users whose mobile it holds (ResponseContact). */
    private Res contacts(Req req) {
        List<Object> result = new ArrayList<>();
        synchronized (store) {
            for (JsonObject c : store.contacts.getOrDefault(req.user.id, new ArrayList<>())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.get("id").getAsLong());
                o.addProperty("name", str(c, "name"));
                o.addProperty("create_time", str(c, "create_time"));
                JsonArray encrypted = new JsonArray();
                JsonArray matched = new JsonArray();
                JsonArray phones = c.has("phones") && c.get("phones").isJsonArray() ? c.getAsJsonArray("phones") : new JsonArray();
                for (JsonElement p : phones) {
                    encrypted.add(Store.md5(p.getAsString()));
                    User u = store.userByMobile(p.getAsString());
                    if (u != null && u.id != req.user.id) {
                        matched.add(card(u, req.user));
                    }
                }
                o.add("phones_encrypted", encrypted);
                o.add("matched_users", matched);
                o.addProperty("match_type", matched.size() > 0 ? 1 : 0);
                result.add(o);
            }
        }
        Res res = page(result, req.qInt("from", 0), req.qInt("size", 20), null);
        ((JsonObject) res.json).addProperty("timestamp", System.currentTimeMillis());
        return res;
    }
}

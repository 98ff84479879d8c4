package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend replacement: all state, in memory. Seeded with a few organizations and
 * departments so that registration has something to pick; users exist only once registered
 * (or added by a test).
 */
public class Store {
    public static class Org {
        public String id;
        public String name;
        public int type;          // 10 school, 20 hospital, 30 other
        public String province;
        public String city;
        public int cert_state = 1;

        Org(String id, String name, int type, String province, String city) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.province = province;
            this.city = city;
        }
    }

    public static class Dept {
        public String id;
        public String name;
        public String level;
        public String parent_id;
        public boolean hasChild;
        public int org_type;
        public int cert_state = 1;

        Dept(String id, String name, String level, String parent, int orgType) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.parent_id = parent;
            this.org_type = orgType;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextRecord = 1000;

    // ---- shared by the areas (records in the JSON shapes the app reads) ----
    /** Channel contents (Subject): discussions (type 1) and articles (type 2). */
    public final List<JsonObject> contents = new ArrayList<>();
    /** FeedDto: comments on a content and posts on an event (ref_id / post_id say where). */
    public final List<JsonObject> feeds = new ArrayList<>();
    /** EventInfo. */
    public final List<JsonObject> events = new ArrayList<>();
    /** NoticeInfo with the receiver in "to": message_type 1 reply, 2 like, 3 invite. */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Friend requests: user_id (sender), to, message, hide_friend, status, ticket, read (by "to"). */
    public final List<JsonObject> friendRequests = new ArrayList<>();
    /** Told each user whose counts of waiting requests or unread notices may have changed (the chat server pushes them). */
    public java.util.function.LongConsumer systemChanged = user -> { };
    private long nextId = 1;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, String> resetCodes = new LinkedHashMap<>();
    public final List<Org> orgs = new ArrayList<>();
    public final List<Dept> depts = new ArrayList<>();

    public Store() {
        orgs.add(new Org("101", "北京协和医院", 20, "北京", "北京"));
        orgs.add(new Org("102", "上海瑞金医院", 20, "上海", "上海"));
        orgs.add(new Org("103", "广东省人民医院", 20, "广东", "广州"));
        orgs.add(new Org("104", "四川大学华西医院", 20, "四川", "成都"));
        orgs.add(new Org("201", "北京大学医学部", 10, "北京", "北京"));
        orgs.add(new Org("202", "复旦大学上海医学院", 10, "上海", "上海"));
        orgs.add(new Org("203", "中山大学中山医学院", 10, "广东", "广州"));
        orgs.add(new Org("301", "北京市卫生健康委员会", 30, "北京", "北京"));
        orgs.add(new Org("302", "上海市卫生健康委员会", 30, "上海", "上海"));
        dept("1", "内科", null, 20);
        dept("11", "心内科", "1", 20);
        dept("12", "消化内科", "1", 20);
        dept("2", "外科", null, 20);
        dept("21", "骨科", "2", 20);
        dept("22", "普外科", "2", 20);
        dept("3", "儿科", null, 20);
        dept("4", "临床医学院", null, 10);
        dept("41", "临床医学", "4", 10);
        dept("42", "口腔医学", "4", 10);
        dept("5", "护理学院", null, 10);
        dept("51", "护理学", "5", 10);
    }

    private void dept(String id, String name, String parent, int orgType) {
        Dept d = new Dept(id, name, parent == null ? "1" : "2", parent, orgType);
        depts.add(d);
        for (Dept p : depts) {
            if (p.id.equals(parent)) p.hasChild = true;
        }
    }

    /** A new id for any record. */
    public synchronized long id() {
        return nextRecord++;
    }

    /** Records a notice for `to` about what `from` did (message_type 1 reply, 2 like, 3 invite). */
    public synchronized JsonObject notice(long to, long from, int messageType, String message, long refId, int refType) {
        JsonObject n = new JsonObject();
        n.addProperty("to", to);
        n.addProperty("timestamp", System.currentTimeMillis());
        n.addProperty("message_type", messageType);
        n.addProperty("from_user", from);
        n.addProperty("to_user", to);
        n.addProperty("message", message);
        n.addProperty("ref_id", refId);
        n.addProperty("ref_type", refType);
        n.addProperty("read", false);
        notices.add(n);
        systemChanged.accept(to);
        return n;
    }

    public synchronized User newUser(String mobile, String passwordMd5, String realname, int userType) {
        User u = new User(nextId++);
        u.mobile = mobile;
        u.password = passwordMd5;
        u.chatId = "c" + (10000 + u.id);
        u.profile.addProperty("chat_id", u.chatId);
        u.profile.addProperty("realname", realname);
        u.profile.addProperty("user_type", userType);
        u.profile.addProperty("user_status", 0);
        u.profile.addProperty("regtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        users.put(u.id, u);
        return u;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User userByChatId(String chatId) {
        for (User u : users.values()) {
            if (u.chatId.equals(chatId)) return u;
        }
        return null;
    }

    /** A new session token for the user (the previous one stops working). */
    public synchronized String signIn(User u) {
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    /** A six-digit code, as an SMS gateway would send it; printed on the console. */
    public synchronized String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public synchronized Org org(String id) {
        for (Org o : orgs) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** The organization with this name, added (as unverified) when nobody knew it yet. */
    public synchronized Org orgNamed(String name, int type, String province) {
        for (Org o : orgs) {
            if (o.name.equals(name)) return o;
        }
        Org o = new Org(String.valueOf(1000 + orgs.size()), name, type, province, province);
        o.cert_state = 0;
        orgs.add(o);
        return o;
    }

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the profile as `viewer` sees it: relation and friendship filled in. */
    public synchronized JsonObject view(User u, User viewer) {
        JsonObject o = u.profile.deepCopy();
        int relation = relation(viewer, u);
        o.addProperty("relation", relation);
        o.addProperty("is_friend", viewer != null && viewer.friends.contains(u.id));
        seenBy(o, u, viewer);
        return o;
    }

    /** 2 oneself, 1 friend, 3 hidden friend, 20 colleague, 10 classmate, 0 stranger. */
    public synchronized int relation(User viewer, User u) {
        if (viewer == null) return 0;
        if (viewer.id == u.id) return 2;
        if (viewer.friends.contains(u.id)) return viewer.hiddenFriends.contains(u.id) ? 3 : 1;
        String org = viewer.get("organization_id");
        if (org != null && org.equals(u.get("organization_id"))) {
            Org o = org(org);
            return o != null && o.type == 10 ? 10 : 20;
        }
        return inRelation(viewer, u, 12) ? 12 : inRelation(viewer, u, 22) ? 22 : inRelation(viewer, u, 90) ? 90 : 0;
    }

    // the circles (each type on its own), ignored suggestions and uploaded address books

    /** The people each user chose to ignore among those they may know. */
    public final Map<Long, Set<Long>> ignoredPeople = new HashMap<>();
    /** Each user's last uploaded address book: {id, name, remark, phones, create_time}. */
    public final Map<Long, List<JsonObject>> contacts = new HashMap<>();

    /**
     * Whether u is in viewer's circle of the type: 1 friends (hidden ones too), 20 colleagues (same
     * organization), 22 peers (same first department elsewhere), 12 alumni (a school in both
     * educations), 90 friends of friends (not a friend, with a friend in common).
     */
    public synchronized boolean inRelation(User viewer, User u, int type) {
        if (viewer == null || viewer.id == u.id) return false;
        String org = viewer.get("organization_id");
        switch (type) {
            case 1:
                return viewer.friends.contains(u.id);
            case 20:
                return org != null && org.equals(u.get("organization_id"));
            case 22:
                String dept = dept(viewer, 0);
                return dept != null && dept.equals(dept(u, 0)) && org != null && !org.equals(u.get("organization_id"));
            case 12:
                for (String school : schools(viewer)) {
                    if (schools(u).contains(school)) return true;
                }
                return false;
            case 90:
                return !viewer.friends.contains(u.id) && !commonFriends(viewer, u).isEmpty();
            default:
                return false;
        }
    }

    /** The friends that a and b have in common. */
    public synchronized List<User> commonFriends(User a, User b) {
        List<User> common = new ArrayList<>();
        for (long id : a.friends) {
            if (b.friends.contains(id) && users.containsKey(id)) common.add(users.get(id));
        }
        return common;
    }

    /** The names of the schools in the user's education. */
    public static List<String> schools(User u) {
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement e : u.profile.getAsJsonArray("education")) {
            String name = Api.str(e.getAsJsonObject(), "organization");
            if (name != null) names.add(name);
        }
        return names;
    }

    /** The user's first (0) or second (1) department name: first_dept_name, or a word of department_name. */
    public static String dept(User u, int level) {
        String named = u.get(level == 0 ? "first_dept_name" : "second_dept_name");
        if (named != null && !named.isEmpty()) return named;
        String all = u.get("department_name");
        String[] words = all == null ? new String[0] : all.trim().split("\\s+");
        return words.length > level && !words[level].isEmpty() ? words[level] : null;
    }

    /**
     * Channels (Channel) with their tags ("tags": [{id, parent_id, name}]) and whether only
     * certified users may read them ("certified_only").
     */
    public final List<JsonObject> channels = new ArrayList<>();
    /** Interest tags users chose in a channel: {user_id, channel_id, id, parent_id (the tag), name}. */
    public final List<JsonObject> interests = new ArrayList<>();
    /** Home page ads (HomeAdverInfo: id, content_type, title, summary, image_id, url). */
    public final List<JsonObject> ads = new ArrayList<>();
    /** The discovery page's rows (DiscoveryInfo: tag, title, icon, url). */
    public final List<JsonObject> discover = new ArrayList<>();
    /** Published releases of the app, the latest last (version, update_level 1-3, changes, download_link). */
    public final List<JsonObject> releases = new ArrayList<>();
    /** Each user's points balance. */
    public final Map<Long, Long> points = new LinkedHashMap<>();
    /** Each user's check-in days (yyyy-MM-dd), in order. */
    public final Map<Long, List<String>> checkIns = new LinkedHashMap<>();
    /** Reports: the ReportRequest as the app sent it, with the reporting user in "reporter". */
    public final List<JsonObject> reports = new ArrayList<>();
    /** The academic tags a user picks from. */
    public final List<String> academicTags = new ArrayList<>(java.util.Arrays.asList(
            "心血管", "肿瘤", "神经", "内分泌", "呼吸", "消化", "感染", "影像", "急诊", "全科", "儿科", "康复"));
    /** Who praised each tag: "owner id/kind/tag" → the praising users. */
    public final Map<String, java.util.Set<Long>> tagPraises = new LinkedHashMap<>();
    /** Certification codes organizations have issued: code → organization name. */
    public final Map<String, String> certificationCodes = new LinkedHashMap<>();
    /** Certification applications: user_id, user_type, experience_id, certi_code, images (file ids), reason, status (1 certified, 2 under review, 3 refused). */
    public final List<JsonObject> certifications = new ArrayList<>();
    /** Feedback sent from the settings: user_id, feedback, time. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    public synchronized long points(User u) {
        return points.getOrDefault(u.id, 0L);
    }

    public synchronized java.util.Set<Long> tagPraisers(User owner, String kind, String tag) {
        return tagPraises.computeIfAbsent(owner.id + "/" + kind + "/" + tag, k -> new java.util.LinkedHashSet<>());
    }

    /** What depends on the viewer: common friends, whether the viewer hides u, the viewer's praises. */
    private void seenBy(JsonObject o, User u, User viewer) {
        if (viewer == null) return;
        int common = 0;
        for (long id : viewer.friends) {
            if (u.friends.contains(id)) common++;
        }
        o.addProperty("common_friends_count", common);
        com.google.gson.JsonArray preferences = new com.google.gson.JsonArray();
        JsonObject hide = new JsonObject();
        hide.addProperty("key", "hide_friend");
        hide.addProperty("value", viewer.hiddenFriends.contains(u.id));
        preferences.add(hide);
        o.add("preferences", preferences);
        for (String kind : new String[]{"academic_tags", "user_tags"}) {
            for (com.google.gson.JsonElement t : o.getAsJsonArray(kind)) {
                JsonObject tag = t.getAsJsonObject();
                tag.addProperty("is_liked", tagPraisers(u, kind, tag.get("tag").getAsString()).contains(viewer.id));
            }
        }
    }

    // chat (ImApi, ImServer)
    /** The IM key (16 bytes for AES) last issued to each user; the app gets it as Base64. */
    public final Map<Long, byte[]> imKeys = new LinkedHashMap<>();
    /** Chat messages as the IM protocol's Message JSON, with msg_id counted per session. */
    public final List<JsonObject> imMessages = new ArrayList<>();
    /** Unread messages of a session for its reader, under "readerChatId>peerChatId". */
    public final Map<String, Integer> imUnread = new LinkedHashMap<>();

    /** A new IM key for the user; the connections it signs in from then on use it. */
    public synchronized byte[] newImKey(User u) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        imKeys.put(u.id, key);
        return key;
    }
}

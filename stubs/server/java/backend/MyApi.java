package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend replacement: one's own profile and card, work and education experiences,
 * tags and their praises, certification, points, the privacy and message settings, feedback, the
 * update check and the friend actions on a profile (delete, hide, show).
 */
public class MyApi extends Api {
    /** The identities a user can be certified as (the app's certificate_identities, in order). */
    static final int[] IDENTITIES = {2, 3, 6, 7, 8, 10};
    private final Files files;

    MyApi(Store store, Files files) {
        super(store);
        this.files = files;
        on("PUT", "user/profile", true, this::updateProfile);
        on("POST", "user/name_card", true, this::nameCard);
        on("POST", "user/profile/experience", true, this::addExperience);
        on("PUT", "user/profile/experience/{id}", true, this::updateExperience);
        on("DELETE", "user/profile/experience/{id}", true, this::deleteExperience);
        on("GET", "tag/academic", true, req -> ok(store.academicTags));
        on("POST", "user/profile/tag/academic/add", true, this::addAcademicTags);
        on("POST", "user/profile/tag/academic/delete", true, req -> deleteTag(req.user, "academic_tags", str(req.body(), "tag")));
        on("POST", "user/profile/tag/academic", true, req -> praise(req, "academic_tags", false));
        on("POST", "user/profile/tag", true, req -> praise(req, "user_tags", true));
        on("DELETE", "user/profile/tag/{tag}", true, req -> deleteTag(req.user, "user_tags", req.params.get("tag")));
        on("GET", "user/profile/certification", true, this::certificationStates);
        on("POST", "certification/_apply", true, this::apply);
        on("GET", "point", true, req -> ok(map("balance", store.points(req.user))));
        on("POST", "relation/open", true, req -> set(req.user, "share", true));
        on("POST", "relation/close", true, req -> set(req.user, "share", false));
        on("PUT", "message/set_disturb", true, req -> set(req.user, "disturb_state", req.body().get("disturb_state").getAsBoolean()));
        on("GET", "message/disturb_state", true, req -> {
            User u = req.user;
            synchronized (store) {
                return ok(map("disturb_state", u.profile.has("disturb_state") && u.profile.get("disturb_state").getAsBoolean()));
            }
        });
        on("POST", "feedback", true, this::feedback);
        on("DELETE", "friends/{id}", true, this::deleteFriend);
        on("POST", "friends/{id}/hide", true, req -> hide(req, true));
        on("POST", "friends/{id}/show", true, req -> hide(req, false));
    }

    /** {data:[{key, value}]}: the name stays as it is once the user is certified. */
    private Res updateProfile(Req req) {
        JsonArray data = req.body().getAsJsonArray("data");
        synchronized (store) {
            for (JsonElement e : data) {
                String key = str(e.getAsJsonObject(), "key");
                if ("realname".equals(key) && certified(req.user)) return fail("身份已通过认证，无法修改姓名");
            }
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject();
                put(req.user, str(d, "key"), str(d, "value"));
            }
        }
        return done();
    }

    private Res nameCard(Req req) {
        JsonObject b = req.body();
        synchronized (store) {
            if (certified(req.user) && !req.user.name().equals(str(b, "realName"))) return fail("身份已通过认证，无法修改姓名");
            put(req.user, "realname", str(b, "realName"));
            for (String key : new String[]{"avatar", "gender", "birthday", "sideline", "achievement"}) {
                put(req.user, key, str(b, key));
            }
        }
        return done();
    }

    private void put(User u, String key, String value) {
        if (value == null) return;
        if ("gender".equals(key)) u.profile.addProperty(key, Integer.parseInt(value));
        else u.profile.addProperty(key, value);
    }

    private boolean certified(User u) {
        return u.profile.has("is_certificated") && u.profile.get("is_certificated").getAsBoolean();
    }

    // ---- experiences: experience_type 1 education, 2 work

    private Res addExperience(Req req) {
        JsonObject e = req.body().getAsJsonObject("experience");
        synchronized (store) {
            e.addProperty("id", store.id());
            e.addProperty("certification_status", 0);
            e.addProperty("is_certified", false);
            list(req.user, e).add(e);
            summaries(req.user);
        }
        return ok(e);
    }

    private Res updateExperience(Req req) {
        JsonObject e = req.body().getAsJsonObject("experience");
        synchronized (store) {
            JsonObject old = experience(req.user, req.p("id"));
            if (old == null) return fail("经历不存在");
            for (Map.Entry<String, JsonElement> field : e.entrySet()) {
                if (!field.getKey().equals("id") && !field.getKey().startsWith("certifi")) old.add(field.getKey(), field.getValue());
            }
            summaries(req.user);
            return ok(old);
        }
    }

    private Res deleteExperience(Req req) {
        synchronized (store) {
            JsonObject old = experience(req.user, req.p("id"));
            if (old == null) return fail("经历不存在");
            list(req.user, old).remove(old);
            summaries(req.user);
        }
        return done();
    }

    private static JsonArray list(User u, JsonObject experience) {
        int type = experience.has("experience_type") ? experience.get("experience_type").getAsInt() : 2;
        return u.profile.getAsJsonArray(type == 1 ? "education" : "experience");
    }

    static JsonObject experience(User u, long id) {
        for (String key : new String[]{"experience", "education"}) {
            for (JsonElement e : u.profile.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "X等N个工作经历", as the app writes it into its cache. */
    private static void summaries(User u) {
        for (String key : new String[]{"experience", "education"}) {
            JsonArray list = u.profile.getAsJsonArray(key);
            String kind = key.equals("experience") ? "工作经历" : "教育经历";
            u.profile.addProperty(key + "_summary", list.size() == 0 ? null
                    : str(list.get(0).getAsJsonObject(), "organization") + "等" + list.size() + "个" + kind);
        }
    }

    // ---- tags: academic_tags (chosen by oneself from the catalogue) and user_tags (given by others)

    private Res addAcademicTags(Req req) {
        JsonArray tags = req.body().getAsJsonArray("tags");
        synchronized (store) {
            JsonArray mine = req.user.profile.getAsJsonArray("academic_tags");
            Set<String> names = new LinkedHashSet<>();
            for (JsonElement t : mine) names.add(str(t.getAsJsonObject(), "tag"));
            for (JsonElement t : tags) {
                if (!store.academicTags.contains(t.getAsString())) return fail("没有这个学术标签");
                names.add(t.getAsString());
            }
            if (names.size() > 9) return fail("最多只能添加9个学术标签");
            for (JsonElement t : tags) {
                if (tag(mine, t.getAsString()) == null) mine.add(tagInfo(t.getAsString()));
            }
        }
        return done();
    }

    /**
     * {to_user, tag}: the user praises the tag on to_user's profile, or takes the praise back; a
     * user tag that to_user does not have yet is given with this first praise.
     */
    private Res praise(Req req, String kind, boolean give) {
        JsonObject b = req.body();
        String name = str(b, "tag");
        User owner = store.user(Long.parseLong(str(b, "to_user")));
        if (owner == null) return fail("用户不存在");
        synchronized (store) {
            JsonArray tags = owner.profile.getAsJsonArray(kind);
            JsonObject tag = tag(tags, name);
            if (tag == null && !give) return fail("标签不存在");
            if (tag == null) {
                if (name == null || name.trim().isEmpty() || name.length() > 10) return fail("标签不能为空或大于10个字");
                tag = tagInfo(name);
                tags.add(tag);
            }
            Set<Long> praisers = store.tagPraisers(owner, kind, name);
            if (!praisers.remove(req.user.id)) praisers.add(req.user.id);
            tag.addProperty("count", praisers.size());
            JsonObject seen = tag.deepCopy();
            seen.addProperty("is_liked", praisers.contains(req.user.id));
            return ok(seen);
        }
    }

    private Res deleteTag(User u, String kind, String name) {
        synchronized (store) {
            JsonArray tags = u.profile.getAsJsonArray(kind);
            JsonObject tag = tag(tags, name);
            if (tag == null) return fail("标签不存在");
            tags.remove(tag);
            store.tagPraisers(u, kind, name).clear();
        }
        return done();
    }

    private static JsonObject tag(JsonArray tags, String name) {
        for (JsonElement t : tags) {
            if (t.getAsJsonObject().get("tag").getAsString().equals(name)) return t.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject tagInfo(String name) {
        JsonObject t = new JsonObject();
        t.addProperty("tag", name);
        t.addProperty("count", 0);
        t.addProperty("is_liked", false);
        return t;
    }

    // ---- certification: status 0 none, 1 certified, 2 under review, 3 refused

    /** {"2": status, "3": ..., "10": ...}: the state of each identity, from the latest application. */
    private Res certificationStates(Req req) {
        Map<String, String> states = new LinkedHashMap<>();
        synchronized (store) {
            for (int identity : IDENTITIES) states.put(String.valueOf(identity), "0");
            for (JsonObject a : store.certifications) {
                if (a.get("user_id").getAsLong() == req.user.id) states.put(str(a, "user_type"), str(a, "status"));
            }
        }
        return ok(states);
    }

    /**
     * {user_type, certification_number, experience_id, certi_code, reason, images}: a code issued by
     * the experience's organization certifies at once; a photo (an uploaded file) waits for review.
     */
    private Res apply(Req req) {
        JsonObject b = req.body();
        String code = str(b, "certi_code");
        String images = b.has("images") && b.get("images").isJsonArray() && b.getAsJsonArray("images").size() > 0
                ? b.getAsJsonArray("images").get(0).getAsString() : str(b, "images");
        synchronized (store) {
            JsonObject e = experience(req.user, Long.parseLong(str(b, "experience_id")));
            JsonObject a = new JsonObject();
            a.addProperty("id", store.id());
            a.addProperty("user_id", req.user.id);
            a.addProperty("user_type", str(b, "user_type"));
            a.addProperty("experience_id", str(b, "experience_id"));
            a.addProperty("certi_code", code);
            a.addProperty("certification_number", str(b, "certification_number"));
            JsonArray pictures = new JsonArray();
            if (images != null) pictures.add(images);
            a.add("images", pictures);
            a.addProperty("reason", str(b, "reason"));
            boolean byCode = code != null && !code.isEmpty();
            int status;
            if (e == null) status = 3;
            else if (byCode) status = str(e, "organization").equals(store.certificationCodes.get(code)) ? 1 : 3;
            else status = images != null && files.data.containsKey(images) ? 2 : 3;
            a.addProperty("status", status);
            store.certifications.add(a);
            if (status == 3) return fail(e == null ? "请选择要认证的经历" : byCode ? "认证码错误" : "请上传证件照片");
            e.addProperty("certification_status", status);
            if (status == 1) {
                e.addProperty("is_certified", true);
                req.user.profile.addProperty("is_certificated", true);
                req.user.profile.addProperty("certificate_user_type", Integer.parseInt(str(b, "user_type")));
            }
            return ok(a);
        }
    }

    // ---- settings

    private Res set(User u, String key, boolean value) {
        synchronized (store) {
            u.profile.addProperty(key, value);
        }
        return done();
    }

    private Res feedback(Req req) {
        String text = str(req.body(), "feedback");
        if (text == null || text.isEmpty()) return fail("内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("user_id", req.user.id);
        f.addProperty("feedback", text);
        f.addProperty("time", System.currentTimeMillis());
        synchronized (store) {
            store.feedbacks.add(f);
        }
        return done();
    }

    // ---- friends seen from a profile

    private Res deleteFriend(Req req) {
        User other = store.user(req.p("id"));
        synchronized (store) {
            if (other == null || !req.user.friends.remove(other.id)) return fail("对方不是你的好友");
            other.friends.remove(req.user.id);
            req.user.hiddenFriends.remove(other.id);
            other.hiddenFriends.remove(req.user.id);
        }
        return done();
    }

    private Res hide(Req req, boolean hide) {
        long id = req.p("id");
        synchronized (store) {
            if (!req.user.friends.contains(id)) return fail("对方不是你的好友");
            if (hide) req.user.hiddenFriends.add(id);
            else req.user.hiddenFriends.remove(id);
        }
        return done();
    }
}

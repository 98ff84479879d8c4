package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement: accounts. Log-in, registration with an SMS code (printed on
 * the console instead of sent), password reset, the first experience, profiles, the pickers'
 * searches (organizations, departments, provinces), the web access token and push devices.
 */
public class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
        on("POST", "user/login", false, this::login);
        on("GET", "user/profile/{id}", true, this::profile);
        on("POST", "user/register/_send_verify_sms", false, this::sendRegisterCode);
        on("POST", "user/register/all", false, this::register);
        on("POST", "user/register/experience", true, this::improve);
        on("POST", "user/_send_password_reset_code", false, this::sendResetCode);
        on("POST", "user/_reset_password", false, this::resetPassword);
        on("GET", "org/_search", false, this::orgs);
        on("GET", "dept/_search", false, this::depts);
        on("GET", "province/_search", false, this::provinces);
        on("GET", "auth/access_token/_refresh", true, req ->
                ok(map("access_token", "w" + Store.md5(req.user.token), "expire", 7200)));
        on("POST", "message/_register_device", true, req -> {
            req.user.profile.addProperty("push_token", str(req.body(), "token"));
            return done();
        });
    }

    /** The top-level token answer of log-in and registration. */
    private Res token(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("id", u.id);
        o.addProperty("user_type", u.profile.get("user_type").getAsInt());
        o.addProperty("user_status", u.status());
        o.addProperty("chat_id", u.chatId);
        o.addProperty("token", store.signIn(u));
        return json(o);
    }

    private Res login(Req req) {
        JsonObject b = req.body();
        User u = store.userByMobile(str(b, "username"));
        if (u == null || !u.password.equals(str(b, "password"))) {
            return fail("账号或密码错误");
        }
        return token(u);
    }

    private Res profile(Req req) {
        User u = store.user(req.p("id"));
        return u == null ? fail("用户不存在") : ok(store.view(u, req.user));
    }

    private Res sendRegisterCode(Req req) {
        String mobile = str(req.body(), "mobile");
        if (store.userByMobile(mobile) != null) return fail("该手机号已注册");
        String code = store.code();
        synchronized (store) {
            store.smsCodes.put(mobile, code);
        }
        System.out.println("SMS to " + mobile + ": 验证码 " + code);
        return done();
    }

    private Res register(Req req) {
        JsonObject b = req.body();
        String mobile = str(b, "mobile");
        synchronized (store) {
            String code = store.smsCodes.get(mobile);
            if (code == null || !code.equals(str(b, "verify_code"))) return fail("验证码错误");
            if (store.userByMobile(mobile) != null) return fail("该手机号已注册");
            store.smsCodes.remove(mobile);
        }
        int userType = Integer.parseInt(str(b, "user_type"));
        User u = store.newUser(mobile, str(b, "password"), str(b, "real_name"), userType);
        if (str(b, "referrer") != null) u.profile.addProperty("referrer", str(b, "referrer"));
        experience(u, b);
        return token(u);
    }

    private Res improve(Req req) {
        JsonObject b = req.body();
        User u = req.user;
        if (str(b, "realname") != null) u.profile.addProperty("realname", str(b, "realname"));
        experience(u, b);
        return ok(store.view(u, u));
    }

    /** Work (or, for students, education) from a registration or improve form; completes the profile. */
    private void experience(User u, JsonObject b) {
        int orgType = b.has("org_type") ? b.get("org_type").getAsInt() : 20;
        String orgName = str(b, "organization");
        Store.Org org = str(b, "organization_id") != null ? store.org(str(b, "organization_id")) : null;
        if (org == null && orgName != null) org = store.orgNamed(orgName, orgType, str(b, "province"));
        JsonObject e = new JsonObject();
        e.addProperty("id", u.id * 100 + u.profile.getAsJsonArray("experience").size()
                + u.profile.getAsJsonArray("education").size() + 1);
        boolean student = orgType == 10;
        e.addProperty("experience_type", student ? 1 : 2);
        e.addProperty("organization", org == null ? orgName : org.name);
        e.addProperty("organization_id", org == null ? null : org.id);
        e.addProperty("org_type", orgType);
        e.addProperty("title", str(b, "title"));
        String titleType = str(b, "title_type");
        e.addProperty("title_type", titleType == null || titleType.isEmpty() ? 0 : Integer.parseInt(titleType));
        e.addProperty("experience_code", str(b, "experience_code"));
        e.add("start_time", date(str(b, "start_time")));
        e.add("end_time", date(str(b, "end_time")));
        e.addProperty("certification_status", 0);
        e.addProperty("is_certified", false);
        JsonArray departments = b.has("departments") && b.get("departments").isJsonArray()
                ? b.getAsJsonArray("departments") : new JsonArray();
        e.add("departments", departments);
        u.profile.getAsJsonArray(student ? "education" : "experience").add(e);
        if (org != null) {
            u.profile.addProperty("organization_id", org.id);
            u.profile.addProperty("organization_name", org.name);
            u.profile.addProperty("province", org.province);
            u.profile.addProperty("city", org.city);
        } else {
            u.profile.addProperty("organization_name", orgName);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement d : departments) {
            String name = str(d.getAsJsonObject(), "department");
            if (name != null && !name.isEmpty()) {
                names.add(name);
                u.profile.addProperty("department_id", str(d.getAsJsonObject(), "department_id"));
            }
        }
        u.profile.addProperty("department_name", String.join(" ", names));
        if (!names.isEmpty()) u.profile.addProperty("first_dept_name", names.get(0));
        if (names.size() > 1) u.profile.addProperty("second_dept_name", names.get(1));
        u.profile.addProperty("title", str(b, "title"));
        String start = str(b, "start_time");
        if (start != null && start.length() >= 4) u.profile.addProperty("exp_start_year", start.substring(0, 4));
        u.profile.addProperty("user_status", 1);
    }

    /** "2010-01-01 00:00:00" as the ISO form the app's Gson reads into a Date; "" is none. */
    private static JsonElement date(String s) {
        if (s == null || s.length() < 10) return com.google.gson.JsonNull.INSTANCE;
        return new com.google.gson.JsonPrimitive(s.substring(0, 10) + "T00:00:00Z");
    }

    private Res sendResetCode(Req req) {
        String mobile = str(req.body(), "username");
        if (store.userByMobile(mobile) == null) return fail("该手机号未注册");
        String code = store.code();
        synchronized (store) {
            store.resetCodes.put(mobile, code);
        }
        System.out.println("SMS to " + mobile + ": 重置密码验证码 " + code);
        return done();
    }

    private Res resetPassword(Req req) {
        JsonObject b = req.body();
        String mobile = str(b, "username");
        User u = store.userByMobile(mobile);
        synchronized (store) {
            String code = store.resetCodes.get(mobile);
            if (u == null || code == null || !code.equals(str(b, "code"))) return fail("验证码错误");
            store.resetCodes.remove(mobile);
            u.password = str(b, "password");
            u.token = null;
        }
        return done();
    }

    /** type 10 school, 20 hospital, 30 other; 0 and 200 (全部, the pickers of identities 7/10) any. */
    private Res orgs(Req req) {
        int type = req.qInt("type", 0);
        String province = req.q("province");
        String keyword = req.q("keyword");
        List<Store.Org> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Org o : store.orgs) {
                if (type != 0 && type != 200 && o.type != type) continue;
                if (province != null && !province.isEmpty() && !province.equals(o.province)) continue;
                if (keyword != null && !keyword.isEmpty() && !o.name.contains(keyword)) continue;
                list.add(o);
            }
        }
        return paged(req, list);
    }

    private Res depts(Req req) {
        String parent = req.q("parent_id");
        String level = req.q("level");
        String keyword = req.q("keyword") != null ? req.q("keyword") : req.q("q");
        int orgType = req.q("org_type") == null ? 0 : Integer.parseInt(req.q("org_type"));
        List<Store.Dept> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Dept d : store.depts) {
                if (orgType != 0 && d.org_type != (orgType == 10 ? 10 : 20)) continue;
                if (parent != null && !parent.isEmpty() && !parent.equals(d.parent_id)) continue;
                if (level != null && !level.isEmpty() && !level.equals(d.level)) continue;
                if (keyword != null && !keyword.isEmpty() && !d.name.contains(keyword)) continue;
                list.add(d);
            }
        }
        return paged(req, list);
    }

    private Res provinces(Req req) {
        int type = req.qInt("org_type", 0);
        Map<String, Integer> counts = new LinkedHashMap<>();
        synchronized (store) {
            for (Store.Org o : store.orgs) {
                if (type == 0 || type == 200 || o.type == type) counts.merge(o.province, 1, Integer::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        counts.forEach((name, count) -> list.add(map("name", name, "count", count)));
        return paged(req, list);
    }

    /** Pages by pn (1-based page) and size, as the pickers ask. */
    private Res paged(Req req, List<?> all) {
        int size = req.qInt("size", 20);
        int pn = req.qInt("pn", 1);
        return page(all, (Math.max(pn, 1) - 1) * size, size, null);
    }
}

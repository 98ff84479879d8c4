package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the backend replacement: what the main screen asks for on opening, the daily check-in
 * (the first one of a day earns points) and the update check (the latest published release).
 */
public class MainApi extends Api {
    /** Points for the first check-in of a day. */
    static final long CHECK_IN_POINTS = 5;

    MainApi(Store store) {
        super(store);
        on("POST", "daily/checkin", true, this::checkIn);
        on("GET", "release/update", false, req -> {
            // the client's version code is the second word of X-CLIENT-VER ("name code")
            String[] ver = String.valueOf(req.headers.getFirst("X-CLIENT-VER")).split(" ");
            int code = ver.length > 1 && ver[1].matches("\\d+") ? Integer.parseInt(ver[1]) : 0;
            synchronized (store) {
                JsonObject latest = store.releases.isEmpty() ? null : store.releases.get(store.releases.size() - 1);
                String version = latest == null ? String.valueOf(code) : str(latest, "version");
                // no newer release: the latest one's (or the client's own) version, nothing to update
                if (Integer.parseInt(version) <= code) return ok(map("version", version, "update_level", 1));
                return ok(latest);
            }
        });
    }

    private Res checkIn(Req req) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        synchronized (store) {
            List<String> days = store.checkIns.computeIfAbsent(req.user.id, id -> new ArrayList<>());
            long point = 0;
            if (!days.contains(today)) {
                days.add(today);
                point = CHECK_IN_POINTS;
                store.points.merge(req.user.id, point, Long::sum);
            }
            // 连续签到的天数：从今天往前数
            long count = 0;
            while (days.contains(day.format(c.getTime()))) {
                count++;
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            long balance = store.points.getOrDefault(req.user.id, 0L);
            return ok(map("point", point, "total_amount", balance, "account", map("balance", balance),
                    "today", today, "today_check", true, "check_count", count));
        }
    }
}

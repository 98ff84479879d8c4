package testing;

import android.app.Activity;
import android.widget.TextView;

import backend.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.param.UserInfo;

/** Profiles in the backend replacement (friends, experiences, tags) and reading a screen's texts. */
public final class My {
    private My() {
    }

    public static String text(Activity a, int id) {
        return ((TextView) App.view(a, id)).getText().toString();
    }

    /** The child of a tag layout (a tag, or the add button) that shows this text. */
    public static android.view.View chip(android.view.View tags, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) tags;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (App.texts(group.getChildAt(i)).contains("[" + text + "]")) return group.getChildAt(i);
        }
        throw new AssertionError("no " + text + " in " + App.texts(tags));
    }

    /** Taps a row of a list, as a finger on it would. */
    public static void tapRow(android.widget.ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        row.setOnClickListener(v -> list.performItemClick(v, position, list.getAdapter().getItemId(position)));
        App.click(row);
    }

    /** Hands the caller what the screen of class target, which it started for a result, gave back. */
    public static void answer(Activity caller, Class<?> target, int resultCode, android.content.Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        do {
            started = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
            if (started == null) throw new AssertionError("no " + target.getSimpleName() + " started for a result");
        } while (started.intent.getComponent() == null || !target.getName().equals(started.intent.getComponent().getClassName()));
        org.robolectric.Shadows.shadowOf(caller).receiveResult(started.intent, resultCode, data);
    }

    /** Hands the caller the result of a screen that has finished. */
    public static void answer(Activity caller, Activity finished) {
        answer(caller, finished.getClass(), org.robolectric.Shadows.shadowOf(finished).getResultCode(),
                org.robolectric.Shadows.shadowOf(finished).getResultIntent());
    }

    public static void friends(User a, User b) {
        synchronized (Users.store()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** A work experience (not certified yet); returns its id. */
    public static long experience(User u, String organization, String title) {
        JsonObject e = new JsonObject();
        synchronized (Users.store()) {
            e.addProperty("id", Users.store().id());
            e.addProperty("experience_type", 2);
            e.addProperty("organization", organization);
            e.addProperty("org_type", 20);
            e.addProperty("title", title);
            e.addProperty("title_type", 1);
            e.addProperty("start_time", "2010-01-01T00:00:00Z");
            JsonObject d = new JsonObject();
            d.addProperty("department", "心内科");
            JsonArray departments = new JsonArray();
            departments.add(d);
            e.add("departments", departments);
            e.addProperty("certification_status", 0);
            u.profile.getAsJsonArray("experience").add(e);
        }
        return e.get("id").getAsLong();
    }

    /** A tag nobody has praised yet, in "academic_tags" or "user_tags". */
    public static void tag(User u, String kind, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("tag", name);
        t.addProperty("count", 0);
        t.addProperty("is_liked", false);
        synchronized (Users.store()) {
            u.profile.getAsJsonArray(kind).add(t);
        }
    }

    /** The user as the server shows them to viewer, as the app's lists hand it on. */
    public static UserInfo seenBy(User u, User viewer) {
        return new Gson().fromJson(Users.store().view(u, viewer), UserInfo.class);
    }
}

package testing;

import static testing.App.*;

import android.content.Intent;

import backend.Backend;
import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.account.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** Users in the backend replacement, and logging in as one of them through the log-in screen. */
public final class Users {
    public static final String PASSWORD = "secret1";
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private Users() {
    }

    public static Store store() {
        try {
            return Backend.shared().store;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new, unused mobile number. */
    public static String mobile() {
        return String.format("139%08d", NEXT.getAndIncrement());
    }

    /** A registered doctor with a complete profile (北京协和医院, 内科 心内科). */
    public static User doctor(String name) {
        return member(name, "101", "北京协和医院", "北京", 2);
    }

    /** A registered user of the given organization, with a complete profile. */
    public static User member(String name, String orgId, String orgName, String province, int userType) {
        User u = store().newUser(mobile(), Store.md5(PASSWORD), name, userType);
        synchronized (store()) {
            u.profile.addProperty("organization_id", orgId);
            u.profile.addProperty("organization_name", orgName);
            u.profile.addProperty("province", province);
            u.profile.addProperty("city", province);
            u.profile.addProperty("department_name", "内科 心内科");
            u.profile.addProperty("title", "主治医师");
            u.profile.addProperty("user_status", 1);
        }
        return u;
    }

    /** Runs the step while the user's session has ended on the server, so its requests fail, and then resumes it. */
    public static void withEndedSession(User u, String what, Runnable step) {
        String token = u.token;
        store().signIn(u);
        step.run();
        afterTasks(what);
        synchronized (store()) {
            u.token = token;
        }
    }

    /**
     * Logs in as the user through the log-in screen and returns the intent of the screen it opens
     * next (MainActivity, or ImproveActivity for an incomplete profile), which is not started.
     */
    public static Intent login(User u) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_aal_account, u.mobile);
        type(login, R.id.et_aal_password, PASSWORD);
        click(login, R.id.btn_aal_login);
        return nextIntent(login);
    }

    /** The next activity the app starts (waiting for it), as an intent. */
    public static Intent nextIntent(android.app.Activity from) {
        Intent[] intent = new Intent[1];
        waitFor("the next screen", () -> {
            intent[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .getNextStartedActivity();
            return intent[0] != null;
        });
        return intent[0];
    }
}

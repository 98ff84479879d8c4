package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testing.App;
import testing.AppRunner;

/**
 * The start command (README): the backend replacement, then the app from its launcher under
 * Robolectric. Prints each screen the app passes through and what the first screen that waits
 * for the user shows.
 */
@RunWith(AppRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + backend.Backend.shared().apiHost());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(),
                        "com.telvizo.client.ym.view.account.activity.BlankActivity");
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            intent = nextScreen();
            if (intent == null && screen.getClass().getSimpleName().equals("GuideActivity")) {
                System.out.println("  (the guide waits for a tap on its last page; leaving it)");
                screen.setResult(Activity.RESULT_OK);
                screen.finish();
                intent = new Intent().setClassName(screen, "com.telvizo.client.ym.view.account.activity.LoginActivity");
            }
        }
        System.out.println("waiting for the user on " + screen.getClass().getSimpleName() + ":");
        System.out.println("  " + App.texts(screen.getWindow().getDecorView()));
    }

    /** The screen the app asks for within a few seconds, or null when it waits for the user. */
    private static Intent nextScreen() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }
}

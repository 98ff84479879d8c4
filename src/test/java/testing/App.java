package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvizo.client.app.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user and the system would: starts the screens it asks for, lets its
 * background work and main-thread messages run, and reads what a screen shows.
 */
public final class App {
    private App() {
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's AsyncTasks started so far have run in the background, then runs what
     * they handed to the main thread.
     */
    public static void afterTasks(String what) {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(what, () -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed main-thread messages (such as the splash delay) run. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next screen the app started (waiting for it), now created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor("a started " + expected.getSimpleName(), () -> {
            intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent[0] != null;
        });
        String name = intent[0].getComponent().getClassName();
        if (!name.equals(expected.getName())) {
            throw new AssertionError("started " + name + ", not " + expected.getName());
        }
        return launch(expected, intent[0]);
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    public static void result(Activity finished, Activity caller, int requestCode) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static <T extends View> T view(Activity activity, int id) {
        @SuppressWarnings("unchecked")
        T view = (T) activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id + " in " + activity);
        return view;
    }

    public static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    /**
     * Clicks like a user: the app ignores a click within a second (real time) of the last one it
     * took (ClickHelperUtils), so this waits that long first when needed.
     */
    public static void click(View view) {
        waitOutClickGuard();
        view.performClick();
    }

    /** The app drops a tap within a second (real time) of the last one it took (ClickHelperUtils). */
    public static void waitOutClickGuard() {
        try {
            java.lang.reflect.Field last = com.telvizo.client.util.ClickHelperUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            long wait = 1001 - (System.currentTimeMillis() - last.getLong(null));
            if (wait > 0) Thread.sleep(wait);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a screen shows, in layout order. */
    public static String texts(View root) {
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString().trim();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) b.append('[').append(t).append("] ");
            else if (hint != null && hint.length() > 0) b.append('(').append(hint).append(") ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /**
     * One tab of MainActivity's pager (the fragment it shows there) alone in a plain host, in the
     * frame android.R.id.custom, for tests that drive that tab without the rest of the main screen.
     */
    public abstract static class FragmentHost extends roboguice.activity.RoboFragmentActivity {
        protected abstract BaseFragment fragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(android.R.id.custom);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment()).commit();
        }
    }
}

package testing;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import backend.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.ym.view.circle.fragment.CircleFragment;
import com.telvizo.im.IMContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** People and their ties in the backend replacement, and the list gestures of the circle screens. */
public final class Circles {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private Circles() {
    }

    /** A name no other test uses (tests share one server). */
    public static String unique(String prefix) {
        return prefix + NEXT.getAndIncrement() + Long.toString(System.nanoTime() % 100000, 36);
    }

    /**
     * A registered doctor of the organization (id = its name), in the city, with two departments
     * and an avatar (the app's screens load every avatar they show).
     */
    public static User member(String name, String org, String city, String dept) {
        User u = Users.member(name, org, org, city, 2);
        try {
            Backend.shared().files.data.put("avatar.png", Files.readAllBytes(Paths.get("src/main/res/drawable/default_avatar.png")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (Users.store()) {
            u.profile.addProperty("department_name", dept + " " + dept + "二科");
            u.profile.addProperty("avatar", "avatar.png");
        }
        return u;
    }

    public static void befriend(User a, User b) {
        synchronized (Users.store()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** An education entry: the school, the start year and two departments. */
    public static void studied(User u, String school, String year, String dept1, String dept2) {
        JsonObject e = new JsonObject();
        e.addProperty("organization", school);
        e.addProperty("org_type", 10);
        e.addProperty("start_time", year + "-09-01T00:00:00Z");
        JsonArray depts = new JsonArray();
        for (String d : new String[]{dept1, dept2}) {
            JsonObject o = new JsonObject();
            o.addProperty("department", d);
            depts.add(o);
        }
        e.add("departments", depts);
        synchronized (Users.store()) {
            u.profile.getAsJsonArray("education").add(e);
        }
    }

    /** The texts of the list's rows (its header rows left out), as the adapter draws them. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        int headers = list.getHeaderViewsCount();
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(App.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Lets the app's IM report itself online (IMContext.isOnline) without a chat server (the IM
     * engine and its server are tested in IMServiceTest and ChatActivityTest).
     */
    public static void imOnline() {
        YMApplication app = YMApplication.getInstance();
        try {
            java.lang.reflect.Method set = YMApplication.class.getDeclaredMethod("setIMContext", IMContext.class);
            set.setAccessible(true);
            set.invoke(app, new IMContext(app) {
                @Override
                public boolean isOnline() {
                    return true;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the list's row at the data index, as the adapter draws it. */
    public static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** The intent of the next screen the app started (waiting for it), which must be of the class. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = Users.nextIntent(from);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    /**
     * Taps the list's row at the data index (header rows not counted), as a user would. Some rows
     * take a tap only 1.5 s after the last one (ClickHelperUtils.isFastClick(1500)).
     */
    public static void tapRow(final ListView list, int index) {
        final int position = index + list.getHeaderViewsCount();
        App.click(new View(list.getContext()) {
            @Override
            public boolean performClick() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return list.performItemClick(null, position, list.getAdapter().getItemId(position));
            }
        });
    }

    /** The circle tab (CircleFragment, MainActivity's page 1) alone in a plain host. */
    public static class Tab extends App.FragmentHost {
        @Override
        protected BaseFragment fragment() {
            return new CircleFragment();
        }
    }

    /** Scrolls the list to its last row and drags it on up far enough to load the next page, as a finger would. */
    public static void pullUp(PullToRefreshListView widget) {
        ListView list = widget.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        View root = widget.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        long t = SystemClock.uptimeMillis();
        float x = widget.getWidth() / 2f;
        float from = widget.getHeight() - 10;
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            widget.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from - 60 * i, 0));
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from - 600, 0));
    }
}

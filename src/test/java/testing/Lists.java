package testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/** Lists as a user uses them: tapping a row, pulling a pull-to-refresh list down or up. */
public final class Lists {
    private Lists() {
    }

    /** Taps the row at the list's position (headers count), after the app's double-tap guard. */
    public static void tap(final AdapterView<?> list, final int position) {
        View row = row(list, position);
        View finger = new View(list.getContext());
        finger.setOnClickListener(v -> list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        App.click(finger);
    }

    /** The row's view, laid out. */
    public static View row(AdapterView<?> list, int position) {
        App.waitFor("the list", () -> list.getChildCount() > 0);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        App.waitFor("row " + position, () -> position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The rows of the app's own adapter, without the headers and footers a list adds. */
    public static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    /**
     * Pulls the list down from its top (up = false) or up from its end, and lets go far enough to
     * refresh: the widget's own release then calls the app's listener, if the app's mode allows it.
     */
    public static void pull(PullToRefreshBase<?> widget, boolean up) {
        PullToRefreshBase.Mode mode = widget.getMode();
        if (!(up ? mode.showFooterLoadingLayout() : mode.showHeaderLoadingLayout())) {
            throw new AssertionError("the list cannot be pulled " + (up ? "up" : "down") + " (" + mode + ")");
        }
        try {
            set(widget, "mCurrentMode", up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
            set(widget, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
            set(widget, "mIsBeingDragged", true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long now = SystemClock.uptimeMillis();
        widget.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void set(Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}

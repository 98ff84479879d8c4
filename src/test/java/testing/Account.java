package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.common.activity.SelectDateActivity;
import com.telvizo.client.ym.view.common.activity.SelectDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.SelectOrizationActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.common.activity.SelectTitleActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The account forms' pickers, driven as a user would: a picker is started with the intent its
 * caller sent, a row it shows is tapped, and its result goes back to the caller as the system
 * delivers it.
 */
public final class Account {
    private static final Map<Activity, Integer> REQUESTS = new WeakHashMap<>();

    private Account() {
    }

    /** The screen that `from` started (for a result), launched with the intent it was sent. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = Users.nextIntent(from);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (request.intent != intent);
        T screen = launch(type, intent);
        REQUESTS.put(screen, request.requestCode);
        return screen;
    }

    /** Hands the result of a screen that finished to the screen that opened it. */
    public static void answer(Activity finished, Activity caller) {
        assertTrue(finished + " is still open", finished.isFinishing());
        shadowOf(caller).callOnActivityResult(REQUESTS.get(finished),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The list row on screen that shows the text, once the screen shows it. */
    public static View row(Activity screen, String text) {
        View[] row = new View[1];
        View screenView = screen.getWindow().getDecorView();
        waitFor("a row " + text, () -> {
            later(20);
            // a frame: moving views (a pager turning to a page) move on as they are drawn
            screenView.draw(new Canvas(Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888)));
            row[0] = row(screenView, "[" + text + "]");
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the list row that shows the text, once the screen shows it. */
    public static void pick(Activity screen, String text) {
        View row = row(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        waitOutClickGuard();
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static View row(View v, String text) {
        if (v instanceof AdapterView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.getGlobalVisibleRect(new Rect()) && texts(child).contains(text)) return child;
            }
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = row(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks a listed organization of the province on a register or improve form. */
    public static void organization(Activity form, String province, String name) {
        click(form, R.id.ll_account_register_organization);
        SelectRegionActivity region = opened(form, SelectRegionActivity.class);
        pick(region, province);
        SelectOrizationActivity orization = opened(region, SelectOrizationActivity.class);
        pick(orization, name);
        answer(orization, region);
        answer(region, form);
    }

    /** Picks a department and its sub-department on a register or improve form. */
    public static void department(Activity form, String first, String second) {
        click(form, R.id.ll_account_register_department);
        SelectDepartmentActivity level1 = opened(form, SelectDepartmentActivity.class);
        pick(level1, first);
        SelectDepartmentActivity level2 = opened(level1, SelectDepartmentActivity.class);
        pick(level2, second);
        answer(level2, level1);
        answer(level1, form);
    }

    public static void title(Activity form, String title) {
        click(form, R.id.ll_account_register_title);
        SelectTitleActivity titles = opened(form, SelectTitleActivity.class);
        pick(titles, title);
        answer(titles, form);
    }

    /** Rolls the start wheel to the year (the end stays at "now") and confirms. */
    public static void years(Activity form, int start) {
        click(form, R.id.ll_account_register_date);
        SelectDateActivity date = opened(form, SelectDateActivity.class);
        com.telvizo.client.libs.MWheelView wheel = view(date, R.id.wv_start_date_year);
        wheel.setCurrentItem(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - start);
        click(date, R.id.btn_sure);
        answer(date, form);
    }
}

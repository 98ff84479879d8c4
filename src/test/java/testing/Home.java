package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;
import backend.Files;
import backend.HomeApi;
import backend.User;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.home.fragment.HomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Channels, contents and users for the home screens in the backend replacement, and using the
 * screens' lists, pictures and pull-to-refresh as a user's finger would.
 */
public final class Home {
    private static final AtomicInteger NEXT = new AtomicInteger(1);
    private static final Gson GSON = new Gson();

    private Home() {
    }

    /** A new channel in which users may publish, with these tags. */
    public static JsonObject channel(String name, String... tags) {
        JsonObject c = HomeApi.channel(Users.store(), name + NEXT.getAndIncrement(), true, tags);
        synchronized (Users.store()) {
            c.addProperty("avatar", face());
        }
        return c;
    }

    /** A doctor with a profile picture. */
    public static User user(String name) {
        User u = Users.doctor(name);
        synchronized (Users.store()) {
            u.profile.addProperty("avatar", face());
        }
        return u;
    }

    /** The id of a picture on the file host, for profile, channel and post pictures. */
    public static String face() {
        try {
            Files files = Backend.shared().files;
            synchronized (files) {
                if (!files.data.containsKey("face")) {
                    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.GRAY);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    files.data.put("face", png.toByteArray());
                }
            }
            return "face";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static long id(JsonObject record) {
        return record.get("id").getAsLong();
    }

    public static JsonObject discussion(JsonObject channel, User author, String text, List<String> tagIds) {
        return HomeApi.content(Users.store(), channel, author, 1, "", text, tagIds, null, false);
    }

    /** An article as the editors publish it: a web page with a summary. */
    public static JsonObject article(JsonObject channel, User author, String title) {
        JsonObject a = HomeApi.content(Users.store(), channel, author, 2, title, title + "的摘要", null, null, false);
        synchronized (Users.store()) {
            a.addProperty("url", "http://127.0.0.1/article/info/id/" + id(a) + "?inapp=1");
            a.addProperty("share_url", a.get("url").getAsString());
        }
        return a;
    }

    /** A comment by the user on a discussion or article. */
    public static JsonObject comment(JsonObject content, User user, String text) {
        return HomeApi.comment(Users.store(), content, user, text, null, content.get("type").getAsInt(), false);
    }

    /**
     * The intent with which the channel square opens a row's discussion or article (the screen
     * takes the like state from the subject).
     */
    public static Intent open(Class<?> screen, JsonObject content, User author) {
        Bundle bundle = new Bundle();
        synchronized (Users.store()) {
            bundle.putSerializable("subject", GSON.fromJson(content, Subject.class));
            bundle.putSerializable("USER_INFO", GSON.fromJson(Users.store().view(author, null), UserInfo.class));
        }
        bundle.putInt("subject_index", 0);
        bundle.putInt("from_message_and_home", 10000);
        bundle.putString("accessory_path", "推荐页面，讨论/文章详情页面");
        bundle.putInt("FROM", 136);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** The data row at this index as it is on screen (scrolled to the top when it was not all on screen). */
    public static View shown(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || row.getBottom() > list.getHeight()) {
            list.setSelection(position);
            App.later(100);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A picture in the phone's gallery. */
    public static File picture(String name) {
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
            dir.mkdirs();
            File file = new File(dir, name + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Picks a picture from the gallery on a screen that publishes pictures: taps the tile, chooses
     * the gallery in the dialog and returns the picture as the gallery would, then waits for its
     * upload.
     */
    public static void pick(Activity screen, AbsListView tiles, int tile, File picture) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int before = tiles.getAdapter().getCount();
        App.waitOutClickGuard();
        tiles.getChildAt(tile).performClick();
        App.click(ShadowDialog.getLatestDialog().findViewById(com.beltetor.client.ym.R.id.btn_dau_choice_picture));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        App.waitFor("the upload", () -> tiles.getAdapter().getCount() > before || "添加失败".equals(App.toast()));
        App.later(100);
    }

    /** The tag of the channel with this name. */
    public static String tag(JsonObject channel, String name) {
        synchronized (Users.store()) {
            for (JsonElement t : channel.getAsJsonArray("tags")) {
                if (t.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return t.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** The home tab (HomeFragment, MainActivity's page 0) alone in a plain host, for the intent log-in opens MainActivity with. */
    public static class HomeTab extends App.FragmentHost {
        @Override
        protected BaseFragment fragment() {
            return new HomeFragment();
        }
    }

    /** What each data row of the list shows (without its header and footer rows), as drawn. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        if (list.getAdapter() == null) return rows;
        int end = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) rows.add(App.texts(row(list, i)));
        return rows;
    }

    /** How many data rows the list has. */
    public static int count(ListView list) {
        if (list.getAdapter() == null) return 0;
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The data (Subject, FeedDto, ...) of the data row at this index. */
    @SuppressWarnings("unchecked")
    public static <T> T item(ListView list, int index) {
        return (T) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** The row at a list position, as its adapter draws it. */
    public static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the data row at this index. */
    public static void tap(AbsListView list, int index) {
        int position = (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) + index;
        App.waitOutClickGuard();
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(shown != null ? shown : row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The pictures of a subject row's grid. */
    public static List<ImageView> pictures(View row) {
        List<ImageView> cells = new ArrayList<>();
        collect(row.findViewById(com.beltetor.client.ym.R.id.iv_yipd_9_image_view), cells);
        return cells;
    }

    private static void collect(View v, List<ImageView> cells) {
        if (v instanceof ImageView) cells.add((ImageView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cells);
    }

    /**
     * Touches the middle of a view on screen as a finger would (down, then up), so the window
     * hands the touch to whatever takes it there, and lets the tap's work run.
     */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        App.waitOutClickGuard();
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.later(500);
    }

    /** Pulls the list down (refresh) or up (load more): the widget calls the screen's listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase widget, boolean down) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(widget);
            if (down) listener.onPullDownToRefresh(widget);
            else listener.onPullUpToRefresh(widget);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

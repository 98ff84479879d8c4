/*
 * Tests the main screen that log-in opens. It covers the bottom tabs and title, the side menu and
 * log-out, and each tab's first page. It also covers the screen's own jobs: daily check-in, the
 * update dialog, the certification prompt, the IM connection state, the offline logout and double
 * back to exit. Tests seed the shared store, launch MainActivity with a log-in intent, then poll
 * the views. The helpers at the end wait for background tasks, find shown dialogs, upload a
 * picture to the file host and build IM messages.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import backend.HomeApi;
import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.Membership;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.message.activity.NewFriendActivity;
import com.telvizo.client.ym.view.message.activity.NoticeActivity;
import com.telvizo.client.ym.view.misc.activity.SettingsActivity;
import com.telvizo.client.ym.view.misc.activity.SplashActivity;
import com.telvizo.client.ym.view.my.activity.ChooseWayToCertificationActivity;
import com.telvizo.im.IMConfig;
import com.telvizo.im.IMContext;
import com.telvizo.im.client.protocol.UnreadMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import testing.AppRunner;
import testing.Users;

/** The main screen that log-in opens, its tabs, side menu and own jobs. */
@RunWith(AppRunner.class)
public class MainActivityTest {

    /**
     * Logs the user in and launches the main screen with the intent that log-in returns.
     */
    private static MainActivity open(User u) {
        return launch(MainActivity.class, Users.login(u));
    }

    private static String title(MainActivity main) {
        return ((TextView) view(main, R.id.tv_title_name)).getText().toString();
    }

    /**
     * Pops the next started intent from Robolectric's queue, or null when none is left. Each call
     * consumes one intent.
     */
    private static Intent startedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Class name of the next started activity, or null when nothing was started.
     */
    private static String started() {
        Intent next = startedIntent();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static IMContext im() {
        return YMApplication.getInstance().getIMContext();
    }

    // ---- the shell

    @Test
    public void bottomIconsSwitchTabsAndTheTopRightButtonOpensWhatTheTabNames() {
        MainActivity main = open(Users.doctor("孙医生"));
        android.support.v4.view.ViewPager pager = view(main, R.id.main_viewpager);
        assertEquals("首页", title(main));
        click(main, R.id.icon_connection);
        assertEquals("人脉", title(main));
        assertEquals(1, pager.getCurrentItem());
        // The top-right button follows the tab: on the contacts tab it opens the expand-circle
        // screen, and on the message tab the friends list.
        click(main, R.id.right_top_btn);
        assertEquals(ExpandCircleActivity.class.getName(), started());
        click(main, R.id.icon_message);
        assertEquals("消息", title(main));
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.right_top_btn);
        assertEquals(MyFriendsActivity.class.getName(), started());
        click(main, R.id.icon_discover);
        assertEquals("发现", title(main));
        // On the discovery tab the button is INVISIBLE, which keeps its space, and not GONE.
        assertEquals(View.INVISIBLE, view(main, R.id.right_top_btn).getVisibility());
        click(main, R.id.icon_home);
        assertEquals("首页", title(main));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theAvatarOpensTheSideMenuWithMyProfileWhoseSettingsLogOut() throws IOException {
        User u = Users.doctor("周医生");
        // The avatar points at a 40×20 PNG uploaded by png(), so its width can be checked below.
        String avatar = png();
        synchronized (Users.store()) {
            u.profile.addProperty("avatar", avatar);
        }
        MainActivity main = open(u);
        View menu = view(main, R.id.menu_frame);
        assertFalse(menu.isShown());
        click(main, R.id.iv_title_button);
        assertTrue(menu.isShown());
        String shown = texts(menu);
        // The open menu shows the user's name, departments and member id.
        assertTrue(shown, shown.contains("[周医生] [内科 心内科] [医脉号：" + u.id + "]"));
        ImageView portrait = view(main, R.id.portrait);
        // Waits until the portrait holds the uploaded bitmap; a width of 40 tells it apart from a
        // placeholder.
        waitFor("my avatar", () -> portrait.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 40);
        // The menu key closes the side menu again.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isShown());

        click(main, R.id.ll_set);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.btn_logout);
        // Confirms the log-out dialog. The log-in screen must follow, with the token cleared and
        // the main screen finishing.
        dialog(R.id.ll_da_confirm).findViewById(R.id.ll_da_confirm).performClick();
        next(LoginActivity.class);
        assertNull(Membership.getToken());
        assertTrue(main.isFinishing());
    }

    // ---- each tab's first page

    @Test
    public void homeTabShowsTheFeedTheChannelsAndTheAd() throws IOException {
        User author = Users.doctor("赵医生");
        Store store = Users.store();
        String image = png();
        // One discussion (type 1) in one channel, plus a second channel that should appear in the
        // channel strip.
        HomeApi.content(store, HomeApi.channel(store, "心血管", true), author, 1, null, "心衰的新指南怎么看？",
                null, null, false);
        HomeApi.channel(store, "职业发展", true);
        synchronized (store) {
            JsonObject ad = new JsonObject();
            // The ad's id comes from the store's counter, and its image id is the uploaded PNG.
            ad.addProperty("id", String.valueOf(store.id()));
            ad.addProperty("title", "医学年会");
            ad.addProperty("image_id", image);
            store.ads.add(0, ad);
        }
        MainActivity main = open(Users.doctor("钱医生"));
        View home = view(main, R.id.fr_home_pull_to_refresh);
        // the first row under the header (the channel strip may fill the screen)
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home).getRefreshableView();
        // Waits until the adapter holds more than its headers and footers. Then the first data
        // row, at index getHeaderViewsCount(), must read author, hospital, channel and text; it is
        // built fresh with a null convertView.
        waitFor("the feed", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list))
                .contains("[赵医生] [北京协和医院] [心血管.讨论] [心衰的新指南怎么看？]"));
        assertTrue(texts(view(main, R.id.home_channel)).contains("职业发展"));
        ImageView banner = view(main, R.id.iv_home_adver);
        waitFor("the ad", () -> banner.getDrawable() != null);
        // With an ad present, the top web area is shown, and tapping the banner passes the ad's
        // title to the web screen.
        assertTrue(view(main, R.id.ll_home_top_web).isShown());
        click(banner);
        Intent web = startedIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("医学年会", ((com.telvizo.client.beans.bean.HomeAdverInfo) web.getSerializableExtra("adver_info")).title);
    }

    @Test
    public void circleTabShowsTheCountsAndPeopleIMayKnow() {
        // Two members with the same hospital code and name make each other a colleague. The third
        // user is made a friend below.
        User me = Users.member("吴医生", "9401", "东城第九医院", "北京", 2);
        Users.member("郑医生", "9401", "东城第九医院", "北京", 2);
        User friend = Users.doctor("冯友医生");
        synchronized (Users.store()) {
            me.friends.add(friend.id);
            friend.friends.add(me.id);
        }
        MainActivity main = open(me);
        click(main, R.id.icon_connection);
        // Expects one colleague and one friend.
        waitFor("the counts", () -> "1".equals(text(main, R.id.tv_lrc_colleague_num)));
        assertEquals("1", text(main, R.id.tv_lrc_friends_num));
        waitFor("people I may know", () -> texts(view(main, R.id.lv_circle)).contains("郑医生"));
        // People-I-may-know lists the colleague but leaves out the existing friend.
        assertFalse(texts(view(main, R.id.lv_circle)).contains("冯友医生"));
    }

    @Test
    public void discoveryTabShowsTheRowsAndTheNewestEvents() {
        Store store = Users.store();
        synchronized (store) {
            // A discovery row stored before launch, under the store's monitor.
            JsonObject row = new JsonObject();
            row.addProperty("tag", "store");
            row.addProperty("title", "积分商城");
            row.addProperty("url", "http://127.0.0.1/store");
            store.discover.add(row);
        }
        testing.Events.event("心电图读图大赛", 1);
        MainActivity main = open(Users.doctor("陈医生"));
        click(main, R.id.icon_discover);
        // The discovery page is the grandparent of the look-more view, so its whole text can be
        // searched.
        View page = (View) view(main, R.id.tv_event_look_more).getParent().getParent();
        waitFor("the discovery page", () -> texts(page).contains("积分商城"));
        assertTrue(texts(page).contains("[心电图读图大赛] [心电图读图大赛的简介] [截止时间: 2026-05-03]"));
    }

    // ---- the message tab

    @Test
    public void messageTabListsChatsAndOpensFriendRequestsAndNoticesWithTheirBadges() {
        User me = Users.doctor("褚医生");
        User other = Users.doctor("卫医生");
        MainActivity main = open(me);
        click(main, R.id.icon_message);
        // as the IM engine reports them: unread counts of the system messages, then a chat message
        im().sendBroadcast(10, "{\"unread\":\"2\"}");
        im().sendBroadcast(30, "{\"unread\":\"1\"}");
        im().config(config(me)).save(unread(me, other, "明天的会诊改到下午"), 0d);
        View list = view(main, R.id.listview);
        waitFor("the chat", () -> texts(list).contains("卫医生") && texts(list).contains("明天的会诊改到下午"));
        assertEquals("2", text(main, R.id.tv_new_friends_count));
        assertEquals("1", text(main, R.id.tv_notice_count));
        // The tab's red count is 2 + 1 + 1 = 4: friend requests, notices and the one chat message.
        assertEquals("4", text(main, R.id.tv_red_count));

        click(main, R.id.IM_MSG_new_friends);
        assertEquals(NewFriendActivity.class.getName(), started());
        click(main, R.id.IM_MSG_notice_notify);
        Intent notices = startedIntent();
        assertEquals(NoticeActivity.class.getName(), notices.getComponent().getClassName());
        // Opening notices passes FROM 200 and resets the stored notice count to "0".
        assertEquals(200, notices.getIntExtra("FROM", -1));
        assertEquals("0", com.telvizo.client.util.SharedPreferencesUtil.getMSGNoticeNotify(main));
    }

    // ---- the main screen's own jobs

    @Test
    public void theFirstOpeningOfTheDayChecksInAndShowsThePoints() {
        User u = Users.doctor("蒋医生");
        MainActivity main = open(u);
        // The first launch runs the check-in and shows its dialog fragment. It awards 5 points,
        // seen both in the dialog and in the store.
        waitFor("the check-in", () -> main.getFragmentManager().findFragmentByTag(MainActivity.CHECK_IN_POINT) != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(MainActivity.CHECK_IN_POINT);
        assertEquals("+5", ((TextView) dialog.getView().findViewById(R.id.check_in_point)).getText().toString());
        assertEquals(5L, (long) Users.store().points.get(u.id));

        // A second launch for the same user, after settled(), shows no check-in dialog and leaves
        // the points at 5.
        MainActivity again = open(u);
        settled();
        assertNull(again.getFragmentManager().findFragmentByTag(MainActivity.CHECK_IN_POINT));
        assertEquals(5L, (long) Users.store().points.get(u.id));
    }

    @Test
    public void aNewerReleaseThatAsksForItShowsTheUpdateDialog() {
        Store store = Users.store();
        JsonObject release = new JsonObject();
        // A release with version "2" and update level 2 must show the update dialog; the finally
        // block takes it out of the shared store.
        release.addProperty("version", "2");
        release.addProperty("update_level", 2);
        release.addProperty("changes", "修复了已知问题");
        release.addProperty("download_link", "http://127.0.0.1/ym-2.apk");
        synchronized (store) {
            store.releases.add(release);
        }
        try {
            open(Users.doctor("沈医生"));
            Dialog dialog = dialog(R.id.tv_update_version);
            assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_update_changes)).getText().toString());
            // Update now starts an intent whose data is the download link.
            dialog.findViewById(R.id.tv_update_now).performClick();
            Intent download = startedIntent();
            assertEquals("http://127.0.0.1/ym-2.apk", download.getDataString());
        } finally {
            synchronized (store) {
                store.releases.remove(release);
            }
        }
    }

    @Test
    public void aReleaseThatIsNotNewerOrDoesNotAskForItShowsNoDialog() {
        // Each pair is {version, update_level}: by the test name, the first release is not newer
        // and the second does not ask for an update. Each release is added then removed in turn.
        for (String[] r : new String[][]{{"1", "3"}, {"2", "1"}}) {
            Store store = Users.store();
            JsonObject release = new JsonObject();
            release.addProperty("version", r[0]);
            release.addProperty("update_level", Integer.parseInt(r[1]));
            synchronized (store) {
                store.releases.add(release);
            }
            try {
                open(Users.doctor("许医生"));
                settled();
                // Any dialog shown must lack the update-version view.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    assertNull(d.findViewById(R.id.tv_update_version));
                }
                // the answer the check compares carries the latest release's version
                assertEquals(r[0], RemotingFeedService.getVersionUpdateInfo().getResult().getVersion());
            } finally {
                synchronized (store) {
                    store.releases.remove(release);
                }
            }
        }
    }

    @Test
    public void aNewRegistrationIsAskedToCertify() {
        Intent intent = Users.login(Users.member("韩同学", "201", "北京大学医学部", "北京", 8));
        // FROM 2 marks a new registration. The launch must start certification with IDENTITY_TYPE
        // 4 and isSkip set.
        intent.putExtra(MainActivity.FROM, 2);
        launch(MainActivity.class, intent);
        Intent next = startedIntent();
        assertEquals(ChooseWayToCertificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("IDENTITY_TYPE", -1));
        assertTrue(next.getBooleanExtra("isSkip", false));
    }

    @Test
    public void theImConnectionStateShowsInTheTitle() {
        MainActivity main = open(Users.doctor("杨医生"));
        // A kick shows the title with the not-connected suffix. A connected status restores the
        // plain title, and a false connected status brings the suffix back.
        im().sendBroadcast(false, IMContext.CONNECT_STATUS_KICK);
        waitFor("kicked", () -> "消息(未连接)".equals(title(main)));
        im().sendBroadcast(true, IMContext.CONNECT_STATUS_CONNECTED);
        waitFor("connected", () -> "消息".equals(title(main)));
        im().sendBroadcast(false, IMContext.CONNECT_STATUS_CONNECTED);
        waitFor("connection lost", () -> "消息(未连接)".equals(title(main)));
    }

    @Test
    public void beingLoggedInElsewhereLogsOutAndReturnsToTheLogIn() {
        MainActivity main = open(Users.doctor("朱医生"));
        // Cleared before the offline broadcast, so that after 1000 ms the splash moves on to the
        // log-in screen.
        TelviZoClient.sharedPreferences().edit().putBoolean("YM_FIRST_RUN", false).commit();
        // as the IM engine sends it (IMTcpClient.onOffline)
        im().sendBroadcast(new Intent("android.intent.action.com.telvizo.im.intent.action.offline"));
        // The offline broadcast finishes the main screen with the offline toast and a cleared
        // token.
        waitFor("the splash", () -> main.isFinishing());
        assertEquals(main.getString(R.string.mess_offline), toast());
        assertNull(Membership.getToken());
        next(SplashActivity.class);
        later(1000);
        next(LoginActivity.class);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = open(Users.doctor("秦医生"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        later(3000); // the device has been up for a while
        // The first back is consumed: it shows the exit toast and leaves the screen open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次返回键退出医脉", toast());
        assertFalse(main.isFinishing());
        // A second back right after finishes the screen and stores app_exit as true.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(SharedPreferencesUtils.getSharedPreferences(main, "app_exit", false));
    }

    // ---- helpers

    /** Waits for the background tasks started so far (AsyncTask runs them one at a time). */
    private static void settled() {
        // The marker task does nothing. Since AsyncTask runs its tasks in order, its FINISHED
        // status means the tasks queued before it are done.
        android.os.AsyncTask<Void, Void, Void> marker = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitFor("the background tasks", () -> marker.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    /** The dialog on screen that holds the view. */
    private static Dialog dialog(int id) {
        // A one-slot array carries the result out of the lambda. The last shown dialog holding the
        // view wins.
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with " + id, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /** A small picture in the file host, as an upload leaves it; its id. */
    private static String png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 40×20 RGB image as PNG and stores it in the backend's file map, under
        // its monitor, with a fresh id.
        ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        Backend backend = Backend.shared();
        String id = "ad" + Users.store().id();
        synchronized (backend.files) {
            backend.files.data.put(id, out.toByteArray());
        }
        return id;
    }

    /**
     * The IM identity of a user: chat id, user id as a string, token and an empty key.
     */
    private static IMConfig config(final User u) {
        return new IMConfig() {
            public String getChatId() { return u.chatId; }
            public String getUserId() { return String.valueOf(u.id); }
            public String getToken() { return u.token; }
            public byte[] getKey() { return new byte[0]; }
        };
    }

    /** A chat message from `from` to `to`, as the IM server pushes it. */
    private static UnreadMsg unread(User to, User from, String text) {
        // One unread text message (type 2, text/plain), sent now from one user to the other, with
        // chat and user ids on both ends.
        UnreadMsg unread = new UnreadMsg();
        unread.count = 1;
        unread.msg = new com.telvizo.im.client.protocol.Message();
        unread.msg.msgId = 1;
        unread.msg.type = 2;
        unread.msg.fromUserId = String.valueOf(from.id);
        unread.msg.fromChatId = from.chatId;
        unread.msg.toUserId = String.valueOf(to.id);
        unread.msg.toChatId = to.chatId;
        unread.msg.mineType = "text/plain";
        unread.msg.content = text;
        unread.msg.sendTime = System.currentTimeMillis();
        return unread;
    }
}

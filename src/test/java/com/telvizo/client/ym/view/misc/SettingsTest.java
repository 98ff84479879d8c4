/*
 * Drives the settings screen under Robolectric against the backend reached through Users. Each
 * test logs in a new doctor, launches SettingsActivity and clicks a row. It then checks one of
 * three things: the intent that was started next, the toast that was shown, or what the shared
 * Users.store() and the user's profile hold afterwards. Changes to the store's lists are made
 * inside synchronized blocks, because the backend reads the same object. opened() turns a row
 * click into the class of the activity it started.
 */
package com.telvizo.client.ym.view.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.api.Membership;
import com.telvizo.client.caching.FileCache;
import com.telvizo.client.caching.ImageCache;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.account.activity.ForgetActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.misc.activity.GuideActivity;
import com.telvizo.client.ym.view.misc.activity.SettingsActivity;
import com.telvizo.client.ym.view.my.activity.NewsNoticeActivity;
import com.telvizo.client.ym.view.my.activity.PrivacyPolicyActivity;
import com.telvizo.client.ym.view.my.activity.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import testing.AppRunner;
import testing.Users;

/** The settings screen. */
@RunWith(AppRunner.class)
public class SettingsTest {

    /**
     * Each click only records an intent, and getNextStartedActivity takes recorded intents one at
     * a time. Every row click is therefore followed by exactly one read before the next click;
     * otherwise an intent from an earlier row would be compared.
     */
    @Test
    public void rowsOpenTheirScreensAndTheSwitchesChangeTheServersSettings() {
        User me = Users.doctor("施医生");
        Users.login(me);
        Activity settings = launch(SettingsActivity.class, new Intent());
        assertEquals(GuideActivity.class, opened(settings, R.id.rl_set_welcome));
        click(settings, R.id.rl_set_modify_password);
        Intent password = shadowOf(settings).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), password.getComponent().getClassName());
        // The password row reuses ForgetActivity, so the intent must also carry FROM_SETTING under
        // the MODIFY_PASSWORD key.
        assertEquals(SettingsActivity.FROM_SETTING, password.getStringExtra(SettingsActivity.MODIFY_PASSWORD));
        assertEquals(UserAgreementActivity.class, opened(settings, R.id.rl_set_user_agreement));

        assertEquals(NewsNoticeActivity.class, opened(settings, R.id.rl_new_news));
        // A started intent is only recorded, not run, so the notice screen is launched on its own
        // to exercise its toggle.
        Activity notice = launch(NewsNoticeActivity.class, new Intent());
        // The toggle is clicked only after the progress view hides, so the click acts on the state
        // already loaded from the server.
        waitFor("the notice state", () -> !view(notice, R.id.progress).isShown());
        click(notice, R.id.news_notice_toggle_btn);
        // The server update arrives asynchronously, so the profile is polled until disturb_state
        // exists and is true.
        waitFor("the notice switched", () -> me.profile.has("disturb_state") && me.profile.get("disturb_state").getAsBoolean());

        assertEquals(PrivacyPolicyActivity.class, opened(settings, R.id.rl_set_privacy_policy));
        Activity privacy = launch(PrivacyPolicyActivity.class, new Intent());
        click(privacy, R.id.privacy_policy_toggle_btn);
        // The wait is on the locally cached user info; the server's share flag is then asserted
        // without waiting, so it must already be set by that point.
        waitFor("the privacy switched", () -> SharedPreferencesUtil.getUserInfo(privacy).isShare());
        assertTrue(me.profile.get("share").getAsBoolean());
    }

    @Test
    public void feedbackIsSentAndTheUpdateCheckShowsANewRelease() {
        User me = Users.doctor("张医生");
        Users.login(me);
        Activity settings = launch(SettingsActivity.class, new Intent());
        click(settings, R.id.rl_set_feedback);
        // The feedback row opens a dialog; the latest dialog is taken as that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_de_content)).setText("希望增加夜间模式");
        click(dialog.findViewById(R.id.ll_de_confirm));
        waitFor("the feedback", () -> "意见反馈成功".equals(toast()));
        // The last entry of the store's feedbacks is taken as the one just sent.
        JsonObject sent = Users.store().feedbacks.get(Users.store().feedbacks.size() - 1);
        assertEquals(me.id, sent.get("user_id").getAsLong());
        assertEquals("希望增加夜间模式", sent.get("feedback").getAsString());

        click(settings, R.id.rl_set_update);
        // With no release in the store, the update check reports that the app is already the
        // latest version.
        waitFor("the check", () -> "已经是最新版本".equals(toast()));
        JsonObject release = new JsonObject();
        release.addProperty("version", "2");
        release.addProperty("update_level", 2);
        release.addProperty("changes", "名片可以分享了");
        release.addProperty("download_link", "http://127.0.0.1/ym-1.1.0.apk");
        // The store is shared with the backend, so the release is added under its lock.
        synchronized (Users.store()) {
            Users.store().releases.add(release);
        }
        // The release is removed in finally, so update checks in later tests still find no newer
        // release even if an assertion here fails.
        try {
            click(settings, R.id.rl_set_update);
            // The wait ends once the latest dialog has tv_update_version, meaning the update
            // dialog has replaced the feedback dialog as the latest one.
            waitFor("the update", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_version) != null);
            assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_version)).getText().toString());
        } finally {
            synchronized (Users.store()) {
                Users.store().releases.remove(release);
            }
        }
    }

    @Test
    public void clearingTheCacheRemovesTheCachedPicturesAndFiles() throws Exception {
        Users.login(Users.doctor("梁医生"));
        Activity settings = launch(SettingsActivity.class, new Intent());
        // Puts a three-byte file under key f9 in the Avatar file cache and a 2x2 bitmap under the
        // same key in memory, so that both caches must be emptied.
        File saved = FileCache.save(new ByteArrayInputStream(new byte[]{1, 2, 3}), "f9", ImageSize.Avatar.toString());
        ImageCache.getCache(ImageSize.Avatar).put("f9", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        click(settings, R.id.rl_set_clean_cache);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_da_confirm));
        // This is asserted without waiting, so clearing and the toast must finish within the
        // confirm click.
        assertEquals("缓存清除成功", toast());
        assertFalse(saved.exists());
        assertNull(ImageCache.getCache(ImageSize.Avatar).get("f9"));
    }

    @Test
    public void loggingOutReturnsToTheLogInScreen() {
        Users.login(Users.doctor("宋医生"));
        Activity settings = launch(SettingsActivity.class, new Intent());
        click(settings, R.id.btn_logout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_da_confirm));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(Membership.getToken());
        assertTrue(settings.isFinishing());
    }

    /**
     * Clicks the row, reads the next started intent and loads its class by name. A
     * ClassNotFoundException is rethrown as an AssertionError, so callers fail the test without
     * declaring checked exceptions.
     */
    private static Class<?> opened(Activity settings, int row) {
        click(settings, row);
        try {
            return Class.forName(shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

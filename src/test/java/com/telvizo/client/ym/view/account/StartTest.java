/*
 * Starts the app the way the launcher does and follows it to the log-in screen, once on a first
 * run and once on a later run. On a first run the splash screen, after its delay, opens the guide
 * pager. Tapping the guide's last page finishes it, and the result it hands back to the splash
 * screen sends the app on to log-in. On a later run the first-run preference is set to false
 * before the splash delay runs out, and the splash screen goes straight to log-in.
 */
package com.telvizo.client.ym.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.App.*;

import android.content.Intent;

import com.beltetor.client.ym.R;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.ym.view.account.activity.BlankActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.misc.activity.GuideActivity;
import com.telvizo.client.ym.view.misc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;

/** Starting the app from the launcher reaches the login screen. */
@RunWith(AppRunner.class)
public class StartTest {

    /**
     * The main action with the launcher category is the intent the home screen sends, so the entry
     * activity sees an ordinary start.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstRunPassesTheGuide() {
        launch(BlankActivity.class, launcher());
        SplashActivity splash = next(SplashActivity.class);
        // later moves the simulated clock on by 1000 milliseconds, which is enough for the splash
        // screen's delayed step to run.
        later(1000);
        GuideActivity guide = next(GuideActivity.class);
        android.support.v4.view.ViewPager pager = findPager(guide);
        // The pager is moved to its last page and then waits until it has children; the last child
        // is taken as the current page and tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor("last guide page", () -> pager.getChildCount() > 0);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(guide.isFinishing());
        // The guide's result, with code 1234, is delivered back to the splash screen that started
        // it, and only then does the splash screen open log-in.
        result(guide, splash, 1234);
        LoginActivity login = next(LoginActivity.class);
        assertTrue(view(login, R.id.et_aal_account).isShown());
        assertTrue(view(login, R.id.et_aal_password).isShown());
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        launch(BlankActivity.class, launcher());
        // The flag is written after the blank activity starts but before the splash delay passes,
        // so the splash step reads false and skips the guide.
        TelviZoClient.sharedPreferences().edit().putBoolean("YM_FIRST_RUN", false).commit();
        next(SplashActivity.class);
        later(1000);
        next(LoginActivity.class);
    }

    /**
     * The pager is looked up by type under the content view instead of by id.
     */
    private static android.support.v4.view.ViewPager findPager(GuideActivity guide) {
        android.view.View content = guide.findViewById(android.R.id.content);
        return find(content);
    }

    /**
     * Depth-first search that returns the first ViewPager met, or null when the subtree has none.
     */
    private static android.support.v4.view.ViewPager find(android.view.View v) {
        if (v instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.support.v4.view.ViewPager p = find(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}

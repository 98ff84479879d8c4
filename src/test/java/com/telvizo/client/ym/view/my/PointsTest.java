/*
 * Seeds a points balance in the shared test store, opens the points screen, and checks that the
 * balance is drawn as one child view per digit, each backed by that digit's drawable, in order. It
 * then taps each of the four rows. Every one must start the web view screen with its own title and
 * a page address under one common prefix.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.common.activity.WebViewActivity;
import com.telvizo.client.ym.view.my.activity.MyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppRunner;
import testing.Users;

/** One's points, shown as digit images, and the pages about them. */
@RunWith(AppRunner.class)
public class PointsTest {

    @Test
    public void theBalanceShowsAsDigitsAndTheRowsOpenTheirPages() {
        User me = Users.doctor("吕医生");
        // Writes to the shared store are made while holding its monitor, as every access to it in
        // these tests is.
        synchronized (Users.store()) {
            Users.store().points.put(me.id, 305L);
        }
        Users.login(me);
        Activity a = launch(MyIntegralActivity.class, new Intent());
        LinearLayout scores = view(a, R.id.ll_scores);
        // The balance arrives after launch. 305 has three digits, so three children mean it has
        // been drawn.
        waitFor("the balance", () -> scores.getChildCount() == 3);
        // Digits are read left to right: 305 gives the drawables for 3, 0 and 5.
        int[] digits = {R.drawable.score_3, R.drawable.score_0, R.drawable.score_5};
        for (int i = 0; i < 3; i++) {
            assertEquals(digits[i], shadowOf(scores.getChildAt(i).getBackground()).getCreatedFromResId());
        }

        int[] rows = {R.id.rl_ylsc_scores_history, R.id.rl_ylsc_scores_exchange, R.id.rl_ylsc_scores_exchanged, R.id.rl_ylsc_scores_more};
        // Titles are matched to rows by index, so both arrays must keep the same order.
        String[] pages = {"积分明细", "礼品商城", "兑换记录", "获取更多积分"};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra(WebViewActivity.SHOW_WEB_VIEW_TITLE));
            assertTrue(page.getStringExtra(WebViewActivity.SHOW_WEB_VIEW_URL).startsWith("https://m.clinic.example/inner/"));
        }
    }
}

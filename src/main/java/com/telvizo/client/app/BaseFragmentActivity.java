/*
 * RoboFragmentActivity base with the same toast and view-lookup helpers as BaseActivity, forwarded
 * to ViewUtils with this activity as context, but without logging or navigation helpers.
 */
package com.telvizo.client.app;

import android.view.View;

import com.telvizo.client.util.ViewUtils;

import roboguice.activity.RoboFragmentActivity;

public class BaseFragmentActivity extends RoboFragmentActivity {

    protected void showToast(String text, int duration) {
        ViewUtils.showToast(this, text, duration);
    }

    protected void showToast(int text, int duration) {
        ViewUtils.showToast(this, text, duration);
    }

    protected void showToast(String text) {
        ViewUtils.showToast(this, text);
    }

    protected void showToast(int text) {
        ViewUtils.showToast(this, text);
    }

    protected <T extends View> T getView(View view) {
        return ViewUtils.getView(view);
    }

    protected <T extends View> T findView(int id) {
        // Looks the id up in this activity's own content.
        return ViewUtils.findView(this, id);
    }

    protected <T extends View> T findView(View view, int id) {
        return ViewUtils.findView(view, id);
    }
}

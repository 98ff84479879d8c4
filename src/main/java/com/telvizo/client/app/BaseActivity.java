/*
 * Shared base for screens built on RoboActivity. Subclasses get short helpers that forward toasts
 * and view lookups to ViewUtils with this activity as context. Logging goes to LogUtil, tagged
 * with the activity's local class name. Navigation builds an explicit Intent for another activity.
 * No state is kept: each helper is a single forwarding call, so the real behavior lives in
 * ViewUtils, LogUtil and the Android calls.
 */
package com.telvizo.client.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.ViewUtils;

import roboguice.activity.RoboActivity;

public abstract class BaseActivity extends RoboActivity {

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

    protected void logDebug(String msg) {
        // The tag comes from getLocalClassName(), so an activity inside the app's package logs
        // under its name relative to that package.
        LogUtil.d(getLocalClassName(), msg);
    }

    protected void logError(String msg) {
        LogUtil.e(getLocalClassName(), msg);
    }

    protected void logError(String msg, Exception e) {
        LogUtil.e(getLocalClassName(), msg, e);
    }

    protected <T extends View> T getView(View view) {
        return ViewUtils.getView(view);
    }

    protected <T extends View> T findView(int id) {
        return ViewUtils.findView(this, id);
    }

    protected <T extends View> T findView(View view, int id) {
        return ViewUtils.findView(view, id);
    }

    /**
     * 返回事件
     */
    public void onBackClick(View v) {
       // Takes a View so it matches a click-handler signature. Finishing returns the user to
       // whatever lies beneath this activity in the task.
       finish();
    }

    /**
     * 跳转到别的activity
     *
     * @param context
     * @param clz
     */
    public void goToNext(Context context, Class<? extends Activity> clz) {
        // The context only supplies the package for the explicit intent. The launch itself always
        // goes through this activity's startActivity.
        Intent intent = new Intent(context, clz);
        startActivity(intent);
    }

    /**
     * 跳转到别的activity
     *
     * @param context
     * @param clz
     * @param key
     * @param value
     */
    public void goToNext(Context context, Class<? extends Activity> clz, String key, int value) {
        Intent intent = new Intent(context, clz);
        // Adds a single int extra under key, which the receiving screen reads with
        // getIntExtra(key, default).
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 跳转到别的activity
     *
     * @param context
     * @param clz
     * @param bundle
     */
    public void goToNext(Context context, Class<? extends Activity> clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void goToNext(Context context, Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        // The result comes back to this activity's onActivityResult carrying requestCode. Unlike
        // the other overloads, this one is protected.
        startActivityForResult(intent, requestCode);
    }
}

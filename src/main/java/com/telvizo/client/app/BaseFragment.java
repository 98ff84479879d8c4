/*
 * Fragment counterpart of BaseActivity's helpers: toasts, view lookups and activity launches,
 * forwarded to ViewUtils and to the fragment's own startActivity. The toast helpers and the
 * id-only lookup pass getActivity(), which is null while the fragment is detached.
 */
package com.telvizo.client.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvizo.client.util.ViewUtils;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment {
    protected void showToast(String text, int duration) {
        ViewUtils.showToast(getActivity(), text, duration);
    }

    protected void showToast(int text, int duration) {
        ViewUtils.showToast(getActivity(), text, duration);
    }

    protected void showToast(String text) {
        ViewUtils.showToast(getActivity(), text);
    }

    protected void showToast(int text) {
        ViewUtils.showToast(getActivity(), text);
    }

    protected <T extends View> T getView(View view) {
        return ViewUtils.getView(view);
    }

    protected <T extends View> T findView(int id) {
        // Searches the host activity's views, not only this fragment's own layout.
        return ViewUtils.findView(getActivity(), id);
    }

    protected <T extends View> T findView(View view, int id) {
        return ViewUtils.findView(view, id);
    }

    /**
     * 跳转到别的activity
     *
     * @param context
     * @param clz
     */
    public void goToNext(Context context, Class<? extends Activity> clz) {
        Intent intent = new Intent(context, clz);
        // Launches through the fragment's startActivity, which requires the fragment to be
        // attached to an activity.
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
}

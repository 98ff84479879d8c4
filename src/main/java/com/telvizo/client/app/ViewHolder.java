/*
 * Wraps one row view and registers itself as that view's tag, so BaseArrayAdapter can find the
 * holder again on reuse. findView searches inside the wrapped view.
 */
package com.telvizo.client.app;

import android.content.Context;
import android.view.View;

import com.telvizo.client.util.ViewUtils;

public class ViewHolder {
    private final View mView;

    public View getView() {
        return mView;
    }

    public ViewHolder(Context context, View view) {
        mView = view;
        // Overwrites any earlier tag; the view passed in must be non-null.
        mView.setTag(this);
    }

    protected <T extends View> T findView(int id) {
        return ViewUtils.findView(mView, id);
    }
}

/*
 * View contract that is both a framework IView and a click listener, so each view must handle
 * onClick.
 */
package com.telvizo.client.mvp;

import android.app.mvp.framework.IView;
import android.view.View;

public interface BaseView extends IView, View.OnClickListener {
}

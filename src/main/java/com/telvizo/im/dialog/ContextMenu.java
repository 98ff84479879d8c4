/*
 * Popup menu dialogs for chat items. The text menu offers copy and delete and reports 0 for copy
 * and 1 for delete to the listener.
 */
package com.telvizo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.beltetor.client.ym.R;

public class ContextMenu extends BaseDialog {

	public ContextMenu(Context context) {
		super(context);
	}

	/**
	 * Inflates the given layout as the whole content and binds clickIDs in order; no title or
	 * message views are filled.
	 */
	Dialog create(final OnClickListener listener, int layout, int... clickIDs) {
		View view = View.inflate(getContext(), layout, null);
		setContentView(view);
		setClick(listener, view, clickIDs);
		return this;
	}

	public static void showTextContextMenu(Context context,
			OnClickListener listener) {
		new ContextMenu(context).create(listener, R.layout.im_dialog_chat_copy_delete, R.id.dialog_chat_copy, R.id.dialog_chat_delete).show();
	}
	
	public static void showVoiceContextMenu(Context context,
			OnClickListener listener) {

	}
	
	public static void showImageContextMenu(Context context,
			OnClickListener listener) {

	}
}

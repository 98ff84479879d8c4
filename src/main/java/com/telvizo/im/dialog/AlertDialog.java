/*
 * Shows a confirm dialog with a title, a message, and OK and Cancel buttons, inflated from a
 * layout. The static showConfirm overloads turn any string resource ids into text, then create and
 * show a new dialog in one call.
 */
package com.telvizo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;

public class AlertDialog extends BaseDialog{
	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * The title view is made visible only when the title is non-empty; otherwise it keeps the
	 * visibility set in the layout.
	 */
	Dialog create(final OnClickListener listener, String title, String message, int layout, int... clickIDs) {
		View view = View.inflate(getContext(), layout, null);
		setContentView(view);
		
		TextView textTitle = (TextView) view.findViewById(R.id.dialog_chat_title);
		textTitle.setText(title);
		if (!TextUtils.isEmpty(title)) {
			textTitle.setVisibility(View.VISIBLE);
		}
		
		TextView textMessage = (TextView) view.findViewById(R.id.dialog_chat_message);
		textMessage.setText(message);
		
		setClick(listener, view, clickIDs);
		return this;
	}
	
	public static void showConfirm(Context context, String title, String message, OnClickListener listener){
		// The listener receives 0 for the OK button and 1 for Cancel, following the order of the
		// ids passed here.
		new AlertDialog(context).create(listener, title, message, R.layout.im_dialog_chat_confirm, R.id.dialog_chat_ok, R.id.dialog_chat_cancel).show();
	}
	
	public static void showConfirm(Context context, String title, int message, OnClickListener listener){
		showConfirm(context, title, context.getString(message), listener);
	}
	
	public static void showConfirm(Context context, int title, String message, OnClickListener listener){
		showConfirm(context, context.getString(title), message, listener);
	}
	
	public static void showConfirm(Context context, int title, int message, OnClickListener listener){
		showConfirm(context, context.getString(title), context.getString(message), listener);
	}

}

/*
 * Extends EditText so that choosing paste from the text context menu first calls an optional
 * callback set through setPasteCallback, then runs the normal paste; any content starting with a
 * fixed marker is cleared.
 */
package com.telvizo.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {

	private final String COPY_IMAGE = "TELVIZO_IM_IMG";

	public interface OnPasteCallback {
		public void onPaste();
	}

	private OnPasteCallback mPasteCallback;

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTextContextMenuItem(int id) {
		// The callback fires before super performs the paste, so it runs while the field still
		// holds its earlier text.
		if (id == android.R.id.paste) {
			if (mPasteCallback != null) {
				mPasteCallback.onPaste();
			}
		}

		return super.onTextContextMenuItem(id);
	}

	/**
	 * 当文本以复制图片的标记开头时清空输入框
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (!TextUtils.isEmpty(text)
				&& text.toString().startsWith(COPY_IMAGE)) {
			// Clearing re-enters onTextChanged with empty text, which fails the isEmpty check, so
			// it recurses only once.
			this.setText("");
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	public void setPasteCallback(OnPasteCallback callback) {
		mPasteCallback = callback;
	}
}

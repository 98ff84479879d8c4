/*
 * Intercepts the back key before the input method sees it, so a showing soft keyboard is closed by
 * the edit text itself.
 */
package com.telvizo.client.ym.view.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 评论输入框：软键盘弹出时按返回键，只收起键盘并让输入框失去焦点，页面不会因此关闭；
 * 键盘未弹出时返回键照常交给页面。
 */
public class EditTextPreIme extends EditText {

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only key-up is handled here; back key-down still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow returns true only when a keyboard was actually hidden; then
            // the key is consumed and focus cleared, otherwise back goes on normally.
            if (imm.hideSoftInputFromWindow(getWindowToken(), 0)) {
                clearFocus();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

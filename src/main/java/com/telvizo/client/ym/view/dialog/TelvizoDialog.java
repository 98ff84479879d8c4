/*
 * Wraps a dialog layout with a message and two text buttons, looking up its views once in the
 * constructor and exposing setters for text, size and button listeners. hideBottom and
 * displayWithStyle only hide views; nothing here shows them again.
 */
package com.telvizo.client.ym.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;

/**
 * 通用提示框：一段提示文字，底部“取消 | 确定”两个按钮。
 * hideBottom() 去掉按钮栏（用作等待框），displayWithStyle 选择显示哪些按钮。
 */
public class TelvizoDialog extends Dialog {

    public enum DisplayStyle {
        /** 只显示左侧（取消）按钮 */
        NEGATIVE
    }

    private final TextView tv_message;
    private final TextView tv_negative;
    private final TextView tv_positive;
    private final View div_line;
    private final View button_view;

    public TelvizoDialog(Context context) {
        // setContentView must run before the findViewById calls, or the lookups would find no
        // views.
        super(context, R.style.SystemSetDialog);
        setContentView(R.layout.confirm_dialog_view);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        tv_negative = (TextView) findViewById(R.id.tv_dialog_negative);
        tv_positive = (TextView) findViewById(R.id.tv_dialog_positive);
        div_line = findViewById(R.id.div_line);
        button_view = findViewById(R.id.button_view);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * 提示文字大小，单位 sp
     */
    public void setTextSize(float size) {
        tv_message.setTextSize(size);
    }

    /**
     * 隐藏底部按钮栏
     */
    public void hideBottom() {
        button_view.setVisibility(View.GONE);
    }

    public void displayWithStyle(DisplayStyle style) {
        // A null style throws NullPointerException from the switch.
        switch (style) {
            case NEGATIVE:
                // NEGATIVE hides the positive button together with its divider, leaving the cancel
                // button alone in the bar.
                tv_positive.setVisibility(View.GONE);
                div_line.setVisibility(View.GONE);
                break;
        }
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        tv_negative.setText(text);
        // The listener replaces any earlier one, and clicking does not dismiss the dialog, so the
        // listener must do that if needed.
        tv_negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        tv_positive.setText(text);
        tv_positive.setOnClickListener(listener);
    }
}

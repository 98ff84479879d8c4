/*
 * Disables a button for 60 seconds and rewrites its text each second with the remaining seconds.
 * It restores the saved text and re-enables the button when the timer ends or unlock is called.
 */
package com.telvizo.client.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * @description: 依据一段时间禁用按钮类
 */
public class ButtonLock extends CountDownTimer {
	private Button mButton;
	private CharSequence mTag;
	private String mFormat;

	public ButtonLock() {
		super(60 * 1000, 1000);
	}

	public void lock(Button button) {
		lock(button, "( %s )");
	}

	public void lock(Button button, String format) {
		mFormat = format;
		mTag = button.getText();
		mButton = button;

		mButton.setEnabled(false);
		start();
	}

	public void unlock() {
		onFinish();
		cancel();
	}

	@Override
	public void onFinish() {
		mButton.setText(mTag);
		mButton.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// For example 59400 ms left gives 59 by integer division, shown as "( 59 )" with the
		// default format.
		mButton.setText(String.format(mFormat, millisUntilFinished / 1000));
	}
}

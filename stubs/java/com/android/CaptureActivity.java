// Stand-in for the camera QR scanner's CaptureActivity, written for this project (not the library
// maker's code). There is no camera: it shows the subclass's layout, and a code decoded elsewhere
// (QRCodeActivity decodes a picture from the album) comes in through onHandleDecode, which hands
// it back to the caller and closes the screen.
package com.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.telvizo.client.libs.R;

public abstract class CaptureActivity extends Activity {

	private static final long VIBRATE_DURATION = 200L;

	/** The "my QR code" link in the layout. */
	protected View mQrCode;

	protected abstract int getLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		mQrCode = findViewById(R.id.tv_qr_code);
	}

	/** data holds the decoded text under "scanresult". */
	protected void onHandleDecode(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	/** No sound device here: only vibrates. */
	protected void playBeepSoundAndVibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}
}

/*
 * Shows one image full screen. The file ID from the MEDIA extra goes to ImageUtils.display at
 * original size, with default_image as the placeholder and 1920 * 1080, that is 2,073,600, as the
 * last argument.
 */
package com.telvizo.im.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

/**
 * 查看大图，extra MEDIA 为图片的文件ID
 */
public class ViewerActivity extends BaseActivity {

	public static final String EXTRA_KEY_MEDIA = "MEDIA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_show_big_image);

		ImageView image = (ImageView) findViewById(R.id.iv_big_image);
		ImageUtils.display(image, getIntent().getStringExtra(EXTRA_KEY_MEDIA),
				ImageSize.Orig, R.drawable.default_image, 1920 * 1080);
	}
}

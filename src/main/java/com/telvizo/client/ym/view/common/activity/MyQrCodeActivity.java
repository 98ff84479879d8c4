/*
 * Shows the signed-in user's card: avatar, real name and organization read from the locally stored
 * UserInfo, plus a QR code that ZXing encodes from a profile address carrying the user's id.
 * onCreate registers the activity with ActivityHolder, inflates the layout, finds the views and
 * wires the back and scan buttons before binding data, since bindData writes into views that
 * initView found. The scan button opens ScanQrCodeActivity with a FROM extra of 111, which that
 * screen checks. onDestroy removes the activity from ActivityHolder again.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;

import java.util.Hashtable;

/**
 * 我的二维码名片Activity
 */
public class MyQrCodeActivity extends Activity {

	private ImageView iv_left;
	private TextView tv_scan;
	private RoundedImageView iv_user_avatar;
	private TextView tv_user_name;
	private TextView tv_user_org;
	private ImageView iv_qr_code;

	/**
	 * Requested width and height in pixels of the QR image; createQRCodeBitmap takes the real size
	 * back from the returned matrix instead of assuming this value.
	 */
	private final int QRCODE_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_common_my_qr);
		initView();
		initListener();
		bindData();
	}

	/**
	 * UserInfo is read here for the card, and read again inside createQRCodeBitmap for the QR
	 * payload. A null bitmap means encoding threw WriterException, so the user sees a long toast
	 * instead of an image.
	 */
	private void bindData() {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		ImageUtils.display(iv_user_avatar, userInfo.getAvatar(), ImageSize.Avatar,
				16384);
		tv_user_name.setText(userInfo.getRealname());
		tv_user_org.setText(userInfo.getOrganization_name());

		Bitmap bitmap = createQRCodeBitmap();
		if (bitmap != null){
			iv_qr_code.setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, "二维码生成失败", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_scan = (TextView) findViewById(R.id.tv_scan);

		iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_org = (TextView) findViewById(R.id.tv_user_org);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
	}
	
	private void initListener() {
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! ClickHelperUtils.isFastClick()) {
					finish();
				}
			}
		});

		tv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! ClickHelperUtils.isFastClick()) {
					// The FROM value 111 makes ScanQrCodeActivity hide its mQrCode view when it
					// opens from this screen.
					startActivity(new Intent(MyQrCodeActivity.this, ScanQrCodeActivity.class)
					.putExtra("FROM", 111));
				}
			}
		});
	}

	private Bitmap createQRCodeBitmap() {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		// Level H is the highest QR error-correction level, so the code still reads with part of
		// it covered, at the cost of more modules; UTF-8 sets how the text becomes bytes.
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		// The payload carries the user id as the uid query parameter. ScanQrCodeActivity parses it
		// back by splitting on '&' and '=', so the parameter order here must stay as it is.
		String url = "https://qr.example/release/?package=app&uid=" + userInfo.getId() + "&action=scan";
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, qrParam);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// One int per pixel in row-major order, with pixel (x, y) stored at y * width + x; for
			// example, x = 5, y = 2 in a 400-wide matrix lands at index 805.
			int[] pixels = new int[width * height];
			// ② 按照二维码的算法，逐个生成二维码的图片，
	        // 两个for循环是图片横列扫描的结果
	        for (int y = 0; y < height; y++) {
	            for (int x = 0; x < width; x++) {
	                if (matrix.get(x, y)) {
	                    pixels[y * width + x] = 0xff000000;
	                } else {
	                    pixels[y * width + x] = 0xffffffff;
	                }
	            }
	        }
	        // ③ 生成二维码图片的格式，使用ARGB_8888
	        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        // Offset 0 and stride width match the row-major layout of the pixels array filled
	        // above.
	        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			// On failure the method returns the null it started with, which bindData turns into a
			// toast.
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

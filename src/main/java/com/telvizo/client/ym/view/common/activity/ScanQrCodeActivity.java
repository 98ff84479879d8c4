/*
 * Extends the library QRCodeActivity to handle codes, scanned or picked from the album, that carry
 * a user id, and opens that user's profile. The FROM extra 111 set by MyQrCodeActivity hides the
 * mQrCode view, and lookQrCode replaces this screen with MyQrCodeActivity. onScanResult accepts
 * only text that contains the address built by MyQrCodeActivity and pulls out the id. It then
 * launches PersonalInformationActivity as the user's own profile, as a cached user with the full
 * UserInfo, or by id alone.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.QRCodeActivity;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ScanQrCodeActivity extends QRCodeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int from = getIntent().getIntExtra("FROM", -1);
        if (from == 111) {
        	mQrCode.setVisibility(View.GONE);
		}
    }
    
	@Override
	protected int getLayout() {
		return R.layout.layout_capture_activity;
	}

	@Override
	public void lookQrCode() {
		Intent myQRIntent = new Intent(this, MyQrCodeActivity.class);
		startActivity(myQRIntent);
		finish();
	}

	/**
	 * Decodes the album image from its content Uri. A missing file gives null, and BitmapFactory
	 * also returns null when the data is not an image.
	 */
	@Override
	protected Bitmap getBitmap(Context context, Intent data) {
		// 相册选中的图片
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(data.getData());
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					// Close failures are ignored because the result is already decided by this
					// point.
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	@Override
	protected void onScanResult(Context context, Intent data) {
		LogUtil.d("gdq", "Get SCan Result :" + data.getStringExtra("scanresult"));
		String str = data.getStringExtra("scanresult");
		// 扫码
		if (! str.contains("https://qr.example/release/?package=app&uid=")) {
			Toast.makeText(ScanQrCodeActivity.this, "账号不存在", Toast.LENGTH_LONG).show();
		} else {
        	long user_id;
        	try {
        		// With the address built in MyQrCodeActivity, splitting on '&' gives the part
        		// before the first '&', then 'uid=<id>', then the action part. Index 1 split on
        		// '=' leaves the id, so 'uid=42' gives 42. A missing part or a non-numeric id
        		// falls into the catch below.
        		String idStr = str.split("&")[1];
        		String id = idStr.split("=")[1];
        		user_id = Long.parseLong(id);
        	} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
        		Toast.makeText(ScanQrCodeActivity.this, "账号不存在", Toast.LENGTH_LONG).show();
        		return;
        	}
			Intent intent = new Intent(ScanQrCodeActivity.this, PersonalInformationActivity.class);
			UserInfo self_info = SharedPreferencesUtil.getUserInfo(ScanQrCodeActivity.this);
			// 不是自己，判断是否是他人
			if (self_info.getId() != user_id) {
				boolean hasIsPerson = false;
				List<UserInfo> userInfoList = SharedPreferencesUtil
						.getUserInfoList(YMApplication.getInstance());
				// A user found in the locally cached list is passed whole, with its friend flag;
				// otherwise only the id is sent, under FROM 'mi_push'.
				for (UserInfo userInfo : userInfoList) {
					if (user_id == userInfo.getId()) {
						hasIsPerson = true;
						intent.putExtra("FROM", "other_person");
						intent.putExtra("other_person_info", userInfo);
						intent.putExtra("is_friend", userInfo.is_friend());
						startActivity(intent);
						break;
					}
				}

				if (! hasIsPerson) {
					intent.putExtra("FROM", "mi_push");
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
			} else {
				// 是自己
				intent.putExtra("FROM", "one_self");
				intent.putExtra("is_friend", false);
				startActivity(intent);
			}
		}
	}
	
	public static void showActivity(Activity parent) {
		Intent intent = new Intent(parent, ScanQrCodeActivity.class);
		parent.startActivity(intent);
	}
}

/*
 * Helpers for WeChat sharing. bmpToByteArray encodes a Bitmap as PNG bytes and can recycle the
 * bitmap afterwards.
 */
package com.telvizo.client.ym.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的工具
 */
public class Util {

	/**
	 * 把图片压成 PNG 字节（微信消息的缩略图）；recycle 为 true 时之后回收该图片。
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// For PNG the quality value has no effect, because PNG is lossless.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written all the bytes, so the returned array
		// stays valid after the bitmap is freed.
		if (recycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// ByteArrayOutputStream keeps its data after close, and the array was already copied
			// out above.
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}

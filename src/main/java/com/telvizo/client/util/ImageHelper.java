/*
 * Prepares photo files on disk. It shrinks an image into a bounding box and rewrites it as JPEG,
 * reads and resets the EXIF rotation tag, and rotates a bitmap in memory. The scaling path first
 * decodes only the dimensions and picks a power-of-two sample size. It then scales the decoded
 * bitmap exactly. The source orientation tag is copied onto the output, so later degree reads
 * still see it.
 */
package com.telvizo.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的缩放、旋转角度读取和旋转。
 * 缩放后的文件保留原图 EXIF 中的旋转方向，因此之后仍可用 readPictureDegree 读出。
 */
public class ImageHelper {

	/** scaleImageTo 的目标尺寸 */
	private static final int DEFAULT_WIDTH = 480;
	private static final int DEFAULT_HEIGHT = 800;

	/**
	 * 把 srcPath 的图片按比例缩小到 width x height 以内，存为 JPEG 到 destPath（可与 srcPath 相同）。
	 * 无法读取或写入时返回 null。
	 */
	public static File getScaledBitmapFile(String srcPath, String destPath, int width, int height) {
		// A bounds-only decode allocates no pixels and only fills outWidth and outHeight; these
		// stay non-positive when the file is missing or is not a decodable image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while both halved sides still reach the target, so the decode never
		// drops below the box. For 4000x3000 into 480x800, halving gives 2000 and 1500, so sample
		// becomes 2; quartering gives 750, which is under 800, so it stops at 2.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		// Picks the factor that fits both sides. Continuing the example, min(480/2000, 800/1500) =
		// 0.24, so the image is scaled to 480x360. Images already inside the box keep their
		// decoded size and are never enlarged.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may hand back the same instance, and recycling it then would
			// destroy the bitmap about to be written.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// 先读出原图方向：srcPath 与 destPath 相同时，写入会覆盖它
		String orientation = getOrientation(srcPath);
		File file = new File(destPath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 80; a false return from compress is treated like an IO failure and gives
			// null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on every exit path once compression has been tried.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// When the source had no orientation tag or its EXIF could not be read, nothing is copied
		// onto the output.
		if (orientation != null) {
			setOrientation(destPath, orientation);
		}
		return file;
	}

	/**
	 * 把 srcPath 的图片缩小到 480x800 以内存到 destPath；失败返回 null。
	 */
	public static File scaleImageTo(String srcPath, String destPath) {
		return getScaledBitmapFile(srcPath, destPath, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * 读取图片 EXIF 中的旋转角度：0、90、180 或 270。
	 */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag counts as normal. Any value other than the three plain rotations,
			// mirrored ones included, and any read failure give 0.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 把图片标为不需旋转（EXIF 方向为正常）。
	 */
	public static void setPictureDegreeZero(String path) {
		setOrientation(path, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
	}

	/**
	 * 返回按 angle 度顺时针旋转后的新图。
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The filter flag smooths the rotated pixels; the source bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Raw EXIF orientation string of the file, or null when the tag is absent or the file cannot
	 * be read.
	 */
	private static String getOrientation(String path) {
		try {
			return new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rewrites the tag in the file in place; failures are only logged, so callers get no signal.
	 */
	private static void setOrientation(String path, String orientation) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

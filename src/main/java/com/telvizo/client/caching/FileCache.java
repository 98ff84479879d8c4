/*
 * Stores downloaded files under a files folder in the app cache directory and decodes images from
 * them with downsampling. init must run before any other call, since it sets the directory that
 * get and save resolve names against. save streams into a per-thread part file and renames it into
 * place; getBitmap reads bounds first and then decodes at a power-of-two sample size.
 */
package com.telvizo.client.caching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载的图片、语音等文件，存放在应用缓存目录的 files 下，文件名为 "ID_尺寸"。
 */
public class FileCache {
	private static File mDir;

	public static void init(Context context) {
		mDir = new File(context.getCacheDir(), "files");
		mDir.mkdirs();
	}

	public static File get(String name) {
		return new File(mDir, name);
	}

	public static File get(String id, String size) {
		return get(id + "_" + size);
	}

	public static File save(InputStream in, String id, String size) throws IOException {
		File file = get(id, size);
		// Written beside and then renamed, so a reader never sees a half-written file.
		File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		// The thread id suffix gives concurrent saves of the same id and size separate part files.
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Closing in finally releases the output even when reading fails; the input stream is
			// left for the caller to close.
			out.close();
		}
		// If the rename fails the part file is deleted, and the returned path may not exist or may
		// hold an older copy.
		if (!part.renameTo(file)) {
			part.delete();
		}
		return file;
	}

	public static Bitmap getBitmap(String id, String size, int sizeType) {
		File file = get(id, size);
		return file.exists() ? getBitmap(file, sizeType) : null;
	}

	/**
	 * 按 sizeType（最多的像素数）缩小解码；文件不存在或不是图片返回 null。
	 */
	public static Bitmap getBitmap(File file, int sizeType) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// The long cast keeps the product from overflowing int; example: 4000x3000 with sizeType
		// 1000000 goes 12M, 3M, then 750000 at sample 4.
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > sizeType) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}

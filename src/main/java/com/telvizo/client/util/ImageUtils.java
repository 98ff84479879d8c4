/*
 * Loads an image by id into an ImageView, checking three places in order: the memory cache for the
 * requested size, then the on-disk file cache, then a background download. A bitmap found on disk
 * or downloaded is copied into the memory cache, so the next call for the same id and size returns
 * at the first step. The download runs in an AsyncTask whose onPostExecute runs on the UI thread
 * and reaches the view only through a weak reference. Upload and delete helpers build on the same
 * caches and on FileUtils.
 */
package com.telvizo.client.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telvizo.client.caching.FileCache;
import com.telvizo.client.caching.ImageCache;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageUtils {
	public static int TAG_DEFAULT = 1000;
	public static int TAG_DONT_CHACHE = 1001;

	/**
	 * The MIME type is "image/" plus whatever FileUtils.getExtension returns, so an extension of
	 * png yields image/png.
	 */
	public static String getImageMimeType(File file) {
		return "image/" + FileUtils.getExtension(file);
	}

	public static String uploadImage(File file) {
		return FileUtils.uploadFile(file, getImageMimeType(file));
	}

	/**
	 * 显示图片（自动管理缓存和文件）
	 */
	public static void display(final ImageView view, final String image_id,
			final ImageSize size, final int sizeType) {
		// Passes -1 as the fallback resource, so a failed load leaves the view's current image
		// unchanged.
		display(view, image_id, size, -1,sizeType);
	}

	/**
	 * 显示图片（自动管理缓存和文件）
	 * 
	 * @param default_res_id
	 *            无法显示时，使用本地默认图片<br>
	 *            不大于0时，不显示，保留原图
	 */
	public static void display(final ImageView view, final String image_id,
			final ImageSize size, final int default_res_id, int sizeType) {
		LogUtil.i("imagesize", sizeType+"");
		
		// The cache can be null for a size, and every later use checks for that.
		final ImageCache cache = ImageCache.getCache(size);
		if (cache != null) {
			Bitmap bitmap = cache.get(image_id);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return;
			}
		}
		// A file-cache hit is promoted into the memory cache so the next call skips the disk.
		final Bitmap bitmap = FileCache.getBitmap(image_id, size.toString(),
				sizeType);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			if (cache != null)
				cache.put(image_id, bitmap);
			return;
		}
		// The task holds only a weak reference, so a view that is collected while the download
		// runs is not kept alive; the bitmap is still cached below.
		final WeakReference<ImageView> reference = new WeakReference<ImageView>(
				view);
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bitmap = null;
				try {
					// An IOException leaves bitmap null, which onPostExecute treats like a failed
					// decode.
					File file = FileUtils.downloadFile(image_id,
							size.toString());
					bitmap = FileCache.getBitmap(file,sizeType);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				ImageView view = reference.get();
				// A fallback image is shown only when default_res_id is greater than 0.
				if (bitmap == null) {
					if (view != null && default_res_id > 0) {
						view.setImageResource(default_res_id);
					}
					return;
				}
				if(view!=null){
				view.setImageBitmap(bitmap);	
				}
				
				
				if (cache != null)
					cache.put(image_id, bitmap);
			}
		}.execute();
	}

	/**
	 * 删除图片（自动清理缓存和文件）
	 */
	public static void delete(ImageSize style, String image_id) {
		// Removes the id only from the memory cache for this size, and does nothing if that size
		// has no cache.
		ImageCache cache = ImageCache.getCache(style);
		if (cache != null)
			cache.remove(image_id);
	}

}

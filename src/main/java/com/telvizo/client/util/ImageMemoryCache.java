/*
 * Resolves a memory-cached bitmap from a key made of an image id and a size name. Unknown sizes,
 * keys without an underscore or a missing cache give null.
 */
package com.telvizo.client.util;

import android.graphics.Bitmap;

import com.telvizo.client.caching.ImageCache;

/**
 * 按 "图片ID_尺寸" 取内存中的图片，即 ImageCache 中对应尺寸的缓存。
 */
public class ImageMemoryCache {

	public static Bitmap getBitmap(String key) {
		// Splits at the last underscore, so a_b_thumbs yields id a_b and size thumbs.
		int split = key.lastIndexOf('_');
		if (split < 0) {
			return null;
		}
		String size = key.substring(split + 1);
		for (ImageSize imageSize : ImageSize.values()) {
			if (imageSize.toString().equals(size)) {
				ImageCache cache = ImageCache.getCache(imageSize);
				return cache == null ? null : cache.get(key.substring(0, split));
			}
		}
		return null;
	}
}

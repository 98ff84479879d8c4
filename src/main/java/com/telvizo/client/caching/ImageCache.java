package com.telvizo.client.caching;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.telvizo.client.util.ImageSize;

import java.util.EnumMap;
import java.util.Map;

/**
 * 内存中的图片，每种尺寸一个缓存，共用应用最大内存的八分之一。
 */
public class ImageCache {
	private static final Map<ImageSize, ImageCache> mCaches = new EnumMap<ImageSize, ImageCache>(ImageSize.class);

	private final LruCache<String, Bitmap> mCache;

	private ImageCache(int maxBytes) {
		mCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static void init(Context context) {
		int maxBytes = (int) (Runtime.getRuntime().maxMemory() / 8 / ImageSize.values().length);
		synchronized (mCaches) {
			for (ImageSize size : ImageSize.values()) {
				mCaches.put(size, new ImageCache(maxBytes));
			}
		}
	}

	public static ImageCache getCache(ImageSize size) {
		synchronized (mCaches) {
			return mCaches.get(size);
		}
	}

	public Bitmap get(String id) {
		return id == null ? null : mCache.get(id);
	}

	public void put(String id, Bitmap bitmap) {
		mCache.put(id, bitmap);
	}

	public void remove(String id) {
		mCache.remove(id);
	}
}

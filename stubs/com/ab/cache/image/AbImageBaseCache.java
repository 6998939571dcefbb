// Stands in for the AndBase library's AbImageBaseCache (written from its callers): in-memory cache by URL that AbImageLoader fills.
package com.ab.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageBaseCache {

	private static AbImageBaseCache instance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized AbImageBaseCache getInstance() {
		if (instance == null) {
			instance = new AbImageBaseCache();
		}
		return instance;
	}

	/** 没有时返回 null */
	public Bitmap getBitmap(String key) {
		return mCache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}

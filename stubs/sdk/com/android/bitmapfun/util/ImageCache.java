package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Stand-in for the bitmapfun image cache: a memory cache of decoded images, keyed by URL. There is
 * no disk cache.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memoryCache;

	ImageCache(ImageCacheParams params) {
		int kb = (int) (params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		memoryCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
	}

	Bitmap get(String url) {
		return memoryCache.get(url);
	}

	void put(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	void clear() {
		memoryCache.evictAll();
	}

	public static class ImageCacheParams {
		/** Kept for the callers that turn it off; there is no disk cache to turn on. */
		public boolean diskCacheEnabled = true;
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String diskCacheDirName) {
		}

		public void setMemCacheSizePercent(float percent) {
			// Unlike bitmapfun, there is no check that percent lies within 0.05 to 0.8.
			memCacheSizePercent = percent;
		}
	}
}

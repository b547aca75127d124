package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the bitmapfun image fetcher: downloads an image over HTTP on a background thread,
 * decodes it at full size, keeps it in the ImageCache and shows it in the ImageView on the main
 * thread.
 */
public class ImageFetcher {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each ImageView waits for; a reused list row only takes its latest image. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageSize) {
	}

	public void addImageCache(Object fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	/** When handler is not null it also gets the decoded Bitmap in msg.obj (msg.what 0). */
	public void loadImage(final String url, final ImageView imageView, final Handler handler) {
		if (url == null || url.length() == 0) {
			return;
		}
		// This throws if addImageCache was never called, unlike bitmapfun, which then loads
		// without a cache.
		Bitmap cached = imageCache.get(url);
		if (cached != null) {
			wanted.remove(imageView);
			show(cached, imageView, handler);
			return;
		}
		wanted.put(imageView, url);
		POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				imageCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(imageView))) {
							wanted.remove(imageView);
							show(bitmap, imageView, handler);
						}
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView imageView, Handler handler) {
		imageView.setImageBitmap(bitmap);
		if (handler != null) {
			handler.obtainMessage(0, bitmap).sendToTarget();
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Empty, unlike bitmapfun, which flushes its disk cache here.
	 */
	public void flushCache() {
	}

	/**
	 * Empty, unlike bitmapfun, which closes its disk cache here.
	 */
	public void closeCache() {
	}

	public void clearCache() {
		imageCache.clear();
	}
}

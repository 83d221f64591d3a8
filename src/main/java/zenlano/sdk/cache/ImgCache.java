/*
 * Each request is one ImgCache object, made by cache and run by joinCacheList on the main thread.
 * The request records its URL as the view's latest, then either shows a memory hit at once or
 * shows the default and loads on a three-thread daemon pool. The pool reads a file path from disk
 * or fetches from the server. The loaded bitmap is cached, and shown only if the view still wants
 * that URL.
 */
package zenlano.sdk.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import zenlano.sdk.init.SystemInit;
import zenlano.sdk.serverApi.ServerControl;

/**
 * 图片缓存: loads an image into an ImageView in the background and keeps it in memory. The default
 * image shows while loading and when there is no image; the latest request for a view wins.
 */
public class ImgCache {

	/**
	 * The cache holds up to one eighth of the heap limit, in bytes, matching sizeOf's
	 * getByteCount.
	 */
	private static LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The URL each view waits for (main thread only). */
	private static Map<ImageView, String> latest = new WeakHashMap<ImageView, String>();

	private static ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImgCache");
			t.setDaemon(true);
			return t;
		}
	});

	private String url;
	private ImageView view;
	private int defaultResId;

	private ImgCache(String url, ImageView view, int defaultResId) {
		this.url = url;
		this.view = view;
		this.defaultResId = defaultResId;
	}

	public static ImgCache cache(String url, ImageView view) {
		return new ImgCache(url, view, SystemInit.defaultImageResId);
	}

	public static ImgCache cache(String url, ImageView view, int defaultResId) {
		return new ImgCache(url, view, defaultResId);
	}

	public void joinCacheList() {
		if (url == null || url.length() == 0) {
			latest.remove(view);
			showDefault();
			return;
		}
		// Recording the URL before any early return makes older pending loads for this view lose.
		// If the view asked for A and then B, A's late result is cached but not shown.
		latest.put(view, url);
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		showDefault();
		final String key = url;
		final boolean isFile = url.startsWith("file://") || url.startsWith("/");
		final String address = isFile ? url.replaceFirst("^file://", "") : ServerControl.serverUrl(url);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap loaded = isFile ? BitmapFactory.decodeFile(address) : download(address);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// A failed load leaves the default image in place and caches nothing.
						if (loaded != null) {
							memory.put(key, loaded);
							if (key.equals(latest.get(view))) {
								view.setImageBitmap(loaded);
							}
						}
					}
				});
			}
		});
	}

	private void showDefault() {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
	}

	private static Bitmap download(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Only a 200 is accepted; a body that cannot be decoded gives null from decodeStream.
			if (conn.getResponseCode() != 200) return null;
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}

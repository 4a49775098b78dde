/*
 * Shows a picture from a URL in an ImageView, taken from an in-memory cache when present and
 * otherwise downloaded and decoded on a pool of three threads. imageViews records the last URL
 * asked for each view. The worker posts its result back to the UI thread through the activity, and
 * the bitmap is set only if the view still maps to that URL, so a reused row never receives an
 * older picture.
 */
package com.example.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the UI thread into its memory cache, and sets each on its ImageView unless
 * that view has since been given another URL.
 */
public class ImageLoader {

	/**
	 * Keyed by URL; holds every decoded bitmap, with no size limit and no eviction.
	 */
	private final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view that is no longer referenced drop out of the map without an explicit
	 * removal.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Static, so every ImageLoader shares the same three worker threads.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the view's previous picture, so it stays blank while loading and stays blank if
		// the load fails.
		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded;
				try {
					InputStream in = new URL(url).openStream();
					loaded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Data that cannot be decoded is not cached, so the next request for this URL
				// downloads it again.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}

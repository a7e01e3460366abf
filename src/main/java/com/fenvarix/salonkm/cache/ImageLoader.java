package com.fenvarix.salonkm.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder at once, then the picture downloaded and decoded off the UI thread. Loaded
 * pictures are kept for every later call, whichever instance makes it.
 */
public class ImageLoader {

	static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	static final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag marks the picture a recycled row wants now, so a late download for its
		// earlier picture is dropped.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(is);
					is.close();
					if (loaded == null)
						return;
					cache.put(url, loaded);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(loaded);
						}
					});
				} catch (Exception e) {
					Log.d("ImageLoader", "Cannot load " + url, e);
				}
			}
		});
	}
}

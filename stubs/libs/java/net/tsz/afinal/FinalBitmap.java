// Stand-in for afinal's FinalBitmap: loads an image from an http(s) URL or a file path on a
// background thread, decodes it with BitmapFactory and sets it on the main thread (an ImageView
// gets the bitmap, any other view gets it as its background). A failed load leaves the view with
// the loading image, if one is configured.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FinalBitmap {
	private static final String TAG = "FinalBitmap";
	private static final int TIMEOUT = 10000;

	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The last uri asked for each view, so a late answer for an earlier uri (a recycled list row)
	// is not set.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private int loadingImage;
	private int threadSize = 3;
	private ExecutorService executor;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Resource shown while loading and kept on failure (a drawable or a colour); 0 means none. */
	public FinalBitmap configLoadingImage(int resId) {
		this.loadingImage = resId;
		return this;
	}

	/** Number of loading threads; takes effect if set before the first display. */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		if (size > 0) {
			this.threadSize = size;
		}
		return this;
	}

	public void display(final View view, final String uri) {
		if (view == null || uri == null || uri.length() == 0) {
			return;
		}
		wanted.put(view, uri);
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		Drawable placeholder = loadingDrawable();
		if (placeholder != null) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(placeholder);
			} else {
				view.setBackground(placeholder);
			}
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				CACHE.put(uri, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(wanted.get(view))) {
							wanted.remove(view);
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private Drawable loadingDrawable() {
		if (loadingImage == 0) {
			return null;
		}
		try {
			return context.getResources().getDrawable(loadingImage, null);
		} catch (RuntimeException e) {
			Log.w(TAG, "loading image " + loadingImage + ": " + e);
			return null;
		}
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize, threadSize, 30, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "FinalBitmap");
							t.setDaemon(true);
							return t;
						}
					});
			pool.allowCoreThreadTimeOut(true);
			executor = pool;
		}
		return executor;
	}

	private Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
				try {
					con.setConnectTimeout(TIMEOUT);
					con.setReadTimeout(TIMEOUT);
					if (con.getResponseCode() >= 300) {
						InputStream err = con.getErrorStream();
						if (err != null) {
							err.close();
						}
						return null;
					}
					InputStream in = con.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} finally {
					con.disconnect();
				}
			}
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
		} catch (Exception e) {
			Log.w(TAG, "load " + uri + ": " + e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "load " + uri + ": " + e);
			return null;
		}
	}
}

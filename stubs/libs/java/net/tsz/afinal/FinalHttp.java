// Stand-in for afinal's FinalHttp: posts an AjaxParams form with java.net.HttpURLConnection on a
// small pool of background threads and reports to the AjaxCallBack on the main thread: onStart
// first, then onSuccess(body String) for a status below 300, else onFailure.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class FinalHttp {
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	};

	private final ExecutorService executor;
	private int timeout = 30000;
	// Kept, but a request is not repeated: a POST is not safe to send twice, and a server that is
	// down must be reported at once.
	private int retryCount = 5;
	private String charset = "UTF-8";
	// HTTPS goes through HttpsURLConnection, which verifies certificates and host names with the
	// platform's defaults, as the strict factory handed in here does.
	private SSLSocketFactory sslSocketFactory;

	public FinalHttp() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), DAEMON);
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() > 0) {
			this.charset = charSet;
		}
	}

	public void configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public void post(final String url, final AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(url, params != null ? params : new AjaxParams(), cb, mainHandler);
			}
		});
	}

	private void execute(String url, AjaxParams params, final AjaxCallBack<Object> cb, Handler mainHandler) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", params.getContentType(charset));
			con.setFixedLengthStreamingMode(params.getContentLength(charset));
			OutputStream out = con.getOutputStream();
			try {
				params.writeTo(out, charset);
			} finally {
				out.close();
			}
			final int status = con.getResponseCode();
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			final String body = in != null ? read(in) : "";
			if (status < 300) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onSuccess(body);
					}
				});
			} else {
				final String message = con.getResponseMessage() != null ? con.getResponseMessage() : body;
				fail(mainHandler, cb, new IOException("HTTP " + status + " " + message), status, message);
			}
		} catch (Exception e) {
			fail(mainHandler, cb, e, 0, e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private void fail(Handler mainHandler, final AjaxCallBack<Object> cb, final Throwable t, final int status, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, status, message);
			}
		});
	}
}

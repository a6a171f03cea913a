// Stand-in for afinal's AjaxCallBack: the callback FinalHttp.post reports to, always on the main
// thread. Every method is a no-op, so a caller overrides only what it needs.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called first, before the request goes out. */
	public void onStart() {
	}

	/** Progress: count is the total length, current what has arrived so far. */
	public void onLoading(long count, long current) {
	}

	/** errorNo is the HTTP status code, or 0 when no response arrived. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public void onSuccess(T t) {
	}
}

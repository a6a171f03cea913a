// Stand-in for AMap's Inputtips: suggests the names of the stand-in's places (see PoiStore) in a
// city that contain the typed text, handed to the listener on the main thread with result code 0.
// Empty text gets no suggestions.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

public class Inputtips {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** An empty city means any city. Throws when the place data cannot be read. */
	public void requestInputtips(String keyword, String city) throws AMapException {
		Set<String> names = new LinkedHashSet<String>();
		String word = keyword == null ? "" : keyword.trim().toLowerCase();
		if (word.length() > 0) {
			for (PoiItem p : PoiStore.search("", "", city, null, 0)) {
				if (p.getTitle().toLowerCase().contains(word)) {
					names.add(p.getTitle());
				}
			}
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (String name : names) {
			tips.add(new Tip(name));
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetInputtips(tips, 0);
				}
			}
		});
	}

	public interface InputtipsListener {

		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}

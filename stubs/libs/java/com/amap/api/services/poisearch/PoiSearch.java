// Stand-in for AMap's PoiSearch: searches the stand-in's own place list (see PoiStore) by keyword,
// type and city, optionally within a radius of a point (nearest first), and hands one page of it
// to the listener on the main thread with result code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

public class PoiSearch {
	// Any code other than 0 (success), 27 (network) and 32 (key) is reported as an other error.
	private static final int ERROR_OTHER = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		PoiResult result = null;
		int code = 0;
		try {
			List<PoiItem> all = PoiStore.search(query.keyword, query.category, query.city,
					bound == null ? null : bound.centre, bound == null ? 0 : bound.radius);
			int from = Math.max(0, query.pageNum) * query.pageSize;
			int to = Math.min(all.size(), from + query.pageSize);
			ArrayList<PoiItem> page = new ArrayList<PoiItem>();
			if (from < to) {
				page.addAll(all.subList(from, to));
			}
			result = new PoiResult(query, page);
		} catch (AMapException e) {
			Log.w("PoiSearch", e.toString());
			code = ERROR_OTHER;
		}
		final PoiResult answer = result;
		final int rCode = code;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onPoiSearched(answer, rCode);
				}
			}
		});
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** An empty category or city matches any. */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int size) {
			if (size > 0) {
				this.pageSize = size;
			}
		}

		/** Pages count from 0. */
		public void setPageNum(int num) {
			this.pageNum = num;
		}
	}

	public static class SearchBound {
		private final LatLonPoint centre;
		private final int radius;

		/** A circle of radius metres round centre. */
		public SearchBound(LatLonPoint centre, int radius) {
			this.centre = centre;
			this.radius = radius;
		}
	}
}

// Stand-in for AMap's PoiItem: one place found by a search (name, address snippet, position).
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final String snippet;
	private final LatLonPoint point;
	final String city;
	final String type;

	PoiItem(String title, String snippet, LatLonPoint point, String city, String type) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.city = city;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}

// Stand-in for AMap's PoiItemDetail, a plain stand-in: the details of one place. The app only
// names it in an empty callback, and the stand-in never sends one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {

	private PoiItemDetail() {
	}
}

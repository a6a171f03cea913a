// Stand-in for AMap's map controller, a plain stand-in: the app only implements its
// InfoWindowAdapter interface and shows no map.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;

public final class AMap {

	private AMap() {
	}

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}

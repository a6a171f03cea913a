// Stand-in for AMap's map marker, a plain stand-in: the app uses it only as a parameter type.
package com.amap.api.maps.model;

public final class Marker {

	private Marker() {
	}
}

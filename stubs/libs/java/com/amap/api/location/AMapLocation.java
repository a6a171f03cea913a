// Stand-in for AMap's AMapLocation: a position fix, here a copy of the platform's Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
	}
}

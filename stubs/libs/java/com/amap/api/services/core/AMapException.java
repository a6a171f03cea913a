// Stand-in for AMap's AMapException: a search could not be carried out.
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}

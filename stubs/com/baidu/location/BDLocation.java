// Stand-in for the Baidu location SDK's result (com.baidu.location): a fix handed on from Android's
// LocationManager, or the SDK's "no fix" type.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

// Stand-in for the Baidu location SDK's options (com.baidu.location): only the settings the game sets.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The stand-in has no location server to name the product to. */
	public void setProdName(String prodName) {
	}

	/** The stand-in answers once per requestLocation, so the scan span goes unused. */
	public void setScanSpan(int scanSpan) {
	}
}

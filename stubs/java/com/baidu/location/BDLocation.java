/*
 * Stand-in for the Baidu location SDK (a device library that can't be had here): one location
 * fix, as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	String time;
	int locType;
	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String city;

	public String getTime() {
		return time;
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

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Fixed at 0 here, as are the next three getters; the Baidu SDK fills them from the fix.
	 */
	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0f;
	}

	public int getOperators() {
		return 0;
	}
}

/*
 * Stand-in for the Baidu location SDK (a device library that can't be had here). This device has
 * no positioning: start() reports one fixed network fix to the registered listeners on the main
 * thread, with the address when the option asks for it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LocationClient {

	static final double LATITUDE = 30.2741;
	static final double LONGITUDE = 120.1551;
	static final String CITY = "杭州市";
	static final String ADDRESS = "浙江省杭州市西湖区文三路90号";

	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Reports a single fix and ignores scanSpan, mode and coorType, whereas the Baidu SDK locates
	 * the device and repeats every scanSpan ms when scanSpan is 1000 or more.
	 */
	public void start() {
		final BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = LATITUDE;
		location.longitude = LONGITUDE;
		location.radius = 40f;
		if (option.needAddress) {
			location.addrStr = ADDRESS;
			location.city = CITY;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}

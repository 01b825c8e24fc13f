/*
 * Stand-in for the Baidu map SDK's initializer (the real SDK is a device library that can't be
 * had here). Initializing needs nothing here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The empty body skips the setup that Baidu's real initializer does before maps can be used.
	 */
	public static void initialize(Context context) {
	}
}

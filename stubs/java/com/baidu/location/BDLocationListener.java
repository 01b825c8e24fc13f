/*
 * Stand-in for the Baidu location SDK (a device library that can't be had here): the listener
 * that receives a fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * Stand-in for the Baidu location SDK (a device library that can't be had here): the geofence
 * client, which the app only declares.
 */
package com.baidu.location;

/**
 * Empty here, unlike the Baidu SDK's geofence client.
 */
public class GeofenceClient {
}

/*
 * Process-wide static holder for the latest address, time, location data and platform Location;
 * each field is set and read on its own, so a reader may see values from different updates.
 */
package com.baidu.location.cache;

import android.location.Location;
import com.baidu.location.wifi.LocationData;

public class LocationState {

	/**
	 * Null until setAddress is first called, like the other reference fields.
	 */
	private static String address;
	/**
	 * Stays 0 until setTime is called.
	 */
	private static long time;
	private static LocationData locationData;
	private static Location location;

	public static String getAddress() {
		return address;
	}
	
	public static void setTime(long time) {
		LocationState.time = time;
	}

	public static void setLocation(Location location) {
		LocationState.location = location;
	}

	public static void setLocationData(LocationData locationData) {
		LocationState.locationData = locationData;
	}

	public static void setAddress(String address) {
		LocationState.address = address;
	}

	public static long getTime() {
		return time;
	}

	public static LocationData getLocationData() {
		return locationData;
	}

	public static Location getLocation() {
		return location;
	}

}

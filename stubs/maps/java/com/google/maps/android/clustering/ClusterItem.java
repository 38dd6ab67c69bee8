/*
 * Plain stand-in for the maps library's clustering utility (the real maps library needs Play
 * services and a renderer on the device, which cannot be had here). Only what the app calls.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item that can be placed on the map by its position.
 */
public interface ClusterItem {

	/**
	 * The position of this item on the map.
	 */
	LatLng getPosition();
}

/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

	/**
	 * A marker image from a drawable resource.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

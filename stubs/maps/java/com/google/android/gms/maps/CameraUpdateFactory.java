/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes camera changes.
 */
public class CameraUpdateFactory {

	/**
	 * Moves the camera's centre to the point, keeping the zoom.
	 */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}

	/**
	 * Sets the zoom level, keeping the centre.
	 */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}

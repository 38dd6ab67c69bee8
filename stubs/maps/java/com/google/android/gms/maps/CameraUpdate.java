/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A change of the camera: a new target, or a new zoom level (null parts are left as they are).
 */
public class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}

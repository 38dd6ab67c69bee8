/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps;

/**
 * The map's controls. The stand-in draws no controls; it keeps what was asked.
 */
public class UiSettings {

	private boolean zoomControlsEnabled;
	private boolean allGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}

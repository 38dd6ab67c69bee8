/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * A marker placed on a map. A tap on a real marker shows its info window; here
 * {@link #showInfoWindow()} does that.
 */
public class Marker {

	/**
	 * Shows the info window of a marker on the map that holds it.
	 */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);
	}

	private final InfoWindowHost host;
	private final MarkerOptions options;

	public Marker(InfoWindowHost host, MarkerOptions options) {
		this.host = host;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/**
	 * Shows this marker's info window on its map, as a tap on the marker does.
	 */
	public void showInfoWindow() {
		host.showInfoWindow(this);
	}
}

/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws no tiles: it keeps its markers, camera and listeners, and shows them on the
 * plain view of its {@link SupportMapFragment}. A tap on that view is a map click at the camera's
 * centre; a shown info window sits in that view and a tap on it is an info-window click.
 */
public class GoogleMap implements Marker.InfoWindowHost {

	public static final int MAP_TYPE_NORMAL = 1;

	/**
	 * Gives the view of a marker's info window: the whole frame, or else only its contents.
	 */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget = new LatLng(0, 0);
	private float zoom = 2;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;

	/* The fragment's view, its caption, and the info window shown in it (null while none) */
	private FrameLayout frame;
	private TextView caption;
	private View infoWindow;

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		showCaption();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		showCaption();
	}

	/**
	 * Nothing is drawn, so the camera simply moves.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/* What the stand-in keeps, for those who drive it (there is no picture to look at) */

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * Puts the marker's info window into the map view, from the adapter if one is set (its frame,
	 * else its contents), else a line with the marker's title. A tap on it is an info-window click.
	 */
	@Override
	public void showInfoWindow(final Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = infoWindowAdapter.getInfoContents(marker);
		}
		if (frame == null)
			return;
		hideInfoWindow();
		if (window == null) {
			TextView text = new TextView(frame.getContext());
			text.setText(marker.getTitle());
			window = text;
		}
		if (window.getParent() != null)
			((ViewGroup) window.getParent()).removeView(window);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null)
					onInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		infoWindow = window;
		frame.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
	}

	/**
	 * Called by the fragment with its view; a tap on it closes the info window and is a map click
	 * at the camera's centre.
	 */
	void attach(FrameLayout frame, TextView caption) {
		this.frame = frame;
		this.caption = caption;
		infoWindow = null;
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInfoWindow();
				if (onMapClickListener != null)
					onMapClickListener.onMapClick(cameraTarget);
			}
		});
		showCaption();
	}

	private void hideInfoWindow() {
		if (infoWindow != null && frame != null)
			frame.removeView(infoWindow);
		infoWindow = null;
	}

	private void showCaption() {
		if (caption != null)
			caption.setText("Карта (тип " + mapType + "): меток " + markers.size() + ", центр "
					+ cameraTarget + ", масштаб " + zoom);
	}
}

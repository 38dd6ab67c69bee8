/*
 * Puts a pin marker on the map for each ticket sale point in ServerEngine.tickets, labelled with
 * its localized name and snippet, then places the camera. The centre is the location from the
 * extra if there is one, otherwise the first point; if neither exists the camera is not moved. The
 * zoom animates to level 10 in every case.
 */
package com.fenvobex.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvobex.R;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.server.ServerEngine;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The full map of all ticket sale points loaded into ServerEngine, centred on the extra
 * "location" (the device's location as the small map had it), else on the first point.
 */
public class TicketsMapActivity extends AppCompatActivity {

	protected GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickets_map);
		setTitle(R.string.ticket_points_map_title);

		// The map fragment is declared in the layout as R.id.map, and getMap returns its map
		// object directly.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.getUiSettings().setZoomControlsEnabled(true);

		for (MapSalePointItem item : ServerEngine.getInstance().tickets) {
			mMap.addMarker(new MarkerOptions()
					.position(item.getPosition())
					.title(item.getNamepoint_lang())
					.snippet(item.getSnippet())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
		}

		Location location = getIntent().getParcelableExtra("location");
		// Stays null when there is no location extra and no points are loaded; the camera is then
		// only zoomed, not moved.
		LatLng center = null;
		if (location != null)
			center = new LatLng(location.getLatitude(), location.getLongitude());
		else if (!ServerEngine.getInstance().tickets.isEmpty())
			center = ServerEngine.getInstance().tickets.get(0).getPosition();
		if (center != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLng(center));
		// Runs after the move, so the zoom to 10 keeps the chosen centre.
		mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
	}
}

package com.fenvobex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.GridView;
import android.widget.TabHost;

import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.TicketsInfoActivity;
import com.fenvobex.activity.TicketsMapActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.server.ServerEngine;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TicketsTest.GeocoderWithAddress.class)
public class TicketsScratchTest extends ClubTestBase {
	@Test
	public void shots() throws Exception {
		MainActivity a = startMain();
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("tickets");
		waitUntil("t", () -> ServerEngine.getInstance().tickets != null && ServerEngine.getInstance().availableTicketsItems != null);
		idle();
		screenshot(a, "tickets_tab");
		Location here = new Location("network");
		here.setLatitude(54.72);
		here.setLongitude(38.215);
		shadowOf((android.location.LocationManager) a.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
		a.findViewById(R.id.ticketPointsMapButton).performClick();
		idle();
		SupportMapFragment mf = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getChildFragmentManager().findFragmentById(R.id.map);
		waitUntil("m", () -> mf.getMap().getMarkers().size() > 0);
		mf.getMap().getMarkers().get(3).showInfoWindow();
		idle();
		screenshot(a, "tickets_map");
		mf.getView().performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		screenshot(Robolectric.buildActivity(TicketsMapActivity.class, full).setup().get(), "tickets_full_map");
		a.getSupportFragmentManager().popBackStackImmediate();
		a.findViewById(R.id.ticketPointsListButton).performClick();
		idle();
		screenshot(a, "tickets_list");
		Intent info = new Intent(a, TicketsInfoActivity.class).putExtra("title", ServerEngine.getInstance().tickets.get(1).getNamepoint_lang());
		screenshot(Robolectric.buildActivity(TicketsInfoActivity.class, info).setup().get(), "tickets_info");
		tabs.setCurrentTabByTag("video");
		final GridView grid = (GridView) a.findViewById(R.id.videoGridView);
		waitUntil("v", () -> grid.getChildCount() > 0);
		idle();
		screenshot(a, "video_grid");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		idle();
		screenshot(a, "video_info");
		Intent play = new Intent(a, VideoFullActivity.class).putExtra("name_file_m4v_url", "http://127.0.0.1/video/510.mp4");
		screenshot(Robolectric.buildActivity(VideoFullActivity.class, play).setup().get(), "video_full");
	}
}

/*
 * Robolectric tests of the tickets tab: the matches on sale, the map of sale points, the
 * searchable point list, the point screen and the shop link. At class level, Geocoder is replaced
 * by GeocoderWithAddress, which builds addresses from the coordinates themselves, so the expected
 * address text can be computed from a point's own latitude and longitude. One test also swaps
 * SupportMapFragment's getMap for a null result. openTickets waits until ServerEngine holds both
 * the matches on sale and the sale points, and every test reads those lists only after that wait.
 * The static flag oneLine is shared by all tests, so the one test that sets it resets it in a
 * finally block.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.TicketsInfoActivity;
import com.fenvobex.activity.TicketsMapActivity;
import com.fenvobex.fragments.MatchInfoFragment;
import com.fenvobex.fragments.TicketsFragment;
import com.fenvobex.models.AvailableTicketsItem;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.server.ServerEngine;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Matches on sale, sale points on the map and in a searchable list, the point screen.
 */
@Config(shadows = TicketsTest.GeocoderWithAddress.class)
public class TicketsTest extends ClubTestBase {

	/** A geocoder that finds, for any position, an address made of that position; of one line when oneLine is set. */
	@Implements(Geocoder.class)
	public static class GeocoderWithAddress {
		/**
		 * A static field outlives a single test; whoever sets it has to reset it.
		 */
		static boolean oneLine;

		/**
		 * Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to ask for
		 * an address.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, "ул. " + latitude);
			if (!oneLine)
				address.setAddressLine(1, "город " + longitude);
			return Collections.singletonList(address);
		}
	}

	/** Maps whose service is unavailable on the device: getMap gives null. */
	@Implements(SupportMapFragment.class)
	public static class MapServiceUnavailable {
		@Implementation
		protected GoogleMap getMap() {
			// A null map is what the screen receives when the map service is missing.
			return null;
		}
	}

	@Test
	@Config(shadows = MapServiceUnavailable.class, instrumentedPackages = "com.google.android.gms.maps")
	public void mapScreenWithoutMapServiceStillLeadsToTheShop() {
		MainActivity activity = openTickets();
		activity.findViewById(R.id.ticketPointsMapButton).performClick();
		idle();
		activity.findViewById(R.id.buyTicketsButton).performClick();
		// Even without a map, the buy button starts a VIEW intent for the shop URL.
		assertEquals("https://tickets.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void matchOnSaleOpensTheMatch() {
		MainActivity activity = openTickets();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.ticketsRecyclerView);
		View row = firstRow(list);
		AvailableTicketsItem first = ServerEngine.getInstance().availableTicketsItems.get(0);
		// The match screen needs the match list as well, so the tap waits for it.
		waitUntil("the matches for the match screen", () -> ServerEngine.getInstance().matches != null);
		assertEquals(first.getName_team_left_match(), text(row, R.id.tvTeamLeft));
		assertEquals(first.getName_team_right_match(), text(row, R.id.tvTeamRight));

		row.findViewById(R.id.llTicketItem).performClick();
		idle();
		Fragment shown = current(activity);
		assertTrue(shown instanceof MatchInfoFragment);
		// The match screen receives the tapped match's id as its id_match argument.
		assertEquals(first.getId_match(), shown.getArguments().getInt("id_match"));
	}

	@Test
	public void mapCentresOnNearestPointAndLeadsToPointFullMapAndShop() {
		MainActivity activity = openTickets();
		List<MapSalePointItem> points = ServerEngine.getInstance().tickets;
		// The device stands beside the point at index 3 ("ТЦ «Заречье», 1 этаж"), not the first one
		final int near = 3;
		MapSalePointItem nearest = points.get(near);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		// Puts the device 0.001 degrees of latitude, about 111 m, north of point 3, so it sits
		// near that point without standing exactly on it.
		here.setLatitude(nearest.getPoint_n() + 0.001);
		here.setLongitude(nearest.getPoint_e());
		// Sets the app's last known network location, which the map screen reads to pick the
		// nearest point.
		shadowOf((LocationManager) activity.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		activity.findViewById(R.id.ticketPointsMapButton).performClick();
		idle();
		// The map fragment is a child of the tab's fragment, so it is found through that
		// fragment's child manager.
		SupportMapFragment mapFragment = (SupportMapFragment) current(activity).getChildFragmentManager()
				.findFragmentById(R.id.map);
		final GoogleMap map = mapFragment.getMap();
		waitUntil("a marker per point", () -> map.getMarkers().size() == points.size());
		// The small map centres on the nearest point itself, not on the device's position.
		assertEquals(nearest.getPoint_n(), map.getCameraTarget().latitude, 1e-9);
		assertEquals(nearest.getPoint_e(), map.getCameraTarget().longitude, 1e-9);

		// A tap on the marker: the info window shows the title after its first comma
		Marker marker = map.getMarkers().get(near);
		// get(near) relies on markers being added in the same order as the points.
		marker.showInfoWindow();
		TextView window = (TextView) mapFragment.getView().findViewById(R.id.tvMarkerTitle);
		String title = nearest.getNamepoint_lang();
		// From "ТЦ «Заречье», 1 этаж" the text after the first comma is " 1 этаж", leading space
		// included.
		assertEquals(" 1 этаж", window.getText().toString());
		((View) window.getParent()).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketsInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(title, info.getStringExtra("title"));

		// A tap on the map: the full map of all points around the device
		mapFragment.getView().performClick();
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketsMapActivity.class.getName(), full.getComponent().getClassName());
		// Builds the full-map activity from the intent just captured; unlike the small map, it
		// centres on the device's own latitude.
		GoogleMap fullMap = ((SupportMapFragment) Robolectric.buildActivity(TicketsMapActivity.class, full).setup().get()
				.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(points.size(), fullMap.getMarkers().size());
		assertEquals(here.getLatitude(), fullMap.getCameraTarget().latitude, 1e-9);

		activity.findViewById(R.id.buyTicketsButton).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https://tickets.example/", shop.getDataString());
	}

	@Test
	public void pointListFiltersByNameAndOpensThePointScreen() {
		MainActivity activity = openTickets();
		List<MapSalePointItem> points = ServerEngine.getInstance().tickets;
		activity.findViewById(R.id.ticketPointsListButton).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.search_tickets_list_view);
		EditText search = (EditText) activity.findViewById(R.id.search_tickets_text_view);
		// Before any search, the list holds every point.
		assertEquals(points.size(), list.getAdapter().getCount());
		// A name without a comma is all title
		points.get(3).setNamepoint_lang("ТЦ «Заречье»");
		// Row 3 is inflated again after the rename: the whole name becomes the title and the
		// address is empty, which gives "ТЦ «Заречье» / ".
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("ТЦ «Заречье» / ", text(row, R.id.search_ticket_title) + " / " + text(row, R.id.search_ticket_adress));

		// Case and surrounding spaces do not matter; the text may sit anywhere in the name
		search.setText("  КАССА ");
		// Two names contain "касса", and they stay in list order.
		List<String> found = names(list);
		assertEquals(2, found.size());
		assertTrue(found.get(0).startsWith("Касса Фенвобекс-Арены"));
		assertTrue(found.get(1).startsWith("Касса Дворца спорта"));
		// Clearing the search brings every point back.
		search.setText("");
		assertEquals(points.size(), list.getAdapter().getCount());
		// Lowercase "дворца" still matches "Дворца", in the middle of the name.
		search.setText("дворца");
		assertEquals(1, list.getAdapter().getCount());
		MapSalePointItem wanted = (MapSalePointItem) list.getAdapter().getItem(0);
		assertTrue(wanted.getNamepoint_lang().startsWith("Касса Дворца спорта"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(wanted.getNamepoint_lang(), intent.getStringExtra("title"));

		TicketsInfoActivity info = Robolectric.buildActivity(TicketsInfoActivity.class, intent).setup().get();
		assertEquals(wanted.getNamepoint_lang(), text(info.getWindow().getDecorView(), R.id.tvTicketPointName));
		assertEquals("город " + wanted.getPoint_e() + ", ул. " + wanted.getPoint_n(),
				text(info.getWindow().getDecorView(), R.id.tvTicketPointAddress));
	}

	@Test
	public void pointScreenShowsAnAddressOfOneLine() {
		// Set before the screen asks for an address, and reset in finally so later tests get
		// two-line addresses again.
		GeocoderWithAddress.oneLine = true;
		try {
			openTickets();
			MapSalePointItem point = ServerEngine.getInstance().tickets.get(0);
			TicketsInfoActivity info = Robolectric.buildActivity(TicketsInfoActivity.class,
					new Intent().putExtra("title", point.getNamepoint_lang())).setup().get();
			assertEquals("ул. " + point.getPoint_n(), text(info.getWindow().getDecorView(), R.id.tvTicketPointAddress));
		} finally {
			GeocoderWithAddress.oneLine = false;
		}
	}

	@Test
	public void offlineTicketsShowTheToastAndOpenNothing() {
		MainActivity activity = openTickets();
		View row = firstRow((RecyclerView) activity.findViewById(R.id.ticketsRecyclerView));
		// Goes offline only after the row is showing, so the tap itself meets the offline check.
		ServerEngine.getInstance().isOnline = false;
		row.findViewById(R.id.llTicketItem).performClick();
		idle();
		assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
		// The tap must not replace the tickets fragment.
		assertTrue(current(activity) instanceof TicketsFragment);

		// Opening the tab offline asks for nothing and tells so
		openTab(activity, "video");
		// Counted after leaving for the video tab, so only the toast from reopening tickets is
		// measured.
		int toasts = ShadowToast.shownToastCount();
		openTab(activity, "tickets");
		idle();
		// Exactly one new toast, and it is the network message.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the tickets tab and waits for the matches on sale and the sale points. */
	private MainActivity openTickets() {
		MainActivity activity = startMain();
		openTab(activity, "tickets");
		waitUntil("sale points", () -> ServerEngine.getInstance().tickets != null
				&& ServerEngine.getInstance().availableTicketsItems != null);
		return activity;
	}

	/**
	 * A RecyclerView has children only once rows are laid out; child 0 is the first row on screen.
	 */
	private View firstRow(final RecyclerView list) {
		waitUntil("matches on sale", () -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((MapSalePointItem) list.getAdapter().getItem(i)).getNamepoint_lang());
		return names;
	}

	/**
	 * The fragment currently held in the tab content container.
	 */
	private static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

}

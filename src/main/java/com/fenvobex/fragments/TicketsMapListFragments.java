/*
 * Two independent screens of ticket sale points: a map fragment and a searchable list fragment.
 * Both are fed by ServerEngine.getMapPointsByDate and are created through newInstance with a "num"
 * argument. The map fragment inflates its layout, gets the GoogleMap from a child
 * SupportMapFragment and configures it once. It then loads the points, placing one pin per point
 * and centring on the point nearest the device. The list fragment shows ServerEngine's shared
 * tickets list when it already exists and filters it as the user types. Marker and list taps both
 * open TicketsInfoActivity with the point's title.
 */
package com.fenvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.TicketsInfoActivity;
import com.fenvobex.activity.TicketsMapActivity;
import com.fenvobex.adapters.TicketPointsListAdapter;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.LocationEngine;

import java.util.ArrayList;

public class TicketsMapListFragments {

	public static class MapFragment extends Fragment {
		protected LocationManager locationManager;
		protected LocationListener locationListener;
		/**
		 * Set once by setUpMapIfNeeded. While it stays null, each onCreateView tries again; once
		 * it is set, configuration and loading are skipped.
		 */
		protected GoogleMap mMap;
		/**
		 * Filled from LocationEngine when the points arrive. The map-tap handler passes it to
		 * TicketsMapActivity, so it is null until the first reply.
		 */
		protected Location location;
		/**
		 * Kept so that the inflated map layout outlives this fragment's view. Each new onCreateView
		 * first detaches it from its old parent, because a view can have only one parent.
		 */
		protected View view;
		int mNum;

		public static MapFragment newInstance(int num) {
			MapFragment f = new MapFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			// Falls back to 1 when no arguments Bundle was set.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
			try {
				view = inflater.inflate(R.layout.fragment_tickets_map,
						container, false);
			} catch (InflateException e) {
				/* keep the previously inflated view */
			}
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			// The buy button opens a fixed web address in whatever app handles ACTION_VIEW.
			Button buyTickets = (Button) view
					.findViewById(R.id.buyTicketsButton);
			buyTickets.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://tickets.example/"));
					startActivity(i);
				}
			});

			// Does real work only the first time a map is obtained; later views reuse the
			// configured map and its markers.
			setUpMapIfNeeded();
			return view;
		}

		private void loadData() {
			// The request uses a fixed date string, and all map work happens in the reply
			// callback, so nothing changes on the map until it arrives.
			ServerEngine.getInstance().getMapPointsByDate("01.01.1970",
					new CustomOnListener() {

						@Override
						public void OnMapSalePointItems(
								ArrayList<MapSalePointItem> items) {
							super.OnMapSalePointItems(items);
							try {
							if (items != null) {
								// The field is filled through the Context-taking getInstance. From
								// the loop on, the local location declared below shadows it.
								location = LocationEngine.getInstance(
										getActivity()
												.getApplicationContext()).location;
								int position = 0;

								// Item 0 seeds the running minimum distance, so the loop only has
								// to beat it.
								Location minLoc = new Location("LOC");
								minLoc.setLatitude(items.get(0).getPoint_n());
								minLoc.setLongitude(items.get(0).getPoint_e());

								double minDist = location.distanceTo(minLoc);

								Location location = LocationEngine
										.getInstance().location;
								int i = 0;
								int size = items.size();
								// Each pass adds one marker and keeps the strictly nearest index,
								// so ties keep the earlier item. For distances of 5 km, 2 km and 8
								// km, position moves from 0 to 1 at i = 1 and stays there.
								while (i < size) {
									MapSalePointItem item = items.get(i);

									Location loc = new Location("LOC");
									loc.setLatitude(item.getPoint_n());
									loc.setLongitude(item.getPoint_e());
									if (minDist > location.distanceTo(loc)) {
										minDist = location.distanceTo(loc);
										System.err
												.println("DIST==" + minDist);
										position = i;
									}
									// The snippet is the item's number as a decimal string. The
									// title is the full name, which the info window later trims.
									mMap.addMarker(new MarkerOptions()
											.position(
													new LatLng(
															loc.getLatitude(),
															loc.getLongitude()))
											.title(item.getNamepoint_lang())
											.snippet(
													String.format("%d",
															item.getNum()))
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pin)));
									i++;
								}
								// The camera jumps to the chosen item's coordinates, then animates
								// to zoom level 10.
								CameraUpdate center = CameraUpdateFactory
										.newLatLng(new LatLng(items
												.get(position).getPoint_n(),
												items.get(position).getPoint_e()));
								CameraUpdate zoom = CameraUpdateFactory
										.zoomTo(10);

								mMap.moveCamera(center);
								mMap.animateCamera(zoom);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		
		private void setUpMapIfNeeded() {
			if (mMap == null) {
				mMap = ((SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.map)).getMap();
				// getMap gives null while the map service is unavailable
				if (mMap == null)
					return;

				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mMap.getUiSettings().setZoomControlsEnabled(true);
				// With gestures off, the user can change the view only through the zoom controls
				// enabled above.
				mMap.getUiSettings().setAllGesturesEnabled(false);
				mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					// One window view is inflated per adapter and reused for every marker, with
					// its text replaced on each call.
					private final View window = getActivity()
							.getLayoutInflater()
							.inflate(R.layout.map_marker_window, null);

					// Custom InfoWindow frame showing the title part after the first comma
					@Override
					public View getInfoWindow(Marker marker) {
						String title = marker.getTitle();
						TextView tvMarkerTitle = (TextView) window
								.findViewById(R.id.tvMarkerTitle);
						// indexOf gives -1 when there is no comma, so the whole title shows.
						// "Centre, Kiosk 3" shows " Kiosk 3", keeping its leading space.
						tvMarkerTitle.setText(title.substring(
								title.indexOf(",") + 1, title.length()));
						return window;
					}

					@Override
					public View getInfoContents(Marker marker) {
						// Not consulted while getInfoWindow returns a view, which it does for
						// every marker.
						return null;
					}
				});

				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						Intent intent = new Intent(getActivity(),
								TicketsInfoActivity.class);
						// The full marker title, comma part included, is passed on.
						intent.putExtra("title", marker.getTitle());
						getActivity().startActivity(intent);
					}

				});

				mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng point) {
						// The tapped point is ignored: any tap opens the full map screen once the
						// shared tickets list exists.
						if (ServerEngine.getInstance().tickets != null) {

							Intent intent = new Intent(getActivity(),
									TicketsMapActivity.class);
							intent.putExtra("location", location);
							getActivity().startActivity(intent);
						}
					}
				});

				if (mMap != null) {
					// loadData runs only from here, so markers are added once per obtained map.
					loadData();
				}
			}
		}

	}

	public static class TicketListFragment extends Fragment {
		int mNum;

		protected ListView listView;
		protected Context context;
		protected TicketPointsListAdapter adapter;
		protected EditText searchEditText;
		/**
		 * Buffer for search results, created only when the shared tickets list exists at view
		 * creation.
		 */
		protected ArrayList<MapSalePointItem> filteredPoints;
		/**
		 * Length of the untrimmed search text as last seen by the watcher.
		 */
		protected int textLength = 0;

		public static TicketListFragment newInstance(int num) {
			TicketListFragment f = new TicketListFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			// Kept so that adapters and intents built later in callbacks have a context.
			context = getActivity();
		}

		@Override
		public void onResume() {

			Log.e("DEBUG",
					"onResume of TicketListFragment"
							+ (ServerEngine.getInstance().tickets != null
									? ServerEngine.getInstance().tickets.size()
									: 0));
			// onResume runs after onCreateView, so listView exists when this reply sets the new
			// adapter. This path attaches no search watcher.
			if (ServerEngine.getInstance().tickets == null
					|| ServerEngine.getInstance().tickets.isEmpty())
				ServerEngine.getInstance().getMapPointsByDate("01.01.1970",
						new CustomOnListener() {
							public void OnMapSalePointItems(
									ArrayList<MapSalePointItem> items) {
								super.OnMapSalePointItems(items);
								adapter = new TicketPointsListAdapter(context,
										items);
								listView.setAdapter(adapter);
							}
						});
			super.onResume();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_ticket_points_list,
					container, false);
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					"Точки продаж");

			listView = (ListView) v.findViewById(R.id.search_tickets_list_view);
			searchEditText = (EditText) v
					.findViewById(R.id.search_tickets_text_view);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MapSalePointItem item = (MapSalePointItem) parent
							.getAdapter().getItem(position);

					Intent intent = new Intent(context,
							TicketsInfoActivity.class);
					intent.putExtra("title", item.getNamepoint_lang());
					startActivity(intent);
				}
			});

			// With no shared list yet, the list and search box stay empty here, and onResume fills
			// the list.
			if (ServerEngine.getInstance().tickets != null) {
				// filteredPoints is a copy, so clearing it during a search leaves the shared list
				// intact. The adapter starts on the shared list itself.
				filteredPoints = new ArrayList<MapSalePointItem>(
						ServerEngine.getInstance().tickets);
				adapter = new TicketPointsListAdapter(context,
						ServerEngine.getInstance().tickets);
				listView.setAdapter(adapter);

				searchEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// textLength counts the untrimmed text, while the match below uses the
						// trimmed, lowercased text.
						textLength = searchEditText.getText().length();
						filteredPoints.clear();
						int len = ServerEngine.getInstance().tickets.size();
						for (int i = 0; i < len; i++) {
							// Names shorter than the typed text are skipped before the substring
							// test. Typing "pl" keeps "Plaza" and "Central Plaza" but not "Park".
							if (textLength <= ServerEngine.getInstance().tickets
									.get(i)
									.getNamepoint_lang()
									.length()) {
								if (ServerEngine.getInstance().tickets.get(i)
										.getNamepoint_lang().toLowerCase()
										.contains(searchEditText.getText()
												.toString().toLowerCase()
												.trim())) {
									filteredPoints
											.add(ServerEngine
													.getInstance().tickets
													.get(i));
									System.err.println("Adding to sortArray");
								}
							}
						}

						// An empty box restores the whole shared list instead of the filtered
						// copy. The adapter is set on the list again after every keystroke.
						adapter.setData(filteredPoints);

						if (textLength == 0) {
							adapter.setData(ServerEngine.getInstance().tickets);
						}
						listView.setAdapter(adapter);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}

			return v;
		}

	}

}

package com.fenvobex.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.TicketsRecyclerViewAdapter;
import com.fenvobex.models.AvailableTicketsItem;
import com.fenvobex.models.SeasonItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

/**
 * The tickets tab: matches with tickets on sale (a tap opens the match), and the way to the sale
 * points on the map and in a list.
 */
public class TicketsFragment extends BaseFragment {

	protected RecyclerView ticketsRecyclerView;
	protected TicketsRecyclerViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHeaderFragment(getString(R.string.tab_tickets));

		View v = inflater.inflate(R.layout.fragment_tickets, container, false);

		ticketsRecyclerView = (RecyclerView) v.findViewById(R.id.ticketsRecyclerView);
		ticketsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter reads its rows from ServerEngine.availableTicketsItems
		adapter = new TicketsRecyclerViewAdapter(getActivity(), getActivity());
		ticketsRecyclerView.setAdapter(adapter);

		Button mapButton = (Button) v.findViewById(R.id.ticketPointsMapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).showFragment(TicketsMapListFragments.MapFragment.newInstance(1));
			}
		});

		Button listButton = (Button) v.findViewById(R.id.ticketPointsListButton);
		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).showFragment(TicketsMapListFragments.TicketListFragment.newInstance(2));
			}
		});

		loadData();
		return v;
	}

	/**
	 * Asks for the matches on sale, and for the sale points too: the list of points wires its
	 * search only over points already loaded into ServerEngine.
	 */
	private void loadData() {
		// Offline, nothing is asked for; the list shows only what ServerEngine already holds.
		if (ServerEngine.getInstance().isOnline) {
			ServerEngine.getInstance().getAvailableTickets(new CustomOnListener() {
				@Override
				public void OnAvailableTickets(ArrayList<AvailableTicketsItem> availableTickets) {
					super.OnAvailableTickets(availableTickets);
					adapter.notifyDataSetChanged();
				}
			});
			// There is no listener: the points are read later from ServerEngine by the sale points
			// screens.
			ServerEngine.getInstance().getMapPointsByDate("01.01.1970", null);
			// The match screen takes the tapped match from the matches ServerEngine holds, which
			// the matches tab loads; until it has, the last season is loaded here the same way.
			if (ServerEngine.getInstance().matches == null)
				ServerEngine.getInstance().getSeasons(new CustomOnListener() {
					@Override
					public void onSeasonItems(ArrayList<SeasonItem> seasons) {
						super.onSeasonItems(seasons);
						// An empty or missing season list leaves the matches unloaded.
						if (seasons == null || seasons.isEmpty())
							return;
						// name_def must hold a four-digit year, then one character, then the
						// second year. A name shaped YYYY-ZZZZ asks from 01-06-YYYY to 01-06-ZZZZ.
						// A name shorter than five characters throws in substring.
						String name = seasons.get(seasons.size() - 1).name_def;
						ServerEngine.getInstance().getMatches("01-06-" + name.substring(0, 4),
								"01-06-" + name.substring(5), null);
					}
				});
		} else {
			Toast.makeText(getActivity(), getString(R.string.check_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}
}

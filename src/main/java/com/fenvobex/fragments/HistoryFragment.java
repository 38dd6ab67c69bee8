/*
 * Lists the club's history periods. The adapter is created without a list and filled by one
 * ServerEngine.getHistory request once the view exists, if the engine reports being online.
 * Offline, a network toast is shown and no request is made. Tapping a row builds a
 * TeamHistoryInfoFragment from that period's years, large image URL and long text, then pushes it
 * with MainActivity.showFragment, so back returns to this list.
 */
package com.fenvobex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.TeamHistoryAdapter;
import com.fenvobex.models.HistoryItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

/**
 * History tab: the club's periods from the server; a tap opens the period's page.
 */
public class HistoryFragment extends BaseFragment {

	protected ListView historyListView;
	protected TeamHistoryAdapter historyAdapter;

	@Override
	public void onResume() {
		super.onResume();
		// Set on every return, since the history page replaces the header with its years.
		setHeaderFragment(getString(R.string.tab_history));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_history, container, false);
		historyListView = (ListView) v.findViewById(R.id.historyListView);
		// Created in onCreateView, which runs before onViewCreated, so the adapter exists by the
		// time the history request's callback inserts into it.
		historyAdapter = new TeamHistoryAdapter(getActivity(), null);
		historyListView.setAdapter(historyAdapter);

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the clicked list's own adapter and cast to HistoryItem.
				HistoryItem item = (HistoryItem) parent.getAdapter().getItem(position);

				// The detail page gets just these three values of the period as its arguments.
				Bundle args = new Bundle();
				args.putString("years", item.years);
				args.putString("imgUrl", item.yeardetail_largeimage);
				args.putString("text", item.yeardetail_longtext);
				TeamHistoryInfoFragment f = new TeamHistoryInfoFragment();
				f.setArguments(args);
				((MainActivity) getActivity()).showFragment(f);
			}
		});
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Checked only once, when the view is created; a view created offline never requests the
		// history later.
		if (ServerEngine.getInstance().isOnline) {
			// Paired with hideLoading at the start of the callback.
			showLoading();
			ServerEngine.getHistory(new CustomOnListener() {
				@Override
				public void OnHistory(ArrayList<HistoryItem> history) {
					hideLoading();
					// After the insert, notifyDataSetChanged makes the list redraw with the new
					// rows.
					historyAdapter.Insert(history);
					historyAdapter.notifyDataSetChanged();
				}
			});
		} else {
			Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
		}
	}
}

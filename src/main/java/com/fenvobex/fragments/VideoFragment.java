package com.fenvobex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.VideoAdapter;
import com.fenvobex.models.VideoItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

/**
 * The video tab: a grid of videos, more of them loaded when the last cell shows; a tap opens the
 * video's page.
 */
public class VideoFragment extends BaseFragment {

	/** Videos asked for at first (a screenful); the adapter asks for 20 more at its last cell. */
	protected static final int FIRST_PAGE = 6;

	protected GridView videoGridView;
	protected VideoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHeaderFragment(getString(R.string.tab_video));

		// Kept for the reply, which may come after this screen has been left
		final Context context = getActivity();
		View v = inflater.inflate(R.layout.fragment_video, container, false);
		videoGridView = (GridView) v.findViewById(R.id.videoGridView);

		videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoItem item = (VideoItem) adapter.getItem(position);
				((MainActivity) getActivity()).showFragment(VideoInfoFullFragment.newInstance(position, item));
			}
		});

		if (ServerEngine.getInstance().isOnline) {
			// Asks for FIRST_PAGE videos starting at 0.
			ServerEngine.getInstance().getVideos(0, FIRST_PAGE, false, new CustomOnListener() {
				@Override
				public void OnVideosCatalog(ArrayList<VideoItem> videos) {
					super.OnVideosCatalog(videos);
					// The grid gets its adapter only with the reply. Until then, and always when
					// offline, it has no cells, so the tap listener never runs with a null
					// adapter.
					adapter = new VideoAdapter(context, videos);
					videoGridView.setAdapter(adapter);
				}
			});
		} else {
			Toast.makeText(context, getString(R.string.check_network_connection),
					Toast.LENGTH_SHORT).show();
		}
		return v;
	}
}

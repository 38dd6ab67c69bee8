/*
 * Plain stand-in for the maps library (the real one needs Play services and a renderer on the
 * device, which cannot be had here). Only what the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A fragment holding one {@link GoogleMap}, shown as a plain coloured view with a caption of what
 * the map holds (and the info window when one is shown).
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * The map of this fragment; the same one for the fragment's whole life.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setBackgroundColor(Color.rgb(0xD8, 0xEA, 0xD2));
		TextView caption = new TextView(inflater.getContext());
		caption.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		caption.setPadding(16, 16, 16, 16);
		frame.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		map.attach(frame, caption);
		return frame;
	}
}

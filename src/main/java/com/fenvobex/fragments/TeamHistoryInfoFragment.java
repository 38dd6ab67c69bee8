/*
 * Shows one team-history entry whose years, text and image URL come from the fragment arguments,
 * and sets the header title to the years. onCreate switches the MainActivity action bar to
 * standard navigation.
 */
package com.fenvobex.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;

public class TeamHistoryInfoFragment extends BaseFragment {
    protected TextView teamYears, teamText;
    protected ImageView teamImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // standard navigation mode
        ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_info, container, false);
        // The caller must set arguments; with none, extras is null and the first getString throws.
        final Bundle extras = this.getArguments();
        String years = extras.getString("years");
        String imgUrl = extras.getString("imgUrl");
        String text = extras.getString("text");

        setHeaderFragment(years);
        teamImg = (ImageView) rootView.findViewById(R.id.teamhistoryImageInfo);
        teamYears = (TextView) rootView.findViewById(R.id.teamHistoryTitleInfo);
        teamText = (TextView) rootView.findViewById(R.id.teamHistoryTextInfo);

        teamText.setText(text);
        teamYears.setText(years);
        AQuery aq = new AQuery(getActivity().getApplicationContext());
        // Caches the image in memory and on disk, scales it to a 200 px target width, and passes 0
        // for no fallback image.
        aq.id(teamImg).image(imgUrl, true, true, 200, 0);
        return rootView;
    }
}

/*
 * Shows the summary screen for one match. The id comes from the fragment arguments. The header
 * (logos, teams, score, date, time) is filled at once from the match cached in ServerEngine. The
 * league, stadium, temperature and referee are filled later, when the asynchronous getMatchByID
 * callback delivers the detail. A blocking progress dialog covers the gap between the two. The
 * options menu holds a single sign-in/sign-out entry whose behaviour depends on whether
 * FenvobexApp.socialEngine currently has a user.
 */
package com.fenvobex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.MatchItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

public class MatchInfoFragment extends BaseFragment {

    /**
     * Compound header view found in the inflated layout; the setters on it must run after
     * inflation.
     */
    private MatchScore matchScore;
    private TextView tvLiga;
    private TextView tvStadium;
    private TextView tvTemperature;
    private TextView tvArbitr;
    private MatchItem matchItem;
    /**
     * Detail delivered by the server callback; it stays null until OnMatchDetail runs.
     */
    private MatchDetailItem marchDetailItem;
    /**
     * Menu kept from onCreateOptionsMenu so showSignOutAlert can update its icon after sign-out.
     */
    private Menu menu;

    protected LinearLayout mapPointsLayout;
    protected LinearLayout buyTicketLayout;

    View rootView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderFragment(getString(R.string.title_activity_match_info));

        ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_match_info, container, false);
        matchScore = (MatchScore) rootView.findViewById(R.id.matchScore1);
        tvLiga = (TextView) rootView.findViewById(R.id.tvMLiga);
        tvStadium = (TextView) rootView.findViewById(R.id.tvMStadium);
        tvTemperature = (TextView) rootView.findViewById(R.id.tvMTemperature);
        tvArbitr = (TextView) rootView.findViewById(R.id.tvMArbitr);

        // getInt returns 0 when the key is absent, and getArguments() must not be null here.
        int id_match = getArguments().getInt("id_match");
        matchItem = ServerEngine.getInstance().getMatchItem(id_match);
        // With no cached item nothing is requested and no dialog is shown, so only the empty
        // layout appears.
        if (matchItem != null) {
            matchScore.setLogoLeft(matchItem.getTeam_left_logo());
            matchScore.setLogoRight(matchItem.getTeam_right_logo());
            matchScore.setTeamLeft(matchItem.getName_team_left_match());
            matchScore.setTeamRight(matchItem.getName_team_right_match());
            matchScore.setScoreLeft(matchItem.getGoal_left());
            matchScore.setScoreRight(matchItem.getGoal_right());
            matchScore.setMatchDate(matchItem.getDate_match());
            matchScore.setMatchTime(matchItem.getTime_match());

            // Indeterminate dialog that is only dismissed inside OnMatchDetail; if the callback
            // never fires, it stays up.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.dialog_loading_wait), true);
            ServerEngine.getInstance().getMatchByID(id_match, new CustomOnListener(){
                @Override
                public void OnMatchDetail(MatchDetailItem item) {
                    marchDetailItem = item;
                    tvLiga.setText(marchDetailItem.cur_match.name_comp);
                    tvStadium.setText(marchDetailItem.cur_match.stadium);
                    // %d requires temper to be an integral value; for example 18 becomes "18°C".
                    tvTemperature.setText(String.format("%d°C",  marchDetailItem.cur_match.temper));
                    tvArbitr.setText(marchDetailItem.cur_match.main_referee);
                    dialog.cancel();
                }
            });
        }

		return rootView;
	};

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first stops items from the activity or other fragments stacking up with
        // menu_login.
        menu.clear();
        inflater.inflate(R.menu.menu_login, menu);
        this.menu = menu;
        // Item 0 is assumed to be the auth entry of menu_login; its icon switches when a user is
        // signed in.
        if (FenvobexApp.socialEngine.getSc_user() != null) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.useract));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemAuth) {
            if (FenvobexApp.socialEngine.getSc_user() != null) {
                showSignOutAlert(getActivity(), menu);
            }
            else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
        // Returns true for every item, so no selection is passed on to the activity.
        return true;
    }

}

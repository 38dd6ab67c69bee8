/*
 * Shows one player's profile, loaded from the server by the player_id argument that newInstance
 * stores. onCreateView binds the views, shows a loading indicator and requests the player. The
 * listener then either shows an error dialog that leaves the screen, or fills the text fields and
 * photo and builds a statistics table. That table has one column per tournament in the player's
 * turnlist and one row per distinct season, and its cells are filled by walking the stats list in
 * order.
 */
package com.fenvobex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.models.PlayerItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PlayerInfoFragment extends BaseFragment {

	protected View rootView;

	protected LinearLayout llPLayerInfo;
	
	protected ImageView playerImgInfo;
	protected TextView playerNumbInfo;
	protected TextView playerNameInfo;
	protected TextView playerBirthDateInfo;
	protected TextView playerWeightInfo;
	protected TextView playerHieghtInfo;
	protected TextView playerNationalityInfo;
	protected TextView playerBirthPlaceInfo;
	protected TextView playerInTeamPeriodInfo;
	protected TextView playerChampsInfo;

	/**
	 * Puts the screen number and the player id in the arguments bundle, so they survive fragment
	 * recreation; onCreateView reads player_id to choose the player.
	 */
	static PlayerInfoFragment newInstance(int num, int player_id) {
		PlayerInfoFragment f = new PlayerInfoFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putInt("player_id", player_id);
		f.setArguments(args);

		return f;
	}

	/**
	 * Switches the shared action bar to standard navigation, which takes down any tab bar a tabbed
	 * screen such as TabMatchFragment left on it. The host must be MainActivity or the cast
	 * throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_player_info,	container, false);
		llPLayerInfo = (LinearLayout) rootView.findViewById(R.id.llPLayerInfo);
		playerImgInfo = (ImageView) rootView.findViewById(R.id.playerImgInfo);
		playerNumbInfo = (TextView) rootView.findViewById(R.id.playerNumbInfo);
		playerNameInfo = (TextView) rootView.findViewById(R.id.playerNameInfo);
		playerBirthDateInfo = (TextView) rootView.findViewById(R.id.playerBirthDateInfo);
		playerWeightInfo = (TextView) rootView.findViewById(R.id.playerWeightInfo);
		playerHieghtInfo = (TextView) rootView.findViewById(R.id.playerHieghtInfo);
		playerNationalityInfo = (TextView) rootView.findViewById(R.id.playerNationalityInfo);
		playerBirthPlaceInfo = (TextView) rootView.findViewById(R.id.playerBirthPlaceInfo);
		playerInTeamPeriodInfo = (TextView) rootView.findViewById(R.id.playerInTeamPeriodInfo);
		playerChampsInfo = (TextView) rootView.findViewById(R.id.playerChampsInfo);
		
		// getArguments() must be non-null, as newInstance ensures; a bundle without player_id
		// yields 0.
		int id = getArguments().getInt("player_id");
		// Each showLoading is matched by hideLoading in OnError, at the end of OnPlayerDetail, or
		// in onDestroyView if the view goes first.
		showLoading();
		
		// The request is asynchronous: rootView is returned at once and the listener fills it in
		// later.
		ServerEngine.getInstance().getPlayerById(id, new CustomOnListener() {
			@Override
			public void OnError(int error) {
				super.OnError(error);
				// the reply may come after the user has left the screen
				if (!isAdded())
					return;
				hideLoading();
				// The dialog cannot be dismissed by back or an outside tap, so OK is the only way
				// out, and it pops the back stack to leave this screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(	getActivity());
				builder.setMessage(getString(R.string.sorry_an_error_occured))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {
										getActivity().getSupportFragmentManager().popBackStack();

									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}

			@Override
			public void OnPlayerDetail(PlayerItem item) {
				super.OnPlayerDetail(item);
				if (!isAdded())
					return;
				
				// The info block is made visible only once data has arrived; the header shows
				// first and last name joined by one space.
				llPLayerInfo.setVisibility(View.VISIBLE);
				setHeaderFragment(item.getFname() + " " + item.getLname());
				
				AQuery aq = new AQuery(getActivity().getApplicationContext());
				// AQuery loads Foto_max with memory and file caching, downsampled to a target
				// width of 200 pixels, with no fallback image (0).
				aq.id(playerImgInfo).image(item.getFoto_max(), true, true, 200, 0);
				playerNumbInfo.setText("№"
						+ String.valueOf(item.getNum_of_player()));
				// concat throws on null, so all three name parts must be non-null; an empty middle
				// name leaves two spaces in the name.
				playerNameInfo.setText(item.getFname().concat(" ")
						.concat(item.getMname()).concat(" ")
						.concat(item.getLname()));
				// Date_b is read by fixed positions, as in "1985-03-21": characters 8-10 give the
				// day "21", 5-7 the month "03" passed to getMonthBirthday, and 0-4 the year
				// "1985". Any value shorter than 10 characters throws.
				playerBirthDateInfo.setText(item.getDate_b().substring(8, 10)
						.concat(" ")
						.concat(UtilsLib.getMonthBirthday((item.getDate_b()
								.substring(5, 7))).concat(" ").concat(
								item.getDate_b().substring(0, 4))));
				playerHieghtInfo.setText("Рост: ".concat(String.valueOf(item
						.getHieght())) + " см.");
				
				// A weight of 0 is treated as unknown and shown as the label followed by a blank.
				if (item.getWeight() != 0) {
					playerWeightInfo.setText("Вес: ".concat(String.valueOf(item
							.getWeight())));
				} else {
					playerWeightInfo.setText("Вес: ".concat(" "));
				}
				
				playerNationalityInfo.setText("Гражданство: ".concat(item.getName_country()));
				playerBirthPlaceInfo.setText("Место рождения: ".concat(item.getHome_land()));
				// Biography and titles arrive as HTML, so tags become styled text.
				playerInTeamPeriodInfo.setText(Html.fromHtml(item.getBiography()));
				playerChampsInfo.setText(Html.fromHtml(item.getTitules()));
				
				// The table is built only when stats is non-null; turnlist must then be non-null
				// too, since its size sets the column count.
				if (item.getStats() != null) {
					Context context = getActivity().getApplicationContext();
					TableLayout tl = (TableLayout) rootView.findViewById(R.id.playerStatsTableLayout);
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT);

					// Header row: a "Сезоны" cell, then one header per tournament in turnlist
					// order, so column j of each later row belongs to turnlist entry j.
					TableRow tr = new TableRow(context);
					tr.setBackgroundColor(getResources().getColor(
							R.color.theme_gray_middle));

					tr.setLayoutParams(params);
					tr.setGravity(Gravity.CENTER);
					TextView tvSeasons = new TextView(context);
					tvSeasons.setPadding(50, 5, 40, 5);
					tvSeasons.setText("Сезоны");
					tvSeasons.setTextColor(getResources().getColor(R.color.white));
					tvSeasons.setLayoutParams(params);
					tr.addView(tvSeasons);
					int colLen = item.getTurnlist().size();
					for (int i = 0; i < colLen; i++) {
						View tournament = tournamentHeaderView(item.getTurnlist().get(i).getName());
						tournament.setPadding(70, 10, 70, 10);
						tr.addView(tournament);
					}
							
					tl.addView(tr, params);
					
					int len = item.getStats().size();
					// The raw HashSet drops duplicate season names, so five stats over two seasons
					// give two rows, but it loses their order; the sort below orders them as
					// strings, lexicographically.
					HashSet hs = new HashSet();
					ArrayList<String> seasons = new ArrayList<String>();
					for (int i = 0; i < len; i++) {
						seasons.add(item.getStats().get(i).getName_season());
					}
					
					hs.addAll(seasons);
					seasons.clear();
					seasons.addAll(hs);
					
					int seasonCount = seasons.size();
					
					// for sorting
					
					Collections.sort(seasons);
					
					// Example: turnlist ids [5, 7], sorted seasons [A, B], stats [(A,5), (A,7),
					// (B,7)]. Row A matches both columns, taking k from 0 to 2; in row B, column 5
					// meets stat (B,7) and shows "0    0" without advancing, then column 7 matches
					// and k becomes 3.
					int k = 0;
					
					for (int i = 0; i < seasonCount; i ++) {
						
						TableRow tr2 = new TableRow(context);
						tr2.setLayoutParams(params);
						tr2.setGravity(Gravity.CENTER_HORIZONTAL);
						
						// set for white rows 
						if (i % 2 != 0) {
							tr2.setBackgroundColor(getResources().getColor(R.color.white));
						}
						
						TextView tv = new TextView(context);
						tv.setText(seasons.get(i));
						tv.setTextColor(getResources().getColor(android.R.color.black));
						tv.setPadding(20, 10, 10, 10);
						tv.setLayoutParams(params);
						tr2.addView(tv);
						
						int l = 0;
						
						for (int j = 0; j < colLen; j++) {
							// Once every stat is consumed (k reaches len), no more cells are added
							// here and l stays below colLen.
							if (k < len) {
								TextView matchesTV = new TextView(context);
								matchesTV.setTextColor(getResources().getColor(android.R.color.black));
								matchesTV.setGravity(Gravity.CENTER);
								
								// Stats are consumed in order through the shared cursor k, which
								// advances only when a stat's season is this row's and its
								// split_turn this column's tournament id. This relies on stats
								// arriving grouped by season in the same order as the sorted
								// seasons, and within a season in turnlist column order; otherwise
								// figures are left out.
								if (item.getTurnlist().get(j).getId() != item.getStats().get(k).getSplit_turn()
										|| !seasons.get(i).equals(item.getStats().get(k).getName_season())) {
									matchesTV.setText("0" + "    " + "0");
								}
								
								else {
									// A matching stat shows match count and goals four spaces
									// apart, e.g. "12    3", and only then does k advance.
									matchesTV.setText(String.valueOf(item.getStats().get(k).getCount_matches()) + "    " + String.valueOf(item.getStats().get(k).getCnt_goals()));
									k++;
								}
								l++;
								tr2.addView(matchesTV);
							}
						}
						
						// Pads the row with "0    0" cells from column l on, e.g. l = 1 of colLen
						// 3 adds two, so every row has colLen data cells.
						if (l != colLen) {
							for (int m = l; m < colLen; m++) {
								TextView matchesTV = new TextView(context);
								matchesTV.setTextColor(getResources().getColor(android.R.color.black));
								matchesTV.setGravity(Gravity.CENTER);
								matchesTV.setText("0" + "    " + "0");
								tr2.addView(matchesTV);
							}
						}
						tl.addView(tr2, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
					}
					
				}
				
				hideLoading();
			}
		});

		
		return rootView;
	}

	/**
	 * The loading dialog goes with the screen when it is left before the reply.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideLoading();
	}
	
	/**
	 * Inflates the tournament header layout without a parent and sets its title; the caller adds
	 * it to the header row and sets its padding.
	 */
	public View tournamentHeaderView(String title) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getBaseContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater
				.inflate(R.layout.player_stats_table_turnament, null);
		TextView turnTitle = (TextView) v.findViewById(R.id.turnamentTitle);
		turnTitle.setText(title);
		return v;

	}
}

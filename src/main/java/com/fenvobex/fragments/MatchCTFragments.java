/*
 * Two list screens for matches, a table and a calendar, follow one pattern. Each asks the
 * ServerEngine singleton for the seasons, starts at the last entry and shows its name_def as the
 * season label. The left and right arrows, swipe-to-refresh and scrolling to the list end move
 * posSeason and request matches for a date range cut from season names. Each reply is reversed,
 * stored in ServerEngine.matches and handed to the adapter. seasonsList, sizeSeasonsList and
 * posSeason are shared by every handler, so season-based loads return, toast or fall back until
 * getSeasons has answered.
 */
package com.fenvobex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.MatchCalendarAdapter;
import com.fenvobex.adapters.MatchTableAdapter2;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.SeasonItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds the two fragment classes and has no state of its own.
 */
public class MatchCTFragments {

    /**
     * MatchTable
     */
    public static class MatchTableFragment extends BaseFragment
            implements SwipeRefreshLayout.OnRefreshListener {

        int mNum;
        /**
         * List position the arrow buttons jump to. It starts at the adapter's count when the view
         * is built and is then moved by the adapter's getPrevSeason and getNextSeason.
         */
        protected int currentPos;
        /**
         * The lastItem value for which an end-of-list load was last started. While the end of a
         * list of the same length stays visible, the scroll listener does not load again.
         */
        protected int preLast;
        protected SwipeRefreshLayout swipeRefreshLayout;
        protected ServerEngine serverEngine;
        protected int sizeSeasonsList;
        /**
         * Index into seasonsList, set to the last entry when seasons arrive. Arrows, refresh and
         * scrolling change it only after a bounds check.
         */
        protected int posSeason;
        protected int prevMonth = -4;
        /**
         * Month offsets applied to the current date in loadNextMatches; nextMonth grows by one on
         * every call.
         */
        protected int nextMonth = 1;
        protected ListView listView;
        protected MatchTableAdapter2 mAdapter;
        protected TextView tvSeasons;
        /**
         * Null until the getSeasons reply arrives; handlers test it before indexing.
         */
        protected ArrayList<SeasonItem> seasonsList;
        protected int arrSize;

        public static MatchTableFragment newInstance(int num) {
            MatchTableFragment f = new MatchTableFragment();

            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to 1 when the fragment was created without arguments.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            serverEngine = ServerEngine.getInstance();
            setHasOptionsMenu(true);
        }

        @Override
        public void setMenuVisibility(final boolean visible) {
            super.setMenuVisibility(visible);
            // getView is null until onCreateView has run, and the first adapter is built there.
            // Replacing mAdapter also changes what the click and scroll listeners read, because
            // they use the field.
            if (visible && getView() != null) {
                // Builds a new adapter each time the page becomes visible, once its view exists.
                initListView(getView());
            }
        }

        private void initListView(View v) {
            listView = (ListView) v.findViewById(R.id.listViewMatch);
            mAdapter = new MatchTableAdapter2(this, 1);
            mAdapter.notifyDataSetChanged();
            listView.setAdapter(mAdapter);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_match_table, container, false);


            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_orange, R.color.theme_gray_light, R.color.theme_orange, R.color.theme_gray_light);

            initListView(v);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The match of the tapped row, from the list the adapter shows.
                    final MatchItem matchItem = mAdapter.getItem(position);
                    // The host is cast to MainActivity to show the detail page, so this fragment
                    // needs that activity; any other host throws ClassCastException.
                    Activity hostActivity = getActivity();
                    Log.e("TAG", hostActivity.getClass().getSimpleName());

                    Fragment f = null;
                    // New matches open MatchInfoFragment and others open MatchInfoFullFragment;
                    // both receive only the match id.
                    if (matchItem.is_new()) {
                        f = new MatchInfoFragment();
                    } else {
                        f = new MatchInfoFullFragment();
                    }

                    Bundle args = new Bundle();
                    args.putInt("id_match", matchItem.getId_match());
                    f.setArguments(args);

                    ((MainActivity) hostActivity).showFragment(f);
                }
            });


            tvSeasons = (TextView) v.findViewById(R.id.tvSeason);
            LinearLayout str_l = (LinearLayout) v.findViewById(R.id.llStr_l);
            LinearLayout str_r = (LinearLayout) v.findViewById(R.id.llStr_r);

            ServerEngine.getInstance().getSeasons(new CustomOnListener() {

                @Override
                public void onSeasonItems(ArrayList<SeasonItem> items) {
                    super.onSeasonItems(items);
                    seasonsList = items;
                    // isAdded guards getString, which needs an attached fragment; a reply arriving
                    // after the fragment left its activity would otherwise throw.
                    if (seasonsList != null && isAdded()) {
                        sizeSeasonsList = seasonsList.size();
                        // Starts at the last season in the list, for example index 2 of three
                        // seasons.
                        posSeason = sizeSeasonsList - 1;
                        tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(posSeason).name_def));
                    }
                }
            });


            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());


            // Starting point for the arrow jumps: the adapter's count at the moment the view is
            // built.
            currentPos = mAdapter.getCount();
            str_l.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seasonsList != null) {
                        // Steps back only while an earlier season exists. At index 0 the label is
                        // reset to the first season and nothing loads.
                        if (posSeason - 1 >= 0) {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(--posSeason).name_def));
                            // The adapter maps the current position to where the previous season
                            // starts; the list jumps there before the new range is requested.
                            currentPos = mAdapter.getPrevSeason(currentPos);
                            listView.setSelection(currentPos);
                            loadPrevMatches();
                        } else {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(0).name_def));
                        }
                    }
                }
            });

            str_r.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seasonsList != null) {
                        // Mirrors the left arrow: it advances only below the last index and
                        // otherwise just re-shows the last season's name.
                        if (posSeason + 1 <= (sizeSeasonsList - 1)) {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(++posSeason).name_def));
                            currentPos = mAdapter.getNextSeason(currentPos);
                            listView.setSelection(currentPos);
                            loadNextMatches();
                        } else {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(sizeSeasonsList - 1).name_def));
                        }
                    }
                }
            });


            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    try {
                        // Each scroll event relabels the season from the year the adapter reports.
                        // Any exception is printed and the label keeps its previous text.
                        String year = mAdapter.getYear();
                        tvSeasons.setText(getString(R.string.season).concat(" " + getSeasonNameByYear(year)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // lastItem equals totalItemCount when the last row is visible. Rows 10 to 19
                    // of 20 give 10 + 10 = 20, which starts one load; preLast then holds 20, so
                    // later scroll events at the end do nothing until the list length changes. An
                    // empty list gives 0, which matches the initial preLast, so no load starts.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) {//to avoid multiple calls for last item
                            // Advances only if a later season exists; at the last season the same
                            // season is requested again.
                            if ((posSeason + 1) < sizeSeasonsList) {
                                ++posSeason;
                            }
                            loadNextMatches();
                            preLast = lastItem;
                        }
                    }
                }
            });


            v.setTag("MatchTableFragment");
            return v;

        }

        /**
         * Searches from the last season down and returns the first name_def containing the year,
         * so "2014" picks "2014-2015" ahead of an earlier "2013-2014". It returns an empty string
         * when nothing matches, and "2014-2015" while seasons are not loaded.
         */
        private String getSeasonNameByYear(String year) {
            String result = "";
            if (seasonsList != null) {
                int size = seasonsList.size();
                for (int start = size - 1; start >= 0; start--) {
                    if (seasonsList.get(start).name_def.contains(year)) {
                        result = seasonsList.get(start).name_def;
                        break;
                    }
                }
            } else {
                result = "2014-2015";
            }
            return result;
        }

        @Override
        public void onRefresh() {
            // Moves back only from index 2 upward, so a refresh at index 0 or 1 reloads around the
            // current season.
            swipeRefreshLayout.setRefreshing(true);
            if ((posSeason - 1) > 0) {
                --posSeason;
            }
            loadPrevMatches();
        }

        private void loadPrevMatches() {
            if (seasonsList == null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // With seasons "2012-2013", "2013-2014", "2014-2015" and posSeason 1, the end year is
            // taken from index 5 of the next season, "2015", giving "01-06-2015"; at the last
            // season the current season's second year is used. The substring end is the current
            // name's length, so the names must share one length.
            String endDate = "01-06-";
            if ( (posSeason+1) < sizeSeasonsList ) {
                endDate += seasonsList.get(posSeason + 1).name_def.substring(5, seasonsList
                        .get(posSeason).name_def.length());
            }else{
                endDate +=
                        seasonsList.get(posSeason).name_def.substring(5, seasonsList
                                .get(posSeason).name_def.length());
            }
            // Continuing the example, posSeason 1 gives posSeason - 1 = 0, which is not above 0,
            // so startDate is "01-06-2013" from "2013-2014". At posSeason 2 it would be
            // "01-06-2014", taken from the previous season's second year.
            String startDate = "01-06-";
            // The start date uses the previous season only when its index is above 0; otherwise
            // the first year of the current season's name.
            if ( (posSeason-1) > 0 ) {
                startDate += seasonsList.get(posSeason - 1).name_def.substring(5, seasonsList.get
                        (posSeason).name_def.length());
            }else{
                startDate +=
                        seasonsList.get(posSeason).name_def.substring(0, 4);
            }
            // Online state is read from the static serverEngine on FenvobexApp; offline, only a
            // toast is shown.
            if ( FenvobexApp.serverEngine.isOnline ) {
                    ServerEngine.getInstance().getMatches(startDate, endDate, new
                            CustomOnListener() {
                        @Override
                        public void OnMatch(ArrayList<MatchItem> items) {
                            super.OnMatch(items);
                            if (items != null) {
                                // The list is reversed in place before use, so the shared
                                // ServerEngine.matches field holds the same order the adapter
                                // shows.
                                Collections.reverse(items);
                                ServerEngine.getInstance().matches = items;
                                mAdapter.setMatchItems(items);
                            }
                            // The refresh indicator stops whether or not items arrived.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
            }else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string
                        .check_network_connection), Toast.LENGTH_SHORT).show();
            }
        }

        private void loadNextMatches() {
            Calendar calendarPrevDate = Calendar.getInstance();
            Calendar calendarNextDate = Calendar.getInstance();

            calendarPrevDate.add(Calendar.MONTH, prevMonth);
            // nextMonth is pre-incremented, so successive calls shift the second calendar 2, 3, 4
            // months ahead.
            calendarNextDate.add(Calendar.MONTH, ++nextMonth);

            // Nothing is requested until seasons have arrived.
            if (seasonsList == null) return;

            // Offline, only a toast is shown. For season "2014-2015" the request below spans
            // "01-06-2014" to "01-06-2015".
            if ( FenvobexApp.serverEngine.isOnline ) {
                    // The range is the current season: from the first year of its name to the
                    // year from index 5.
                    ServerEngine.getInstance().getMatches("01-06-" + seasonsList.get(posSeason)
                            .name_def.substring(0, 4), "01-06-" + seasonsList.get(posSeason).name_def.substring
                            (5, seasonsList.get(posSeason).name_def.length()), new
                            CustomOnListener() {
                        @Override
                        public void OnMatch(ArrayList<MatchItem> items) {
                            super.OnMatch(items);
                            if (items != null) {
                                Collections.reverse(items);
                                ServerEngine.getInstance().matches = items;
                                mAdapter.setMatchItems(items);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });


            }else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string
                        .check_network_connection), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * MatchCalendar
     */
    public static class MatchCalendarFragment extends BaseFragment
            implements SwipeRefreshLayout.OnRefreshListener {

        int mNum;
        /**
         * Position selected after a right-arrow step. It starts at the adapter's count and grows
         * by 12 per step.
         */
        protected int currentPos;
        protected int preLast;
        protected SwipeRefreshLayout swipeRefreshLayout;
        protected ServerEngine serverEngine;
        /**
         * Static, so every MatchCalendarFragment shares one label. Each onCreateView overwrites it
         * with its own view's TextView, and all handlers then write to the most recent one.
         */
        protected static TextView tvSeasons;
        protected int sizeSeasonsList;
        protected int posSeason;
        protected List<SeasonItem> seasonsList;
        protected ListView listView;
        protected MatchCalendarAdapter mcAdapter;
        protected SimpleDateFormat sdf;

        public static MatchCalendarFragment newInstance(int num) {
            MatchCalendarFragment f = new MatchCalendarFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void setMenuVisibility(final boolean visible) {
            super.setMenuVisibility(visible);
            // listView is first set in onCreateView, so no adapter is built before the first view
            // exists.
            if (visible) {
                if (listView != null)
                    initListView(getView());
            }
        }

        private void initListView(View v) {
            listView = (ListView) v.findViewById(R.id.listViewMatch);
            mcAdapter = new MatchCalendarAdapter(this, 1);

            listView.setAdapter(mcAdapter);
            mcAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            serverEngine = ServerEngine.getInstance();
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_match_calendar, container, false);

            // showLoading and the hideLoading at the end both run within this method, so the
            // indicator does not wait for the seasons or matches replies.
            showLoading();

            initListView(v);

            tvSeasons = (TextView) v.findViewById(R.id.tvSeason);
            LinearLayout str_l = (LinearLayout) v.findViewById(R.id.llStr_l);
            LinearLayout str_r = (LinearLayout) v.findViewById(R.id.llStr_r);

            ServerEngine.getInstance().getSeasons(new CustomOnListener() {

                @Override
                public void onSeasonItems(ArrayList<SeasonItem> items) {
                    super.onSeasonItems(items);
                    seasonsList = items;
                    // Same start as the table: the last season, with the label set only while the
                    // fragment is attached.
                    if (seasonsList != null && isAdded()) {
                        sizeSeasonsList = seasonsList.size();
                        posSeason = sizeSeasonsList - 1;
                        tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(posSeason).name_def));
                    }
                }
            });


            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_orange, R.color.theme_gray_light, R.color.theme_orange, R.color.theme_gray_light);


            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());


            currentPos = mcAdapter.getCount();
            str_l.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seasonsList != null) {
                        // Steps back as the table does but leaves currentPos and the list position
                        // unchanged; only the label and the loaded range move.
                        if (posSeason - 1 >= 0) {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(--posSeason).name_def));

                            System.err.println("currentPos==" + currentPos);

                            loadPrevMatches();
                        } else {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(0).name_def));
                        }
                    }
                }
            });

            str_r.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seasonsList != null) {
                        if (posSeason + 1 <= (sizeSeasonsList - 1)) {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(++posSeason).name_def));
                            loadNextMatches();
                            // Requests the next season, then selects currentPos plus 12. From a
                            // starting count of 0, successive steps select 12, 24 and 36.
                            listView.setSelection(currentPos += 12);
                        } else {
                            tvSeasons.setText(getString(R.string.season).concat(" " + seasonsList.get(sizeSeasonsList - 1).name_def));
                        }
                    }
                }
            });

            // Digits in the pattern are literal, so any date formats as the first of its month at
            // midnight; a date in June 2014 gives "01-06-2014 00:00:00".
            sdf = new SimpleDateFormat("01-MM-yyyy 00:00:00");
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    final int lastItem = firstVisibleItem + visibleItemCount;

                    try {

                        // Takes characters 2 and 3 of the calendar adapter's year, so "2014"
                        // becomes "14". The lookup then accepts any season name containing those
                        // digits, searching from the last, so "2014-2015" wins over "2013-2014".
                        String year = mcAdapter.getCalendarAdapter().getYear().substring(2, 4);
                        tvSeasons.setText(getString(R.string.season).concat(" " + getSeasonNameByYear(year)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same end-of-list check as the table: at most one load per new
                    // totalItemCount.
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) {//to avoid multiple calls for last item
                            if ((posSeason + 1) < sizeSeasonsList) {
                                ++posSeason;
                            }
                            loadNextMatches();
                            preLast = lastItem;
                        }
                    }
                }
            });
            hideLoading();
            v.setTag("MatchCalendarFragment");
            return v;
        }

        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            // Same rule as the table: it steps back only from index 2 upward.
            if ((posSeason - 1) > 0) {
                --posSeason;
            }


            loadPrevMatches();
        }

        /**
         * Builds the same start and end dates as the table's loadPrevMatches; without seasons it
         * only stops the refresh indicator.
         */
        private void loadPrevMatches() {
            if (seasonsList == null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            String endDate;
            if ((posSeason + 1) < sizeSeasonsList) {
                endDate = "01-06-" + seasonsList.get(posSeason + 1).name_def.substring(5,
                        seasonsList
                                .get(posSeason).name_def.length());
            } else {
                endDate =
                        "01-06-" + seasonsList.get(posSeason).name_def.substring(5, seasonsList
                                .get(posSeason).name_def.length());
            }
            String startDate;
            if ((posSeason - 1) > 0) {
                startDate = "01-06-" + seasonsList.get(posSeason - 1).name_def.substring(5,
                        seasonsList.get
                                (posSeason).name_def.length());
            } else {
                startDate =
                        "01-06-" + seasonsList.get(posSeason).name_def.substring(0, 4);
            }
            if (FenvobexApp.serverEngine.isOnline) {

                ServerEngine.getInstance().getMatches(startDate, endDate, new CustomOnListener() {
                    @Override
                    public void OnMatch(ArrayList<MatchItem> items) {
                        super.OnMatch(items);
                        if (items != null) {
                            Collections.reverse(items);
                            ServerEngine.getInstance().matches = items;
                            mcAdapter.setMatchItems(items);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string
                        .check_network_connection), Toast.LENGTH_SHORT).show();
            }

        }

        private void loadNextMatches() {
            // Offline and seasons-not-loaded both end in the connection toast here, whereas the
            // table returns silently when seasons are missing.
            if (FenvobexApp.serverEngine.isOnline && seasonsList != null) {

                ServerEngine.getInstance().getMatches("01-06-" + seasonsList.get(posSeason)
                        .name_def.substring(0, 4), "01-06-" + seasonsList.get(posSeason).name_def.substring
                        (5, seasonsList.get(posSeason).name_def.length()), new
                        CustomOnListener() {

                    @Override
                    public void OnMatch(ArrayList<MatchItem> items) {
                        super.OnMatch(items);
                        if (items != null) {
                            // Reversed and stored in ServerEngine.matches as the table's loads
                            // are; that shared field holds whichever screen's reply came last.
                            Collections.reverse(items);
                            ServerEngine.getInstance().matches = items;
                            mcAdapter.setMatchItems(items);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string
                        .check_network_connection), Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Takes a CharSequence so the two-digit year can go straight to contains. It loops from
         * sizeSeasonsList, the count recorded in the seasons callback, down to 0.
         */
        private String getSeasonNameByYear(CharSequence year) {
            String result = "";
            if (seasonsList != null) {
                for (int start = sizeSeasonsList - 1; start >= 0; start--) {
                    if (seasonsList.get(start).name_def.contains(year)) {
                        result = seasonsList.get(start).name_def;
                        break;
                    }
                }
            } else {
                result = "2014-2015";
            }
            return result;
        }

    }

}

package com.fenvobex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.models.AvailableTournamentTables;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.SeasonItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the three pages of {@link TabMatchFragment}: matches, tournament tables and the live match.
 * Each page shows its screen as a child fragment in the container of its own layout; the toolbar
 * items reach the current page through TabMatchFragment, which forwards them.
 */
public class MatchFragments {

    /**
     * Common part of the pages. A page has no menu of its own (TabMatchFragment builds it for the
     * current page and forwards the selected item), so a page coming into view has the menu rebuilt.
     */
    abstract static class MatchPageFragment extends BaseFragment {
        protected int mNum;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page number is 1.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        @Override
        public void setMenuVisibility(boolean visible) {
            super.setMenuVisibility(visible);
            // setMenuVisibility can be called before the fragment is attached, when getActivity()
            // is null.
            if (visible && getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }

        /**
         * Shows the fragment in the page's container in place of the one shown before.
         */
        protected void showChild(int containerId, Fragment f) {
            // A server answer can arrive after the page has left its activity. Nothing is shown
            // then.
            if (!isAdded())
                return;
            getChildFragmentManager().beginTransaction().replace(containerId, f).commit();
        }

        protected static Bundle numArgs(int num) {
            Bundle args = new Bundle();
            args.putInt("num", num);
            return args;
        }
    }

    /**
     * Matches: the calendar of the loaded season, or the list of its matches, switched by the
     * page's menu action.
     */
    public static class Match1Fragment extends MatchPageFragment {

        protected boolean showTable = false;

        public static Match1Fragment newInstance(int num) {
            Match1Fragment f = new Match1Fragment();
            f.setArguments(numArgs(num));
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_match_page1, container, false);
            // When the view is recreated and a child is still in the container, it is kept and the
            // matches are not loaded again.
            if (getChildFragmentManager().findFragmentById(R.id.matchCalendarContainer) == null) {
                loadMatches();
            }
            return v;
        }

        /**
         * The calendar and list adapters take the matches ServerEngine holds when they are
         * created, so the matches of the last season are loaded before either is shown; offline
         * the matches stored by the last load are shown.
         */
        protected void loadMatches() {
            final ServerEngine serverEngine = ServerEngine.getInstance();
            if (!serverEngine.isOnline) {
                ArrayList<MatchItem> items = DatabaseHelper.getInstance().getMatches();
                // stored newest first, shown oldest first
                Collections.reverse(items);
                // Replaces whatever matches ServerEngine held, because the adapters read them from
                // there.
                serverEngine.matches = items;
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showMatches();
                return;
            }
            serverEngine.getSeasons(new CustomOnListener() {
                @Override
                public void onSeasonItems(ArrayList<SeasonItem> seasons) {
                    super.onSeasonItems(seasons);
                    // With no seasons, nothing is shown and no second attempt is made.
                    if (seasons == null || seasons.isEmpty())
                        return;
                    // A season name such as "2014-2015" runs from 01-06-2014 to 01-06-2015.
                    String name = seasons.get(seasons.size() - 1).name_def;
                    // The last season in the list is taken as the current one. Its name must be at
                    // least five characters, with the first year in characters 0-3 and the second
                    // from character 5 on; a shorter name throws here.
                    serverEngine.getMatches("01-06-" + name.substring(0, 4), "01-06-" + name.substring(5), new CustomOnListener() {
                        @Override
                        public void OnMatch(ArrayList<MatchItem> items) {
                            super.OnMatch(items);
                            if (items != null) {
                                // arrive newest first, shown oldest first
                                Collections.reverse(items);
                                // A null answer keeps the matches held before, and those are
                                // shown.
                                serverEngine.matches = items;
                            }
                            showMatches();
                        }
                    });
                }
            });
        }

        protected void showMatches() {
            showChild(R.id.matchCalendarContainer, showTable
                    ? MatchCTFragments.MatchTableFragment.newInstance(mNum)
                    : MatchCTFragments.MatchCalendarFragment.newInstance(mNum));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.itemMatchCalendar) {
                // Each tap switches between calendar and list. The flag is not saved, so a
                // recreated page starts with the calendar.
                showTable = !showTable;
                showMatches();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tournament tables: one of the three TablesFragments; the page's menu action lists the
     * tables the server has and shows the chosen one.
     */
    public static class Match2Fragment extends MatchPageFragment {

        public static Match2Fragment newInstance(int num) {
            Match2Fragment f = new Match2Fragment();
            f.setArguments(numArgs(num));
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_match_page2, container, false);
            if (getChildFragmentManager().findFragmentById(R.id.tablesContainer) == null) {
                // The page starts with table 1, the main championship.
                showTable(1);
            }
            return v;
        }

        /**
         * Table ids: 1 the main championship, 2 the youth championship, 3 the U19 championship.
         */
        protected void showTable(int tableId) {
            // Any other id leaves the table shown before unchanged.
            switch (tableId) {
                case 1:
                    showChild(R.id.tablesContainer, TablesFragments.TableUkrainianMainChampFragment.newInstance(mNum));
                    break;
                case 2:
                    showChild(R.id.tablesContainer, TablesFragments.TableUkrainianYouthChampFragment.newInstance(mNum));
                    break;
                case 3:
                    showChild(R.id.tablesContainer, TablesFragments.TableUkrainianYouthChampU19Fragment.newInstance(mNum));
                    break;
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.itemMatchTable) {
                ServerEngine.getInstance().getAvaillableTournamentTables(new CustomOnListener() {
                    @Override
                    public void OnAvailableTables(final ArrayList<AvailableTournamentTables> tables) {
                        super.OnAvailableTables(tables);
                        // A dialog cannot be shown from a page that has left its activity.
                        if (!isAdded())
                            return;
                        ArrayList<String> titles = new ArrayList<String>();
                        for (AvailableTournamentTables table : tables) {
                            titles.add(table.getName_competition_lang());
                        }
                        CustomDialogFragment.newInstance(2, getString(R.string.tournament_tables), titles).setListener(new CustomDialogFragment.DialogListener() {
                            @Override
                            public void onDialogItemClick(int position) {
                                // the dialog's header is row 0, the first table row 1
                                if (position >= 1 && position <= tables.size()) {
                                    // The server's table id goes straight to showTable, so only
                                    // ids 1 to 3 change the table.
                                    showTable(tables.get(position - 1).getId());
                                }
                            }
                        }).show(getFragmentManager(), "tables");
                    }
                });
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Live match: its events, or its comments, switched by the page's menu action.
     */
    public static class Match3Fragment extends MatchPageFragment {

        protected boolean showComments = false;

        public static Match3Fragment newInstance(int num) {
            Match3Fragment f = new Match3Fragment();
            f.setArguments(numArgs(num));
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_match_page3, container, false);
            if (getChildFragmentManager().findFragmentById(R.id.matchOnlineContainer) == null) {
                showLive();
            }
            return v;
        }

        protected void showLive() {
            // CommentTreeViewAdapter posts and reloads live-match comments only for a
            // CommentMatchFragment, so that is the comments screen shown here.
            showChild(R.id.matchOnlineContainer, showComments
                    ? CommentMatchFragment.newInstance(mNum)
                    : ViewMatchOnlineFragment.newInstance(mNum));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.itemMatchOnline) {
                // Each tap switches between events and comments. The flag is not saved, so a
                // recreated page starts with events.
                showComments = !showComments;
                showLive();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}

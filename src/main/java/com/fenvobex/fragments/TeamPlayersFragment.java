/*
 * Lists the players of the team named by the "team" argument, fetched from ServerEngine once the
 * view exists. onViewCreated shows a non-cancelable loading dialog and requests the players. The
 * reply sets the team photo and title, then on the UI thread sorts and reorders the list, fills
 * the adapter and hides the dialog. Tapping a player while online opens PlayerInfoFragment through
 * MainActivity and stores the tapped position in index, which onResume scrolls back to. The dialog
 * is also hidden on an empty reply and in onDestroyView.
 */
package com.fenvobex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.PlayersAdapter;
import com.fenvobex.models.TeamItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TeamPlayersFragment extends BaseFragment {
    protected int mNum;

    public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";
    protected ListView playersListView;
    protected PlayersAdapter playersAdapter;
    protected TextView teamMembersTitle;
    protected ImageView mainTeamPhoto;
    protected ArrayList<TeamItem> playerList;
    protected Context context;
    protected ProgressDialog pd;

    public static TeamPlayersFragment newInstance(int num, String team) {
        TeamPlayersFragment f = new TeamPlayersFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("team", team);
        f.setArguments(args);
        return f;
    }

    /**
     * List position of the last tapped row, header included; 0 keeps the list at the top when it
     * first shows.
     */
    int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        // The adapter, the dialog and the image loader all need a Context; this is the hosting
        // activity.
        context = getActivity();

        setHeaderFragment(getString(R.string.title_activity_team));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_players, container, false);
        playersListView = (ListView) v.findViewById(R.id.playersListView);

        // The header is added before setAdapter and marked not selectable (false), so it cannot be
        // picked as a player row.
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header_players, playersListView, false);
        playersListView.addHeaderView(header, null, false);

        playersAdapter = new PlayersAdapter(context);
        playersListView.setAdapter(playersAdapter);

        teamMembersTitle = (TextView) v.findViewById(R.id.teamMembersTitle);
        mainTeamPhoto = (ImageView) v.findViewById(R.id.mainTeamPhoto);

        playersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Without a connection the player screen is not opened; a short toast asks the
                // user to check the network instead.
                if (ServerEngine.getInstance().isOnline) {
                    // parent.getAdapter() is the header-wrapping adapter, so position counts the
                    // header row and getItem still returns the right player.
                    TeamItem currentPlayer = (TeamItem) parent.getAdapter().getItem(position);

                    index = position;

                    Fragment dFragment = PlayerInfoFragment.newInstance(1, currentPlayer.id);
                    ((MainActivity) getActivity()).showFragment(dFragment);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (ServerEngine.getInstance().isOnline) {
            showLoading();

            ServerEngine.getInstance().getTeamPlayers(getArguments().getString("team"), new CustomOnListener() {
                @Override
                public void OnTeamPlayersList(ArrayList<TeamItem> items) {
                    super.OnTeamPlayersList(items);

                    // An empty reply only hides the dialog and leaves the list and title as they
                    // were.
                    if (!items.isEmpty()) {
                        playerList = items;

                        AQuery aq = new AQuery(context);
                        // The team photo is taken from the first player's record.
                        aq.id(mainTeamPhoto).image(items.get(0).foto_team_max, true, true, 200, 0);

                        teamMembersTitle.setText("Состав команды сезона 2013-2014");

                        // A null activity means the fragment was detached while loading; the list
                        // is then left unfilled (the dialog went in onDestroyView).
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Groups players by role name in String order;
                                    // Collections.sort is stable, so players with the same role
                                    // keep their server order.
                                    Collections.sort(playerList, new TeamPlayersComparator());

                                    int size = playerList.size();
                                    int i = 0;
                                    int pos = 0;

                                    // players after the last role starting with 'З' are written back in reverse order
                                    ArrayList<TeamItem> playersAfterDefenders = new ArrayList<TeamItem>();

                                    // With sorted roles [A, B, З1, З2, X, Y], the scan stops with
                                    // pos 3 and a holding list [Y, X]; the write-back below then
                                    // gives [A, B, З1, З2, Y, X].
                                    for (i = size - 1; i >= 0; i--) {
                                        if (playerList.get(i).name_amplua.charAt(0) == 'З') {
                                            pos = i;
                                            break;
                                        } else {
                                            playersAfterDefenders.add(playerList.get(i));
                                        }
                                    }

                                    // If no role starts with 'З', pos stays 0 and every player was
                                    // collected, so index 0 keeps its player and the rest are
                                    // reversed: [A, B, C] becomes [A, C, B].
                                    for (int j = 0, k = pos + 1; k < size; k++) {
                                        playerList.set(k, playersAfterDefenders.get(j++));
                                    }

                                    playersAdapter.Insert(playerList);
                                    playersAdapter.notifyDataSetChanged();

                                    hideLoading();
                                }

                            });
                        }
                    }
                    else
                    {
                        hideLoading();
                    }
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Orders by name_amplua with String.compareTo, which compares UTF-16 code units, so
     * Latin-letter roles sort before Cyrillic ones.
     */
    class TeamPlayersComparator implements Comparator<TeamItem> {

        @Override
        public int compare(TeamItem lhs, TeamItem rhs) {
            return lhs.name_amplua.compareTo(rhs.name_amplua);
        }
    }

    // создание пункта Map с заголовком и подписью
    public Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog held in pd; setCancelable(false) keeps the back button
        // from closing it, so only hideLoading ends it.
        pd = new ProgressDialog(context);
        pd.setMessage(getString(R.string.dialog_loading));
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    public void hideLoading() {
        // pd is still null if showLoading never ran, as on the offline path, so dismiss is skipped
        // then.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * The loading dialog goes with the list when the user leaves before the players arrive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the selection is applied after the list has been laid out; index uses the same
        // header-inclusive positions as onItemClick.
        playersListView.post(new Runnable() {
            @Override
            public void run() {
                playersListView.setSelectionFromTop(index, 0);
            }
        });
    }
}

/*
 * Shows the full match screen. The cached MatchItem from ServerEngine fills the score header and
 * reformats its date. A detail request then fills the text fields, a horizontal gallery of videos
 * and photos, and a ViewPager of event pages. The pager's height follows the selected page, and
 * the selected index and window height are kept in static fields shared by all instances. Gallery
 * taps open either a video player or the photo grid, and the menu handles sign-in/out and back
 * navigation.
 */
package com.fenvobex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.GalleryGridViewActivity;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.adapters.ImageGalleryRecyclerViewAdapter;
import com.fenvobex.adapters.PagerAdapterEvents;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.MatchItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.WrapContentHeightViewPager;

public class MatchInfoFullFragment extends BaseFragment{
    /**
     * Static, so it holds the decor height from the most recent onCreateView of any instance.
     */
    public static int height;
    /**
     * Index of the page last selected in the events pager, written by onPageSelected.
     */
    public static int currentPage;

    private MatchScore matchScore;
    private TextView tvLiga;
    private TextView tvStadium;
    private TextView tvTemperature;
    private TextView tvArbitr;
    private PagerAdapterEvents pagerAdapterEvents;
    private MatchItem matchItem;
    private MatchDetailItem matchDetailItem;
    private Menu menu;

    protected View rootView;

    private WrapContentHeightViewPager viewPager;

    /**
     * Russian month names in genitive form, indexed 0 to 11 for months 1 to 12; getMonth relies on
     * this.
     */
    static final String[] monthOfYearLowerCase = { "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря" } ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Switches the shared action bar from tab mode to standard mode while this screen is
        // shown.
        TabMatchFragment.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHeaderFragment("Матч");

        rootView = inflater.inflate(R.layout.fragment_match_info_full, container, false);
        matchScore = (MatchScore) rootView.findViewById(R.id.matchScore1);
        tvLiga = (TextView) rootView.findViewById(R.id.tvMLiga);
        tvStadium = (TextView) rootView.findViewById(R.id.tvMStadium);
        tvTemperature = (TextView) rootView.findViewById(R.id.tvMTemperature);
        tvArbitr = (TextView) rootView.findViewById(R.id.tvMArbitr);
        viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.fma_match_info_pager);

        // The match id must be in the arguments; an absent key reads as 0. As in
        // MatchInfoFragment, the screen stays empty when ServerEngine has no cached item.
        int id_match = getArguments().getInt("id_match");
        matchItem = ServerEngine.getInstance().getMatchItem(id_match);
        if (matchItem == null) {
            return rootView;
        }
        matchScore.setLogoLeft(matchItem.getTeam_left_logo());
        matchScore.setLogoRight(matchItem.getTeam_right_logo());
        matchScore.setTeamLeft(matchItem.getName_team_left_match());
        matchScore.setTeamRight(matchItem.getName_team_right_match());
        matchScore.setScoreLeft(matchItem.getGoal_left());

        matchScore.setScoreRight(matchItem.getGoal_right());
        // преобразуем дату
        String str = matchItem.getDate_match().substring(0, 2).
                concat(" ").concat(getMonth(matchItem.getDate_match()).
                        concat(" 20").concat(matchItem.getDate_match().substring(6, 8)));
        matchScore.setMatchDate(str);
        matchScore.setMatchTime(matchItem.getTime_match());
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.dialog_loading_wait), true);

        // The adapter is created empty and attached now, so the list exists before the detail
        // arrives; the callback appends to the same adapter.
        final ImageGalleryRecyclerViewAdapter imageGalleryRecyclerViewAdapter = new ImageGalleryRecyclerViewAdapter(getActivity().getApplicationContext(), getActivity());
        initGalleryList(rootView, imageGalleryRecyclerViewAdapter);

        ServerEngine.getInstance().getMatchByID(id_match, new CustomOnListener(){


            @Override
            public void OnMatchDetail(MatchDetailItem item) {
                matchDetailItem = item;
                // The gallery is only refreshed when at least one list exists; videos are added
                // before photos, so they appear first.
                if (matchDetailItem.video_list != null || matchDetailItem.cur_match_foto != null) {
                    if (matchDetailItem.video_list != null) {
                        imageGalleryRecyclerViewAdapter.getImages().addAll(matchDetailItem.video_list);
                    }
                    if (matchDetailItem.cur_match_foto != null) {
                        imageGalleryRecyclerViewAdapter.getImages().addAll(matchDetailItem.cur_match_foto);
                    }

                    // Setting the same adapter again rebinds the RecyclerView, which makes it show
                    // the items just appended.
                    initGalleryList(rootView, imageGalleryRecyclerViewAdapter);
                    // Only assigned in this branch; when both lists are null, ServerEngine.images
                    // keeps whatever value it had before.
                    ServerEngine.getInstance().images = matchDetailItem.cur_match_foto;
                }

                tvLiga.setText(matchDetailItem.cur_match.name_comp);
                tvStadium.setText(matchDetailItem.cur_match.stadium);
                tvTemperature.setText(String.format("%d°C",  matchDetailItem.cur_match.temper));
                tvArbitr.setText(matchDetailItem.cur_match.main_referee);
                // A new adapter is built for each detail response from the full MatchDetailItem.
                pagerAdapterEvents = new PagerAdapterEvents(getActivity(), matchDetailItem);
                viewPager.setAdapter(pagerAdapterEvents);
                // The listener is registered before setCurrentItem(1), so the switch to page 1
                // goes through onPageSelected and sizes the pager.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        System.err.println("!!!!! CURRENT " + currentPage);
                        PagerAdapterEvents eventsAdapter = (PagerAdapterEvents) viewPager.getAdapter();

                        // fit the pager height to the selected page
                        int height = eventsAdapter.getHeightPage(position);
                        // The height comes from the adapter instead of measuring views, and is
                        // applied as LinearLayout params; the pager is assumed to sit in a
                        // LinearLayout.
                        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, height));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Opens on the second page instead of the first; this needs the adapter to have at
                // least two pages.
                viewPager.setCurrentItem(1);

                // Dismissed last, so the dialog stays up until the text, gallery and pager are all
                // set.
                dialog.cancel();
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Read during onCreateView, so this is 0 if the window has not been laid out yet.
        height = getActivity().getWindow().getDecorView().getHeight();

        return rootView;
    }

    /**
     * Configures the recycler as a horizontal list. It is called twice: once with the empty
     * adapter and once after the detail has filled it.
     */
    private void initGalleryList(View v, final ImageGalleryRecyclerViewAdapter adapter) {
        final RecyclerView recycler;

        recycler = (RecyclerView) v.findViewById(R.id.recycler);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recycler.setItemAnimator(itemAnimator);

        recycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPos = recycler.getChildPosition(v);
                System.err.println("POS=="+ itemPos);

                // Video items need a network connection and pass their URL to VideoFullActivity;
                // any other item opens the photo grid, which gets no extras here.
                if (adapter.getItem(itemPos) instanceof MatchDetailItem.Video_list_item) {
                    System.err.println("Video_list_item");
                    MatchDetailItem.Video_list_item video_list_item = (MatchDetailItem.Video_list_item)(adapter.getItem(itemPos));
                    if (ServerEngine.getInstance().isOnline) {
                        Intent intent = new Intent(getActivity(), VideoFullActivity.class);
                        intent.putExtra("name_file_m4v_url", video_list_item.video_url);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                Intent intent = new Intent(getActivity().getApplicationContext(), GalleryGridViewActivity.class);
                startActivity(intent);
                }
            }

        });

    }

    /**
     * Sizes the pager to the measured size of its child view at the given index; nothing happens
     * when that child does not exist.
     */
    public void resizePager(int position) {
        View view = viewPager.getChildAt(position);
        if (view != null) {
            view.measure(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            viewPager.setLayoutParams(lp);
        }
    }

    /**
     * Parses chars 3-4 as the month number; "03" gives 3, which maps to index 2, "марта". A month
     * of 0 or above 12 throws ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public static String getMonth(String date) {
        int n = Integer.valueOf(date.substring(3, 5));
        return n < monthOfYearLowerCase.length ? monthOfYearLowerCase[n-1] : monthOfYearLowerCase[n-1];
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu before inflating menu_login, so entries from other screens are not kept.
        menu.clear();
        inflater.inflate(R.menu.menu_login, menu);
        this.menu = menu;
        // Item 0 is taken as the auth entry; its icon marks a signed-in user.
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
        else if(item.getItemId() == android.R.id.home) {
            // Home pops the back stack synchronously, which returns to the previous fragment at
            // once.
            getFragmentManager().popBackStackImmediate();
        }
        // Every item counts as handled, so none reach the activity's handler.
        return true;
    }
}

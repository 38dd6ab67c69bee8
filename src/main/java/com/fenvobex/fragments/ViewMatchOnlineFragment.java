/*
 * Shows a live match screen: a list of match events under a header with both teams' logos, names,
 * score, date and time. Data arrives from ServerEngine.getOnlineMatch, which runs when the view is
 * created, on a swipe refresh, and on a repeating timer while auto refresh is on. Each load sets a
 * new list adapter and fills the header from the first event item only. Tapping the auto-refresh
 * row flips autoRef, restyles the row and calls update(), which posts or removes a self-reposting
 * Handler runnable; onDestroy removes it so no load runs once the fragment is gone.
 */
package com.fenvobex.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.adapters.MatchOnlineEventsAdapter;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewMatchOnlineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	public static final String MyPREFERENCES = "MyPrefs" ;

	/**
	 * Read from the "num" argument in onCreate, or 1 when the fragment has no arguments.
	 */
	int mNum;
	protected ListView matchEventsListView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected MatchOnlineEventsAdapter adapter;
	/**
	 * Header view filled in loadData from the first event item: logos, team names, goals, date and
	 * time.
	 */
	protected MatchScore matchScore;
	protected LinearLayout autoRefreshLayout,refreshFrequencyLayout;
	/**
	 * True while auto refresh is on; the click listener flips it before calling update(), which
	 * reads it to decide whether to post or remove the timer.
	 */
	protected boolean autoRef = false;
	protected TextView autoRefreshText;
	protected ImageView autoRefreshImage;
	protected SharedPreferences sharedpreferences;
	/**
	 * A no-argument Handler posts to the looper of the thread that builds the fragment, so the
	 * timed loadData runs on that thread.
	 */
	protected final Handler handler = new Handler();
	/**
	 * Built lazily by update() and then reused, so removeCallbacks in update() and onDestroy
	 * cancels the same instance that was posted.
	 */
	protected Runnable autoRefreshRunnable;
	/**
	 * Create a new instance of ViewMatchOnlineFragment, providing "num"
	 * as an argument.
	 */
	public static ViewMatchOnlineFragment newInstance(int num) {
		ViewMatchOnlineFragment f = new ViewMatchOnlineFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		// The key "num" must match the key read back in onCreate.
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View matchView = inflater.inflate(R.layout.fragment_match_view, container, false);
		matchEventsListView = (ListView)matchView.findViewById(R.id.match_events_info_listView);

		// The header is added before loadData first calls setAdapter; older ListView versions
		// accept header views only before an adapter is set.
		View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_match_news_online, null);
		matchEventsListView.addHeaderView(header);

		swipeRefreshLayout = (SwipeRefreshLayout) matchView.findViewById(R.id.refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.theme_orange, R.color.theme_gray_light,
				R.color.theme_orange, R.color.theme_gray_light);
		
		// These views are looked up in the header, not in matchView, because they live in the
		// inflated header layout.
		matchScore = (MatchScore)header.findViewById(R.id.matchScore1);
		autoRefreshLayout = (LinearLayout)header.findViewById(R.id.autoRefreshLayout);
		refreshFrequencyLayout = (LinearLayout)header.findViewById(R.id.refreshFrequencyLayout);
		autoRefreshText = (TextView)header.findViewById(R.id.tvAutoUpdate);
		autoRefreshImage = (ImageView)header.findViewById(R.id.imageView1);
		autoRefreshLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both branches set autoRef before calling update(), so update() starts the timer
				// when turning on and cancels it when turning off.
				if (!autoRef) {
					autoRefreshLayout.setBackgroundColor(getResources().getColor(R.color.theme_orange));
					autoRefreshText.setTextColor(getResources().getColor(R.color.white));
					autoRefreshImage.setImageDrawable(getResources().getDrawable(R.drawable.updateact));
					autoRef = true;
					update();
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.autto_refresh_is_on), Toast.LENGTH_SHORT).show();
				} else {
					autoRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
					autoRefreshText.setTextColor(getResources().getColor(R.color.color_comment_text));
					autoRefreshImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
					autoRef = false;
					update();
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.autto_refresh_is_off), Toast.LENGTH_SHORT).show();		
				}
			}
		});

		refreshFrequencyLayout.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View view) {		
				showDialog();
			}
		});

		return matchView;
	}

	@Override
	public void onRefresh() {
		// The spinner is shown here and cleared inside the load callback once the header is filled
		// or the list is empty.
		swipeRefreshLayout.setRefreshing(true);
		loadData();
	}

	//show dialog "choose frequency"
	void showDialog() {
		// Labels shown as the dialog's choices.
		ArrayList<String> list = new ArrayList<String>();
		list.add("30сек");
		list.add("1мин");
		list.add("5мин");
		list.add("10мин");
		// Any chosen item calls update(), which applies the current autoRef state to the timer
		// again.
		CustomDialogFragment.newInstance(1, getString(R.string.frequency), list).setListener(new CustomDialogFragment.DialogListener() {

			@Override
			public void onDialogItemClick(int position) {
				update();								
			}
		}).show(getFragmentManager(), "1");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load runs here because loadData writes into the list and header views that
		// exist only after onCreateView.
		loadData();
	}
	
	private void update() {
		// One minute: 60000 ms between loads.
		final int delay = 60000; // milliseconds
        if (autoRefreshRunnable == null) {
        	// After each load the runnable posts itself again, so loads repeat every minute until
        	// removeCallbacks drops the pending post.
        	autoRefreshRunnable = new Runnable(){
	
	        	public void run(){
	        		 loadData();
	        		handler.postDelayed(this, delay);
	        	}
        	};
        }
        // When turning on, the first timed load comes one full delay later, not at once; when off,
        // any pending post is removed.
        if (autoRef) handler.postDelayed(autoRefreshRunnable, delay);
        else handler.removeCallbacks(autoRefreshRunnable);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(autoRefreshRunnable);
		super.onDestroy();
	}

	private void loadData() {
		// With no connection only a toast is shown and no request is made.
		if(ServerEngine.getInstance().isOnline){
			ServerEngine.getInstance().getOnlineMatch(new CustomOnListener() {

				@Override
				public void OnMatchOnline(ArrayList<MatchOnlineItem> items) {
					super.OnMatchOnline(items);
					// A fresh adapter replaces the previous list contents on every load.
					adapter = new MatchOnlineEventsAdapter(ServerEngine.getInstance().context,items);                  
					matchEventsListView.setAdapter(adapter);           
					// The header comes from the first item only; with no events it stays as it is.
					if (items.isEmpty()) {
						swipeRefreshLayout.setRefreshing(false);
						return;
					}
					MatchOnlineItem item = items.get(0);
					
					// Each logo URL is the fixed logo folder path followed by the item's logo file
					// name.
					matchScore.setLogoLeft("http://club.example/data/imgdata/foto/logo/".concat(item.getTeam_left_file_name_logo()));
					
					matchScore.setLogoRight("http://club.example/data/imgdata/foto/logo/".concat(item.getTeam_right_file_name_logo()));	

					matchScore.setTeamLeft(item.getTeam_left_name_def());	
					matchScore.setTeamRight(item.getTeam_right_name_def());	
					matchScore.setScoreLeft(item.getGoals_left());	
					matchScore.setScoreRight(item.getGoals_right());	
					
					// The server time is expected as "yyyy-MM-dd HH:mm:ss"; on a parse failure
					// date stays null and the header date and time keep whatever they showed
					// before.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = null;
					try {
						date = fmt.parse(item.getCurr_time());
					} catch (ParseException e) {
						e.printStackTrace();
					}
							
					// The parsed time is shown twice: as day-month-year for the date and as
					// hours:minutes for the time.
					SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
					if (date != null) matchScore.setMatchDate(fmtOut.format(date));
					
					fmtOut = new SimpleDateFormat("HH:mm");
					if(!TextUtils.isEmpty(item.getCurr_time()) && date != null) matchScore.setMatchTime(fmtOut.format(date));
									
					// Turned off only after the header is filled, so the spinner covers the whole
					// update.
					swipeRefreshLayout.setRefreshing(false);
				}                                            
			});
		}
		else Toast.makeText(getActivity().getApplicationContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Hosts six sections, each tab label in the bottom bar showing its fragment in one content
 * container through TabManager; screens opened inside a section are pushed with back-stack
 * entries. On creation it creates the auth engine with this activity, builds the tabs, selects
 * news, registers a local receiver for the live-match check and starts that check's service. The
 * receiver is unregistered on destroy. TabManager keeps the activity in a static field, maps tab
 * tags to their info and remembers the last selected tab.
 */
package com.fenvobex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.FenvobexApp;
import com.fenvobex.R;
import com.fenvobex.fragments.HistoryFragment;
import com.fenvobex.fragments.NewsFragment;
import com.fenvobex.fragments.TabMatchFragment;
import com.fenvobex.fragments.TeamPlayersFragment;
import com.fenvobex.fragments.TicketsFragment;
import com.fenvobex.fragments.VideoFragment;
import com.fenvobex.server.AuthEngine;
import com.fenvobex.services.Constants;
import com.fenvobex.services.MatchLiveCheckerIntentService;

import java.util.HashMap;

/**
 * The start: the six sections as tabs of the bottom bar, each a fragment shown above them; screens opened from
 * a section go on the back stack through {@link #showFragment(Fragment)}.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Built in onCreate; every tab label's click listener calls back into it.
	 */
	protected TabManager mTabManager;

	/* Receives the live-match check of MatchLiveCheckerIntentService */
	protected BroadcastReceiver matchLiveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, so only an explicit true shows the toast.
			if (intent.getBooleanExtra(Constants.EXTRA_MATCH_LIVE, false))
				Toast.makeText(MainActivity.this, R.string.match_live_now, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// LoginActivity and RegistrationActivity call FenvobexApp.socialEngine, so they rely on
		// this assignment having run.
		FenvobexApp.socialEngine = AuthEngine.getInstance(this);

		mTabManager = new TabManager(this, (ViewGroup) findViewById(R.id.tabs), R.id.realtabcontent);
		// Arguments only for the team tab (num 1, team "1"); Fragment.instantiate hands them to
		// TeamPlayersFragment.
		Bundle team = new Bundle();
		team.putInt("num", 1);
		team.putString("team", "1");
		mTabManager.addTab("news", getString(R.string.tab_news), NewsFragment.class, null);
		mTabManager.addTab("matches", getString(R.string.title_activity_matches), TabMatchFragment.class, null);
		mTabManager.addTab("video", getString(R.string.tab_video), VideoFragment.class, null);
		mTabManager.addTab("team", getString(R.string.title_activity_team), TeamPlayersFragment.class, team);
		mTabManager.addTab("history", getString(R.string.tab_history), HistoryFragment.class, null);
		mTabManager.addTab("tickets", getString(R.string.tab_tickets), TicketsFragment.class, null);
		// No tab is selected before this call; with mLastTab still null, it marks the news label
		// and shows NewsFragment.
		mTabManager.onTabChanged("news");

		// Registered before the service is started, so a broadcast from it finds the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(matchLiveReceiver, new IntentFilter(Constants.BROADCAST_ACTION));
		startService(new Intent(this, MatchLiveCheckerIntentService.class));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(matchLiveReceiver);
		super.onDestroy();
	}

	/**
	 * Shows a screen of the current section in place of the content, with back returning to the
	 * previous one.
	 */
	public void showFragment(Fragment fragment) {
		// Back pops this entry and restores the replaced fragment; onTabChanged clears all such
		// entries when the section changes.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Switches the sections' fragments when a tab of the bottom bar is tapped; a section's own
	 * screens are dropped when another section is chosen.
	 */
	public static class TabManager {

		/**
		 * Static, so it holds whichever activity last constructed a TabManager, shared by all
		 * instances.
		 */
		public static AppCompatActivity mActivity;
		private final ViewGroup mTabs;
		private final int mContainerId;
		/**
		 * Keyed by tag; onTabChanged looks tabs up here by the tag its label captured.
		 */
		private final HashMap<String, TabInfo> mTabInfos = new HashMap<String, TabInfo>();
		/**
		 * Null until the first onTabChanged; compared by reference so the current tab is not shown
		 * again.
		 */
		private TabInfo mLastTab;

		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private final TextView indicator;

			TabInfo(String tag, Class<?> clss, Bundle args, TextView indicator) {
				this.tag = tag;
				this.clss = clss;
				this.args = args;
				this.indicator = indicator;
			}
		}

		public TabManager(AppCompatActivity activity, ViewGroup tabs, int containerId) {
			mActivity = activity;
			mTabs = tabs;
			mContainerId = containerId;
		}

		public void addTab(final String tag, String label, Class<?> clss, Bundle args) {
			// Inflated without attaching, so the label is added to the bar explicitly by addView
			// below.
			TextView indicator = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, mTabs, false);
			indicator.setText(label);
			indicator.setTag(tag);
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each label captures its own final tag, so a tap selects that label's tab.
					onTabChanged(tag);
				}
			});
			mTabs.addView(indicator);
			mTabInfos.put(tag, new TabInfo(tag, clss, args, indicator));
		}

		public void onTabChanged(String tabId) {
			// Precondition: tabId must be a tag passed to addTab, since newTab is dereferenced
			// below.
			TabInfo newTab = mTabInfos.get(tabId);
			// Tapping the current tab does nothing, so the screens pushed within it stay.
			if (mLastTab == newTab)
				return;
			if (mLastTab != null)
				mLastTab.indicator.setSelected(false);
			newTab.indicator.setSelected(true);
			FragmentManager fm = mActivity.getSupportFragmentManager();
			// Pops every back-stack entry, so screens pushed by showFragment in the old section
			// are dropped before the new section's fragment is shown.
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ActionBar actionBar = mActivity.getSupportActionBar();
			// Resets the action bar to standard navigation with no tabs, whatever the previous
			// section left there.
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// A new instance on every switch, built from the class name with the tab's arguments,
			// which are null for every tab but team.
			Fragment fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
			// Tagged with the tab's tag and committed without a back-stack entry, so back does not
			// return to the previous section.
			fm.beginTransaction().replace(mContainerId, fragment, newTab.tag).commit();
			mLastTab = newTab;
			// Runs the commit at once, so the new fragment is attached before this method returns.
			fm.executePendingTransactions();
		}
	}
}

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
import android.view.View;
import android.widget.TabHost;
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
 * The start: the six sections as bottom tabs, each a fragment shown above them; screens opened from
 * a section go on the back stack through {@link #showFragment(Fragment)}.
 */
public class MainActivity extends AppCompatActivity {

	protected TabManager mTabManager;

	/* Receives the live-match check of MatchLiveCheckerIntentService */
	protected BroadcastReceiver matchLiveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra(Constants.EXTRA_MATCH_LIVE, false))
				Toast.makeText(MainActivity.this, R.string.match_live_now, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FenvobexApp.socialEngine = AuthEngine.getInstance(this);

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		mTabManager = new TabManager(this, tabHost, R.id.realtabcontent);
		Bundle team = new Bundle();
		team.putInt("num", 1);
		team.putString("team", "1");
		mTabManager.addTab(tabHost.newTabSpec("news").setIndicator(getString(R.string.tab_news)), NewsFragment.class, null);
		mTabManager.addTab(tabHost.newTabSpec("matches").setIndicator(getString(R.string.title_activity_matches)), TabMatchFragment.class, null);
		mTabManager.addTab(tabHost.newTabSpec("video").setIndicator(getString(R.string.tab_video)), VideoFragment.class, null);
		mTabManager.addTab(tabHost.newTabSpec("team").setIndicator(getString(R.string.title_activity_team)), TeamPlayersFragment.class, team);
		mTabManager.addTab(tabHost.newTabSpec("history").setIndicator(getString(R.string.tab_history)), HistoryFragment.class, null);
		mTabManager.addTab(tabHost.newTabSpec("tickets").setIndicator(getString(R.string.tab_tickets)), TicketsFragment.class, null);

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
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Switches the sections' fragments on tab changes; a section's own screens are dropped when
	 * another section is chosen.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {

		public static AppCompatActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		private TabInfo mLastTab;

		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String tag, Class<?> clss, Bundle args) {
				this.tag = tag;
				this.clss = clss;
				this.args = args;
			}
		}

		/* Empty view for the tab widget; the section's fragment fills the container */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(AppCompatActivity activity, TabHost tabHost, int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
			mTabs.put(info.tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			TabInfo newTab = mTabs.get(tabId);
			if (mLastTab == newTab)
				return;
			FragmentManager fm = mActivity.getSupportFragmentManager();
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ActionBar actionBar = mActivity.getSupportActionBar();
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
			fm.beginTransaction().replace(mContainerId, newTab.fragment, newTab.tag).commit();
			mLastTab = newTab;
			fm.executePendingTransactions();
		}
	}
}

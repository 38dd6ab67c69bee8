/*
 * Hosts three match pages in a view pager that action-bar tabs drive. onCreateView builds the
 * pager and replaces the shared action bar's tabs with three of its own. onTabSelected moves the
 * pager, records the page in vPagerItem and rebuilds the options menu, whose items depend on that
 * page. Menu selections handle sign-in and sign-out for itemAuth, then pass every item on to the
 * current page's fragment. The action bar is kept in a static field that getActionBar exposes.
 */
package com.fenvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.customViews.CustomViewPager;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

public class TabMatchFragment extends BaseFragment implements ActionBar.TabListener {
	
	private Context context;
	protected int mNum;
	protected static ActionBar actionBar;
	protected MyAdapter mAdapter;
	protected CustomViewPager mPager;
	protected ServerEngine serverEngine;
	protected Menu menu;
	protected int vPagerItem;

	/**
	 * Supplies the three page fragments and records each one getItem creates in a list that
	 * getFragment reads by index.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Three pages, one per tab and per case in getItem; any other position would give
			// null.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				f = MatchFragments.Match1Fragment.newInstance(position);
				fragments.add(f);
				break;
			case 1:
				f = MatchFragments.Match2Fragment.newInstance(position);
				fragments.add(f);
				break;
			case 2:
				f = MatchFragments.Match3Fragment.newInstance(position);
				fragments.add(f);
				break;
			}
			return f;
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}
	}

	static TabMatchFragment newInstance(int num) {
		TabMatchFragment f = new TabMatchFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);

		f.setArguments(args);

		return f;
	}

	public static ActionBar getActionBar() {
		return actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		setHasOptionsMenu(true);

		// Without arguments the screen number defaults to 1.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		// The adapter uses the child fragment manager, so the page fragments belong to this
		// fragment.
		mAdapter = new MyAdapter(getChildFragmentManager());

	}

	@Override
	public void onResume() {
		super.onResume();
		
		setHeaderFragment(getString(R.string.title_activity_matches));
		((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		// On return the pager is set back to the last chosen page; before the first view exists
		// mPager is null and this is skipped.
		if (mPager != null) {
			mPager.setCurrentItem(vPagerItem);
		}
		
		// menu is assigned only in onCreateOptionsMenu and may still be null here; any exception
		// from setting the signed-in icon on item 1 is ignored.
		if (FenvobexApp.socialEngine.getSc_user() != null) {
			try {
				menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.useract));
			} catch (Exception e) {}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_match, container, false);

		serverEngine = ServerEngine.getInstance();

		serverEngine.getCompetitions(null);

		mPager = (CustomViewPager) v.findViewById(R.id.pager);
		mPager.setSwipe(false);
		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		actionBar = ((MainActivity) getActivity()).getSupportActionBar();
		// Clears tabs from the shared action bar first, so recreating this view does not add a
		// second set of three.
		actionBar.removeAllTabs();
		actionBar.show();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The page last chosen is selected again, so a recreated view keeps vPagerItem.
		actionBar.addTab(actionBar.newTab().setText("Матчи").setTabListener(this), vPagerItem == 0);
		actionBar.addTab(actionBar.newTab().setText("Таблица").setTabListener(this), vPagerItem == 1);
		actionBar.addTab(actionBar.newTab().setText("Онлайн").setTabListener(this), vPagerItem == 2);

		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from the previous page out of the rebuilt menu.
		menu.clear();
		
		this.menu = menu;

		// The toolbar menu depends on the current page. vPagerItem is set in onTabSelected, which
		// has the menu rebuilt.
		switch (vPagerItem) {
			case 0:
				inflater.inflate(R.menu.tool_menu_match_calendar, menu);
				break;
				
			case 1:
				inflater.inflate(R.menu.tool_menu_match_table, menu);
				break;
				
			case 2:
				inflater.inflate(R.menu.tool_menu_match_online, menu);
				break;
		}
		
		// With a signed-in user, item 1 of the inflated menu gets the signed-in icon, so each of
		// the three menu resources needs at least two items.
		if (FenvobexApp.socialEngine.getSc_user() != null) {
			menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.useract));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// itemAuth opens the sign-out prompt when a user is signed in and the login screen
		// otherwise.
		if (item.getItemId() == R.id.itemAuth) {
			if (FenvobexApp.socialEngine.getSc_user() != null) {
				showSignOutAlert(context, menu);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
		
		// Every item, itemAuth included, is then passed to the current page's fragment; returning
		// false lets other handlers see it as well.
		Fragment fragment = mAdapter.getFragment(vPagerItem);
		fragment.onOptionsItemSelected(item);
		
		return false;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		int position = tab.getPosition();
		// Selections that come before onCreateView has set mPager are ignored and leave vPagerItem
		// unchanged.
		if (mPager != null) {
			mPager.setCurrentItem(position, false);
			vPagerItem = position;
			getActivity().supportInvalidateOptionsMenu();
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}

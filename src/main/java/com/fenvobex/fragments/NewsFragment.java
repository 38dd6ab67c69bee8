package com.fenvobex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvobex.FenvobexApp;
import com.fenvobex.R;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.NewsAdapter;
import com.fenvobex.adapters.NewsCategoriesAdapter;
import com.fenvobex.models.NewsCategory;
import com.fenvobex.models.NewsItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

/**
 * The news tab: the news of the chosen categories (NewsAdapter loads, stores and pages them) and,
 * above it, the category filter. A tap on a news opens it in {@link NewsInfoFragment}.
 */
public class NewsFragment extends BaseFragment {

	protected ListView lvNews;
	protected ListView lvFilter;
	protected NewsAdapter newsAdapter;
	protected NewsCategoriesAdapter categoriesAdapter;
	protected Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment and the sign-in item
		// does not show.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHeaderFragment(getString(R.string.tab_news));

		View v = inflater.inflate(R.layout.fragment_news, container, false);
		lvNews = (ListView) v.findViewById(R.id.lvNews);
		lvFilter = (ListView) v.findViewById(R.id.lvNewsFilter);

		// This is only a notice: the adapter below is still made, so news already held or stored
		// still show offline.
		if (!ServerEngine.getInstance().isOnline) {
			Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
		}

		// News already loaded for the current filter are shown at once; without them the adapter
		// starts from the database and asks the server.
		newsAdapter = new NewsAdapter(getActivity(), ServerEngine.getInstance().newsItems,
				ServerEngine.getInstance().getFilterNewsCat());
		lvNews.setAdapter(newsAdapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsItem item = newsAdapter.getItem(position);
				NewsInfoFragment f = NewsInfoFragment.newInstance(position, item.getId_news(), item.getTitlenews());
				((MainActivity) getActivity()).showFragment(f);
			}
		});

		// The categories from the database come at once, the server's with its reply
		initFilter();
		ServerEngine.getInstance().getNewsCategories(new CustomOnListener() {
			@Override
			public void OnNewsCategory(ArrayList<NewsCategory> items) {
				super.OnNewsCategory(items);
				initFilter();
			}
		});

		v.findViewById(R.id.tvNewsFilter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lvFilter.setVisibility(lvFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped category, applies the new filter, then loads news for it.
				categoriesAdapter.catSelector.setCheck(position);
				categoriesAdapter.catSelector.commitFilter();
				categoriesAdapter.notifyDataSetChanged();
				reloadNews();
			}
		});
		return v;
	}

	/**
	 * Fills the filter list from ServerEngine's categories, when there are any.
	 */
	protected void initFilter() {
		// the server's reply may come after the user has left the tab
		if (!isAdded() || ServerEngine.getInstance().newsCategories == null || ServerEngine.getInstance().newsCategories.isEmpty())
			return;
		categoriesAdapter = new NewsCategoriesAdapter(getActivity());
		lvFilter.setAdapter(categoriesAdapter);
	}

	/**
	 * Shows the news of the categories now chosen: those in the database first, then the
	 * server's.
	 */
	protected void reloadNews() {
		// Null items make the new adapter start again from the database and the server, not from
		// the news held for the previous filter.
		newsAdapter = new NewsAdapter(getActivity(), null, ServerEngine.getInstance().getFilterNewsCat());
		lvNews.setAdapter(newsAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user may have signed in or out on the login screen
		if (menu != null)
			changeMenuUserAvatar(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Drops the items already in the menu, so the login item is not added twice when the menu
		// is built again.
		menu.clear();
		inflater.inflate(R.menu.menu_login, menu);
		this.menu = menu;
		// Item 0 is the sign-in item of menu_login; a signed-in user gets the useract icon.
		if (FenvobexApp.socialEngine.getSc_user() != null) {
			menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.useract));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.itemAuth) {
			if (FenvobexApp.socialEngine.getSc_user() != null) {
				showSignOutAlert(getActivity(), menu);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
		// Every item counts as handled here, not only itemAuth.
		return true;
	}
}

/*
 * Shows a news feed that starts from the news stored in DatabaseHelper for the given categories
 * and grows from ServerEngine. Insert is the merge point: it rebuilds the list from a server
 * result, drops repeated ids, stores each kept item in the database and sorts newest first.
 * Drawing the last row calls doLoadNews, which asks the server for a larger batch and merges it
 * only when it holds more items than are shown, giving endless scrolling. Rows mark auth-only news
 * with a lock while no social account is logged in.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.customViews.RTextView;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.models.NewsItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<NewsItem> newsItems;
	ArrayList<Integer> filter_cat;
	protected LayoutInflater mInflater;
	protected DatabaseHelper db;
	protected AQuery aq;

	/**
	 * Constructor
	 * 
	 * @param mContext
	 *            : context
	 * @param newsItems
	 *            : dataset of news to display
	 */
	public NewsAdapter(Context mContext, ArrayList<NewsItem> newsItems,
			ArrayList<Integer> filter_cat) {
		this.mContext = mContext;
		this.aq = new AQuery(mContext);
		this.db = DatabaseHelper.getInstance();
		this.filter_cat = filter_cat;

		// The list starts from what the database holds for these categories; when the caller passes
		// the news already loaded, the server's cached news is merged in below, else it is asked for.
		this.newsItems = this.db.getNews(filter_cat);

		// The newsItems argument is only tested for null; its contents are never read.
		if (newsItems != null)
			this.Insert(ServerEngine.getInstance().newsItems);
		else
			ServerEngine.getInstance().getNews(0, 10,
					ServerEngine.getInstance().getFilterNewsCat(), false, false,
					new CustomOnListener() {
						@Override
						public void OnNewsCatalog(ArrayList<NewsItem> _list) {
							super.OnNewsCatalog(_list);
							NewsAdapter.this.Insert(_list);
							NewsAdapter.this.notifyDataSetChanged();
						}
					});

		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (this.newsItems != null) ? this.newsItems.size() : 0;
	}

	@Override
	public NewsItem getItem(int position) {
		return this.newsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public RTextView tvNewsTitle;
		public RTextView tvNewsDate;
		public ImageView ivNewsImg;
		public ImageView ivNewsViewed;
		public RTextView tvCommentsCount;
		public NewsItem newsItem;
		public ImageView lockIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsItem vo = this.newsItems.get(position);

		ViewHolder holder;
		// A recycled row is reused only when its tag's class has the simple name ViewHolder;
		// anything else gets a freshly inflated row.
		if (convertView == null
				|| !convertView.getTag().getClass().getSimpleName()
						.equals("ViewHolder")) {
			convertView = mInflater.inflate(R.layout.news_list_item, null);

			holder = new ViewHolder();
			holder.tvNewsTitle = (RTextView) convertView
					.findViewById(R.id.tvtNewsTitle);
			holder.tvNewsDate = (RTextView) convertView
					.findViewById(R.id.tvNewsDate);
			holder.ivNewsImg = (ImageView) convertView
					.findViewById(R.id.ivMatchInd);
			holder.tvCommentsCount = (RTextView) convertView
					.findViewById(R.id.tvCommentsCount);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.newsItem = vo;
		holder.tvNewsTitle.setText(vo.getTitlenews());
		holder.tvCommentsCount.setText(String.format("%d",
				vo.getCount_comments()));
		System.err.println("DATE==ADAPTER==" + vo.getDate_news());
		holder.tvNewsDate.setText(UtilsLib.TimeConverter(vo.getDate_news()));

		// AQuery loads the picture URL into the image view and shows the progress view meanwhile,
		// with memory and file caching both off.
		aq.id(holder.ivNewsImg).progress(R.id.progress)
				.image(vo.getPics(), false, false, 0, 0);
		
		// Both branches set the lock's visibility because rows are recycled and may still show a
		// lock from an earlier item.
		if(holder.newsItem.isShow_only_auth()) {
			//Check if sn account is logged
			if(FenvobexApp.socialEngine.getSc_user() == null)
				holder.lockIcon.setVisibility(View.VISIBLE);
			else
				holder.lockIcon.setVisibility(View.GONE);
				
		} else {
			holder.lockIcon.setVisibility(View.GONE);
		}

		// Reaching the last row triggers the next load, so scrolling to the bottom extends the
		// feed.
		if (position == getCount() - 1) {
			this.doLoadNews();
		}

		return convertView;
	}

	private void doLoadNews() {
		if (ServerEngine.getInstance().isOnline) {
			// Requests from 0 with the current count plus 25, e.g. 10 shown rows ask for 35.
			// Because Insert clears first, each accepted result replaces the whole list rather
			// than adding a page.
			ServerEngine.getInstance().getNews(0, this.getCount() + 25,
					ServerEngine.getInstance().getFilterNewsCat(), false, false,
					new CustomOnListener() {
						@Override
						public void OnNewsCatalog(ArrayList<NewsItem> result) {
							super.OnNewsCatalog(result);
							// No more news: redrawing the last row would ask again, without end.
							if (result.size() <= NewsAdapter.this.getCount()) return;
							NewsAdapter.this.Insert(result);
							NewsAdapter.this.notifyDataSetChanged();
						}
					});
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.check_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	public ArrayList<NewsItem> getNewsItems() {
		return newsItems;
	}

	/**
	 * Swaps the reference without notifying the view.
	 */
	public void setNewsItems(ArrayList<NewsItem> newsItems) {
		this.newsItems = newsItems;
	}

	/**
	 * Unlike Insert, copies new_items as they are: no de-duplication, database write or sorting.
	 */
	public void replace(ArrayList<NewsItem> new_items) {
		this.newsItems.clear();
		this.newsItems.addAll(new_items);
	}

	/**
	 * Clearing first means the id check only catches repeats within new_items itself. For example,
	 * ids 7, 3, 7 keep 7 and 3, each written to the database, before the date sort.
	 */
	public void Insert(ArrayList<NewsItem> new_items) {
		if (this.newsItems != null) {
			this.newsItems.clear();
			System.err.println("NOT NULL");

			int n1 = new_items.size();

			for (int i = 0; i < n1; i++) {

				NewsItem new_item = new_items.get(i);

				boolean onExist = false;
				for (int ii = newsItems.size() - 1; ii >= 0; ii--) {

					NewsItem listed_item = this.newsItems.get(ii);

					if (new_item.getId_news() == listed_item.getId_news()) {
						onExist = true;
						break;
					}
				}
				if (onExist) {
					continue;
				} else {
					db.addNews(new_item);
					this.newsItems.add(new_item);
				}

			}
		} else {
			// With no list yet, every item is kept and stored, repeated ids included.
			System.err.println("NULL");
			this.newsItems = new ArrayList<NewsItem>();
			
			int size = new_items.size();
			for (int i = 0; i < size; i++) {

				NewsItem new_item = new_items.get(i);

				db.addNews(new_item);
				this.newsItems.add(new_item);
			}
		}
		
		// Newest first: the comparator returns -1 when ni1 is later, so times 200 and 100 order as
		// 200, 100; equal times return 0.
		Collections.sort(newsItems, new Comparator<NewsItem>() {

			@Override
			public int compare(NewsItem ni1, NewsItem ni2) {
				return ni1.getDateNews().getTime() > ni2.getDateNews().getTime() ? -1 : ni1
				        .getDateNews().getTime() < ni2.getDateNews().getTime() ? 1 : 0;
			}
		});

	}
}

/*
 * Lists one calendar month per row, from the month of the first match to the month of the last.
 * Each row holds a grid whose CalendarAdapter receives the full match list and that row's month.
 * When ServerEngine's shared list is non-empty, matchItems is that same object, so add and
 * setMatchItems change it too. getCount computes firstDate, which getView reads, so it must run
 * first. Tapping a grid cell opens MatchInfoFragment for a new match or MatchInfoFullFragment
 * otherwise, through MainActivity, with id_match as the argument.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.customViews.ExpandableHeightGridView;
import com.fenvobex.customViews.RTextView;
import com.fenvobex.fragments.MatchInfoFragment;
import com.fenvobex.fragments.MatchInfoFullFragment;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.NewsItem;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.Calendar;

public class MatchCalendarAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<MatchItem> matchItems = new ArrayList<MatchItem>();
	protected LayoutInflater mInflater;

	protected Calendar firstDate;
	protected Calendar lastDate;
	protected CalendarAdapter adapter;
	protected Fragment pFragment;
	
	public MatchCalendarAdapter(Fragment fragment, int filter_cat) {
		this.pFragment = fragment;
		this.mContext = ServerEngine.getInstance().context;
		mInflater = (LayoutInflater) ServerEngine.getInstance().context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// matchItems stays an empty list of its own when the shared list is null or empty; add and
		// setMatchItems fill it.
		if(ServerEngine.getInstance().matches!=null){
			if(ServerEngine.getInstance().matches.size()>0){
				matchItems = ServerEngine.getInstance().matches;
			}
		}
	}

	@Override
	public int getCount() {
		// The first and last items are taken as the ends of the range, so the list is expected to
		// be in date order. Any exception, such as a null date, yields 0 rows.
		try {
			if(!matchItems.isEmpty()){
				firstDate = Calendar.getInstance();
				lastDate = Calendar.getInstance();
				firstDate.setTime(matchItems.get(0).getDate_match_epoch());
				lastDate.setTime(matchItems.get(matchItems.size()-1).getDate_match_epoch());
				// MONTH is 0-based. With the first match in November and the last in February of
				// the next year: 1*12 + (1-10) = 3, plus 1 gives 4 rows.
				int month_count = Math.abs((lastDate.get(Calendar.YEAR)-firstDate.get(Calendar.YEAR))*12+(lastDate.get(Calendar.MONTH)-firstDate.get(Calendar.MONTH)));
				return month_count+1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public MatchItem getItem(int position) {
		return matchItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder{ 
		ExpandableHeightGridView gridview;
		RTextView monthView;
		public NewsItem newsItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.match_calendar_list_item, null);
			final ViewHolder vh = new ViewHolder();
			vh.gridview = (ExpandableHeightGridView) convertView.findViewById(R.id.gridview);
			vh.gridview.setExpanded(true);
			vh.monthView = (RTextView) convertView.findViewById(R.id.monthTitle);

			final Calendar calendar =  Calendar.getInstance();

			// Each new row gets its own CalendarAdapter. The adapter field ends up holding the one
			// bound last, which is what getCalendarAdapter returns.
			adapter = new CalendarAdapter(ServerEngine.getInstance().context,calendar);
			vh.gridview.setAdapter(adapter);
			vh.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

					final CalendarAdapter.ViewHolder vh = (CalendarAdapter.ViewHolder) view.getTag();
					final MatchItem  matchItem = vh.matchItem;						

					Fragment f = null;
					final Bundle args = new Bundle();
					final Activity hostActivity = pFragment.getActivity();

					// If the host is not MainActivity, a tap does nothing.
					if(hostActivity instanceof  MainActivity){
						if(matchItem.is_new()){
							f = new  MatchInfoFragment();
						}else{
							f = new   MatchInfoFullFragment();
						}
						args.putInt("id_match",matchItem.getId_match());
						f.setArguments(args);
						((MainActivity)hostActivity).showFragment(f);
					}
				}
			});
			convertView.setTag(vh);
		} 
		final ViewHolder vh = (ViewHolder) convertView.getTag();

		// Row p shows the month p months after firstDate; for example, row 2 with firstDate in
		// November shows January.
		adapter = (CalendarAdapter)vh.gridview.getAdapter();
		Calendar cal = Calendar.getInstance();
		cal.setTime(firstDate.getTime());
		cal.add(Calendar.MONTH, position);
		adapter.setMatches(matchItems,cal.getTime());


		vh.monthView.setText(adapter.getMonthYear());

		// Height is reset to WRAP_CONTENT on every bind, so the expanded grid sizes itself to its
		// month.
		final ViewGroup.LayoutParams params = vh.gridview.getLayoutParams();
		if(params!=null){
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		return convertView;
	}
	public CalendarAdapter getCalendarAdapter() {
		return adapter;
	}

	public void setCalendarAdapter(CalendarAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The new data is appended without notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void add(ArrayList<MatchItem> data){
		this.matchItems.addAll(data);
	}
	
	public ArrayList<MatchItem> getMatchItems() {
		return matchItems;
	}

	/**
	 * Clears and refills the current list object in place rather than replacing it, logs each
	 * item, then refreshes the rows.
	 */
	public void setMatchItems(ArrayList<MatchItem> matchItems) {
	
		this.matchItems.clear();
		this.matchItems.addAll(matchItems);
		System.err.println("ITEMS===========");
		for(int i=0;i<matchItems.size();i++){
			System.err.println(matchItems.get(i).toString());
		}

		notifyDataSetChanged();
		
	}
	
	/**
	 * Walks back from pos-1, comparing characters 6 and 7 of each item's date string with those of
	 * the item before. It returns the first index i that differs from i-1, or 0 if none does. For
	 * example, with pos 5, if items 4 and 3 differ the result is 4.
	 */
	public int getPrevSeason(int pos){
		int i = pos-1;
		while(i>1){
			String cseason  = matchItems.get(i).getDate_match().substring(6, 8);
			String pseason = matchItems.get(i-1).getDate_match().substring(6, 8);
			if(!cseason.equals(pseason))
				return i;
			i--;
		}
		return 0;
	}
	/**
	 * Walks forward from pos+1 and returns the first index whose characters 6 and 7 differ from
	 * the previous item's, or the item count if none does. Each date string must have at least 8
	 * characters, or substring throws.
	 */
	public int getNextSeason(int pos){

		// The bound is the number of items, as the walk is over items.
		int count = matchItems.size();
		int i = pos+1;
		while(i<count){
			String cseason  = matchItems.get(i).getDate_match().substring(6, 8);
			String pseason = matchItems.get(i-1).getDate_match().substring(6, 8);
			if(!cseason.equals(pseason))
				return i;
			i++;
		}
		return count;
	}
}

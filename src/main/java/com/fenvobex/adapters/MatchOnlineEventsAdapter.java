/*
 * Binds a list of live match events to rows of match_online_info_item, each showing a minute
 * label, the event text rendered from HTML and an icon picked by action name. The list given to
 * the constructor is kept by reference and read in getView. Insert swaps in another list, while
 * add appends to the current one in place, skipping events whose id is already listed. Neither
 * method notifies the view, so callers must call notifyDataSetChanged after them.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.MatchOnlineItem;

import java.util.ArrayList;

public class MatchOnlineEventsAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<MatchOnlineItem> matchOnlineItems;

	/**
	 * Constructor
	 *
	 * @param mContext       : context
	 * @param matchOnlineItems: dataset of match events to display
	 */
	public MatchOnlineEventsAdapter(Context mContext, ArrayList<MatchOnlineItem> matchOnlineItems) {
		this.mContext = mContext;
		this.matchOnlineItems = matchOnlineItems;
	}

	@Override
	public int getCount() {
		return matchOnlineItems == null ? 0 : matchOnlineItems.size();
	}


	@Override
	public Object getItem(int position) {
		return matchOnlineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView min_text;
		public TextView event_text;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the layout is inflated and its views looked up once, then the holder
		// travels on the row's tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.match_online_info_item,
					parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.min_text = (TextView) convertView.findViewById(R.id.min_text);
			holder.event_text = (TextView) convertView.findViewById(R.id.event_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MatchOnlineItem item = matchOnlineItems.get(position);

		String min = "";
		try {
			// The event time becomes a minute label: its decimal point turns into an apostrophe,
			// then one case is chosen. For example, 45.0 gives 45', 7.0 gives 7', 90.3 gives
			// 90+3', and anything starting with 0 gives an empty label.
			min = String.valueOf(item.getTime_event()).replace('.', '\'');

			if (min.length() == 4 && min.charAt(3) == '0')
				min = min.substring(0, 3);
			else if (min.charAt(0) == '0')
				min = "";
			else {
				if (min.charAt(1) == '\'')
					min = min.substring(0, 1).concat("'");
				else
					min = min.replace("'", "+").concat("'");
			}
		} catch (Exception ex) {
			// Any exception while shaping the label leaves the minute blank rather than breaking
			// the row.
			min = "";
		}

		holder.min_text.setText(min);
		holder.event_text.setText((Html.fromHtml(item.getEvent())));

		// Only these four action names choose an icon; any other name shows none.
		if (item.getAction_name().equals("гол"))
			holder.icon.setBackgroundResource(R.drawable.ball);
		else if (item.getAction_name().equals("замена"))
			holder.icon.setBackgroundResource(R.drawable.change);
		else if (item.getAction_name().equals("желтая карточка"))
			holder.icon.setBackgroundResource(R.drawable.yellowcards);
		else if (item.getAction_name().equals("красная карточка"))
			holder.icon.setBackgroundResource(R.drawable.redcards);
		else
			holder.icon.setBackgroundResource(0);

		return convertView;
	}

	public void Insert(ArrayList<MatchOnlineItem> new_items) {
		matchOnlineItems = new_items;
	}

	public void add(ArrayList<MatchOnlineItem> new_items) {
		// n2 is read once, so each new item is checked only against items present before this
		// call. Two new items sharing an id are both appended.
		int n1 = new_items.size();
		int n2 = matchOnlineItems.size();
		for (int i = 0; i < n1; i++) {
			MatchOnlineItem online_item = new_items.get(i);
			boolean onExist = false;

			for (int ii = n2 - 1; ii >= 0; ii--) {
				MatchOnlineItem listed_item = matchOnlineItems.get(ii);
				if (online_item.getId() == listed_item.getId()) {
					onExist = true;
					break;
				}
			}
			if (onExist)
				continue;
			else
				matchOnlineItems.add(online_item);
		}
	}


}

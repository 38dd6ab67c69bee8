/*
 * Feeds a list with the given titles. The count is the list's size, each item is its title string
 * and each id is its position. A row view is inflated only when none is recycled.
 */
package com.fenvobex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvobex.R;

import java.util.ArrayList;

/**
 * Rows of {@link com.fenvobex.fragments.CustomDialogFragment}: one text row per title, in the
 * given order.
 */
public class CustomDialogPickerAdapter extends BaseAdapter {

	/**
	 * Kept as the same list object, not copied, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	protected ArrayList<String> titles;

	public CustomDialogPickerAdapter(ArrayList<String> titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public String getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent's context and not attached, as an adapter row must be; a
			// recycled row skips this and only gets new text.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvDialogItem)).setText(getItem(position));
		return convertView;
	}
}

/*
 * Feeds a ListView with one row per team history period, showing its years, its long text and an
 * image loaded by AQuery. Rows are recycled through a ViewHolder stored in the view tag, and
 * Insert swaps the whole list without redrawing.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.models.HistoryItem;

import java.util.ArrayList;

public class TeamHistoryAdapter extends BaseAdapter {

  static class ViewHolder {
    public TextView teamHistoryTitle;
    public TextView teamHistoryText;
    public ImageView teamHistoryImage;
  }

  /**
   * The caller's list is kept as given, not copied, and a null list shows zero rows.
   */
  protected ArrayList<HistoryItem> historyItems;
  protected Context mContext;

  protected AQuery aq;

  protected LayoutInflater mInflater;

  public TeamHistoryAdapter(Context context, ArrayList<HistoryItem> items) {
    mContext = context;
    this.historyItems = items;
    aq = new AQuery(context);
  }

  @Override
  public int getCount() {

    return historyItems == null ? 0 : historyItems.size();
  }

  @Override
  public Object getItem(int position) {
    return historyItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final HistoryItem item = historyItems.get(position);
    ViewHolder holder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.history_list_item, parent, false);
      holder = new ViewHolder();
      holder.teamHistoryTitle = (TextView) convertView
          .findViewById(R.id.teamHistoryTitle);
      holder.teamHistoryText = (TextView) convertView
          .findViewById(R.id.teamHistoryText);
      holder.teamHistoryImage = (ImageView) convertView
          .findViewById(R.id.teamHistoryImage);

      convertView.setTag(holder);

    } else
      holder = (ViewHolder) convertView.getTag();

    // Each bind overwrites both texts and the image, so a recycled row keeps nothing from its
    // earlier item.
    holder.teamHistoryTitle.setText(item.years);
    holder.teamHistoryText.setText(item.yeardetail_longtext);

    // The image is loaded with memory and file caching at width 200.
    aq.id(holder.teamHistoryImage).image(item.yearmenuimage, true, true, 200, 0);

    return convertView;
  }

  /**
   * Only the reference changes, so notifyDataSetChanged is needed before the list shows the new
   * rows.
   */
  public void Insert(ArrayList<HistoryItem> items) {
    this.historyItems = items;
  }
}

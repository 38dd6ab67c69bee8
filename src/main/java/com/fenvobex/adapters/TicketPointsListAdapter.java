/*
 * Lists ticket sale points, splitting each point's name into a title line and an address line.
 * Rows are recycled through a ViewHolder in the view tag, and setData replaces the backing list,
 * which takes effect on the next redraw.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.models.MapSalePointItem;

import java.util.ArrayList;

public class TicketPointsListAdapter extends BaseAdapter {

  protected Context context;
  protected ArrayList<MapSalePointItem> items;

  static class ViewHolder {
    public TextView title;
    public TextView adress;
  }

  public TicketPointsListAdapter(Context context, ArrayList<MapSalePointItem> items) {
    this.context = context;
    this.items = items;
  }

  /**
   * Swaps the list reference only; a null list makes getCount return zero.
   */
  public void setData(ArrayList<MapSalePointItem> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final MapSalePointItem item = items.get(position);

    ViewHolder holder;

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.search_ticket_point_cell, parent, false);

      holder = new ViewHolder();
      holder.title = (TextView) convertView.findViewById(R.id.search_ticket_title);
      holder.adress = (TextView) convertView.findViewById(R.id.search_ticket_adress);

      convertView.setTag(holder);
    } else
      holder = (ViewHolder) convertView.getTag();

    // The point name comes as "title,address"; a name without a comma is all title
    int firstIdx = item.getNamepoint_lang().indexOf(',');

    // Only the first comma splits, so "Arena,Main St, 5" gives the title "Arena" and the address
    // "Main St, 5". Text after the comma is kept as it is, so a space after the comma stays at the
    // start of the address.
    String title = firstIdx < 0 ? item.getNamepoint_lang()
        : item.getNamepoint_lang().substring(0, firstIdx);
    String address = firstIdx < 0 ? "" : item.getNamepoint_lang().substring(firstIdx + 1,
        item.getNamepoint_lang().length());

    holder.title.setText(title);
    // Both texts are set every time, so a recycled row never keeps an earlier address.
    holder.adress.setText(address);

    return convertView;
  }
}

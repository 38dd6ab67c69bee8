/*
 * Feeds a ListView with team players grouped by role: each row shows the player's full name with
 * an optional shirt number, country, birth date and photo, and a plural role header sits above the
 * first row of each run of equal roles. The list is drawn in the order given, so the grouping
 * depends on the caller sorting players by role. Row views are recycled through a ViewHolder kept
 * in the view tag, so getView sets every field and visibility on each call. Insert swaps the list
 * and add appends to it, and neither redraws the list by itself.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.customViews.MLRoundedImageView;
import com.fenvobex.models.TeamItem;
import com.fenvobex.utils.UtilsLib;

import java.util.ArrayList;
import java.util.Calendar;

public class PlayersAdapter extends BaseAdapter {

  /**
   * Child views of one row, found once when the row is inflated and reused each time the row is
   * recycled.
   */
  static class ViewHolder {
    public TextView playerAmpluaTitle;
    public MLRoundedImageView playerImg;
    public TextView playerName;
    public TextView playerCountry;
    public TextView playerBirthDate;
  }

  protected Context mContext;
  protected AQuery aq;

  /**
   * The one-argument constructor starts this empty, and the other keeps the caller's list itself,
   * so later changes to that list show after a redraw.
   */
  protected ArrayList<TeamItem> playerItems;

  boolean addingHeader = false;
  String header;

  public PlayersAdapter(Context context) {
    mContext = context;
    aq = new AQuery(mContext);
    playerItems = new ArrayList<TeamItem>();
  }

  public PlayersAdapter(Context context, ArrayList<TeamItem> playerItems) {
    this.mContext = context;
    this.playerItems = playerItems;
    aq = new AQuery(mContext);
  }

  @Override
  public int getCount() {

    return playerItems == null ? 0 : playerItems.size();
  }

  @Override
  public Object getItem(int position) {
    return playerItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final TeamItem item = playerItems.get(position);

    ViewHolder holder;

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.player_list_cell, parent, false);

      holder = new ViewHolder();
      holder.playerAmpluaTitle = (TextView) convertView
          .findViewById(R.id.player_list_header_title);

      holder.playerImg = (MLRoundedImageView) convertView
          .findViewById(R.id.playerImg);
      holder.playerName = (TextView) convertView.findViewById(R.id.playerName);

      holder.playerCountry = (TextView) convertView
          .findViewById(R.id.playerCountry);
      holder.playerBirthDate = (TextView) convertView
          .findViewById(R.id.playerBirthDate);

      convertView.setTag(holder);
    } else
      holder = (ViewHolder) convertView.getTag();

    // Show the role header only where the role changes from the previous row
    if (position == 0) {
      holder.playerAmpluaTitle.setText(genAmplua(item.name_amplua));
      holder.playerAmpluaTitle.setVisibility(View.VISIBLE);
    }

    // Rows after the first compare their role with the row above. The else branch has to hide the
    // header, since a recycled view may still show one from an earlier row, and name_amplua must
    // be non-null for equals.
    if (position - 1 >= 0) {
      if (!item.name_amplua.equals(playerItems.get(position - 1).name_amplua)) {
        holder.playerAmpluaTitle.setText(genAmplua(item.name_amplua));
        holder.playerAmpluaTitle.setVisibility(View.VISIBLE);
      } else {
        holder.playerAmpluaTitle.setVisibility(View.GONE);
      }
    }

    // concat throws on null, so fname, mname and lname must all be set, and an empty middle name
    // leaves two spaces. A number of 0 means none; otherwise, for example, 9 appends "  №9".
    String playerName = item.fname.concat(" ").concat(item.mname).concat(" ")
        .concat(item.lname);
    if (item.num_of_player != 0)
      playerName = playerName.concat("  №")
          .concat(String.valueOf(item.num_of_player));
    holder.playerName.setText(playerName);

    if (!TextUtils.isEmpty(item.name_country)) {
      holder.playerCountry.setText(item.name_country);
      holder.playerCountry.setVisibility(View.VISIBLE);
    } else
      holder.playerCountry.setVisibility(View.GONE);

    if (!TextUtils.isEmpty(item.date_birth)) {
      // Characters 0–1 are taken as the day and 6–7 as a two-digit year, so date_birth needs at
      // least 8 characters. For "07.11.88" this gives "07", the month text and "1988"; a year not
      // after this year's two digits is of this century, "05.03.04" gives "2004".
      holder.playerBirthDate
          .setText(item.date_birth.substring(0, 2)
              .concat(" ")
              .concat(UtilsLib.getMonth(item.date_birth)
                  .concat(Integer.parseInt(item.date_birth.substring(6, 8)) > Calendar.getInstance()
                      .get(Calendar.YEAR) % 100 ? " 19" : " 20")
                  .concat(item.date_birth.substring(6, 8))));
      holder.playerBirthDate.setVisibility(View.VISIBLE);
    } else
      holder.playerBirthDate.setVisibility(View.GONE);

    // AQuery loads the thumbnail with memory and file caching at width 200 and shows the default
    // avatar if loading fails.
    aq.id(holder.playerImg).image(item.foto_min, true, true, 200,
        R.drawable.avatar_default);

    return convertView;
  }

  /**
   * Turns the four known singular role names into their plural header titles; any other role is
   * returned unchanged.
   */
  private String genAmplua(String amplua) {
    String plural = amplua;
    if (amplua.equals("Вратарь"))
      plural = "Вратари";
    else if (amplua.equals("Защитник"))
      plural = "Защитники";
    else if (amplua.equals("Полузащитник"))
      plural = "Полузащитники";
    else if (amplua.equals("Нападающий"))
      plural = "Нападающие";
    return plural;
  }

  /**
   * Only the reference changes, so the caller has to call notifyDataSetChanged before the new rows
   * show.
   */
  public void Insert(ArrayList<TeamItem> items) {
    this.playerItems = items;
  }

  public void add(TeamItem item) {
    this.playerItems.add(item);
  }

}

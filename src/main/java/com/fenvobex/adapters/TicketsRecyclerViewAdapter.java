/*
 * Shows the matches with available tickets held in the shared ServerEngine singleton in a
 * RecyclerView, one card per match with both teams, the date and the time. The adapter holds no
 * list of its own: the item count and each bind read availableTicketsItems at call time, so that
 * list must be filled before the view is notified. Tapping a card while online opens
 * MatchInfoFragment for that match in MainActivity; offline it shows a network toast instead.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.fragments.MatchInfoFragment;
import com.fenvobex.models.AvailableTicketsItem;
import com.fenvobex.server.ServerEngine;

public class TicketsRecyclerViewAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Holds the card's views, found once by fixed ids when the holder is created; the holder is also
   * stored as the view's tag.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    TextView tvMatchDate;
    TextView tvMatchTime;
    TextView tvTeamLeft;
    TextView tvTeamRight;
    LinearLayout llTicketItem;

    public ViewHolder(View itemView, int itemResourceId, int teamLeftResourceId,
        int teamRightResourceId, int matchTimeResourceId, int matchDateResourceId) {
      super(itemView);
      itemView.setTag(this);
      llTicketItem = (LinearLayout) itemView.findViewById(R.id.llTicketItem);
      tvTeamLeft = (TextView) itemView.findViewById(R.id.tvTeamLeft);
      tvTeamRight = (TextView) itemView.findViewById(R.id.tvTeamRight);
      tvMatchTime = (TextView) itemView.findViewById(R.id.tvMatchTime);
      tvMatchDate = (TextView) itemView.findViewById(R.id.tvMatchDate);
    }
  }

  private Context context;
  private Activity activity;

  public TicketsRecyclerViewAdapter(Context context, Activity activity) {
    this.context = context;
    this.activity = activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.ticket_list_item, parent, false);

    return new ViewHolder(v, R.id.llTicketItem, R.id.tvTeamLeft, R.id.tvTeamRight,
        R.id.tvMatchTime, R.id.tvMatchDate);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    // position indexes straight into the singleton list, so it must match the list the item count
    // came from.
    AvailableTicketsItem currItem =
        ServerEngine.getInstance().availableTicketsItems.get(position);
    ((ViewHolder)holder).tvTeamLeft.setText(currItem.getName_team_left_match());
    ((ViewHolder)holder).tvTeamRight.setText(currItem.getName_team_right_match());
    ((ViewHolder)holder).tvMatchDate.setText(currItem.getDate_match());
    ((ViewHolder)holder).tvMatchTime.setText(currItem.getTime_match().toString());
    ((ViewHolder)holder).llTicketItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener reads the list again with the position captured at bind time, so the item
        // is looked up when the card is tapped, not when it is bound.
        if (ServerEngine.getInstance().isOnline) {
          AvailableTicketsItem tickItem =
              ServerEngine.getInstance().availableTicketsItems.get(position);

          Bundle args = new Bundle();
          // Any exception from building the fragment or casting the activity to MainActivity is
          // printed, and the tap then does nothing.
          try {
            Fragment currFragment = new MatchInfoFragment();
            // The fragment receives the match id under the key "id_match".
            args.putInt("id_match",  tickItem.getId_match());

            currFragment.setArguments(args);

            ((MainActivity)activity).showFragment(currFragment);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(context,
              context.getString(R.string.check_network_connection),
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return ServerEngine.getInstance().availableTicketsItems == null ? 0
        : ServerEngine.getInstance().availableTicketsItems.size();
  }
}

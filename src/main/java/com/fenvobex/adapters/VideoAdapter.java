/*
 * Shows video cells in a grid with a title, comment count, creation time formatted by UtilsLib,
 * duration, a lock for sign-in videos and a thumbnail. Reaching the last cell asks ServerEngine
 * for a longer catalog from the start, and a longer reply replaces the list through Insert and
 * redraws. Rows are recycled through a ViewHolder in the view tag.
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
import com.fenvobex.FenvobexApp;
import com.fenvobex.models.VideoItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.utils.UtilsLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoAdapter extends BaseAdapter {

  static class ViewHolder {
    public TextView tvVideoTitle;
    public TextView tvVideoDate;
    public ImageView ivVideoImg;
    public TextView tvCommentsCount;
    public TextView videoDuration;
    public ImageView lockIcon;
  }

  protected Context mContext;
  protected AQuery aq;
  protected LayoutInflater mInflater;

  /**
   * The constructor replaces this with the caller's list, which is not copied; a null list shows
   * zero cells.
   */
  protected ArrayList<VideoItem> videos = new ArrayList<VideoItem>();

  /**
   * Parses crdate strings in year-month-day order with a 24-hour time. dateVideo is shared by all
   * cells and is overwritten on every bind.
   */
  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  Date dateVideo = new Date();

  public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
    mContext = context;
    this.videos = videos;
    aq = new AQuery(context);
  }

  @Override
  public int getCount() {
    return videos == null ? 0 : videos.size();
  }

  @Override
  public Object getItem(int position) {
    return ServerEngine.getInstance().videos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final VideoItem item = videos.get(position);
    ViewHolder holder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.video_grid_cell, parent, false);
      holder = new ViewHolder();

      holder.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvtVideoTitle);
      holder.tvVideoDate = (TextView) convertView.findViewById(R.id.tvVideoDate);
      holder.ivVideoImg = (ImageView) convertView.findViewById(R.id.ivMatchInd);
      holder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tvCommentsCount);
      holder.videoDuration = (TextView) convertView.findViewById(R.id.videoDurationTitle);
      holder.lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);

      convertView.setTag(holder);
    } else
      holder = (ViewHolder) convertView.getTag();

    holder.tvVideoTitle.setText(item.getComment_file_lang());
    holder.tvCommentsCount.setText(String.valueOf(item.getCount_comments()));

    try {
      // If parsing fails, the exception is printed and dateVideo keeps its last value: the
      // previous cell's date, or the adapter's creation time if no cell has been parsed yet.
      dateVideo = formatter.parse(item.getCrdate());
    } catch (ParseException e) {
      e.printStackTrace();
    }

    holder.tvVideoDate.setText(UtilsLib.TimeConverter(dateVideo));

    // Dots become colons, so "3.45" shows as "3:45".
    holder.videoDuration.setText(item.getTime_video().replace('.', ':'));

    // The lock is shown only for videos that need a signed-in user when nobody is signed in
    if (!item.isAuthorized() || FenvobexApp.socialEngine.getSc_user() != null)
      holder.lockIcon.setVisibility(View.GONE);
    else
      holder.lockIcon.setVisibility(View.VISIBLE);

    // The view with id progress is shown while the thumbnail loads with memory and file caching at
    // width 200.
    aq.id(holder.ivVideoImg).progress(R.id.progress).image(
        item.getName_file_scr_url(), true, true, 200, 0);

    // Reaching the last cell requests a longer list
    if (position == getCount() - 1)
      doLoadMore();

    return convertView;
  }

  /**
   * Asks from offset 0 for the current count plus 20, e.g. 40 rows requests 60. A longer reply
   * replaces the whole list and redraws. Each draw of the last cell sends another request.
   */
  private void doLoadMore() {
    // The requested size uses the count read now, while the listener compares the reply with the
    // count at reply time.
    ServerEngine.getInstance().getVideos(0, getCount() + 20, false,
        new CustomOnListener() {

          @Override
          public void OnVideosCatalog(ArrayList<VideoItem> videos) {
            super.OnVideosCatalog(videos);
            // No more videos: redrawing the last cell would ask again, without end.
            if (videos.size() <= getCount()) return;
            Insert(videos);
            notifyDataSetChanged();
          }
        });
  }

  /**
   * Replaces the list reference. doLoadMore calls notifyDataSetChanged after this, and other
   * callers have to do the same.
   */
  public void Insert(ArrayList<VideoItem> items) {
    this.videos = items;
  }
}

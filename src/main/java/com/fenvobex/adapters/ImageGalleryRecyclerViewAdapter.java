/*
 * Binds a mixed gallery list in a RecyclerView, choosing one image URL per entry by its runtime
 * class. PhotoGallItem uses name_file_max, Video_list_item uses screenshot, and any other entry is
 * cast to Cur_match_foto for name_file_min. Tapping a video opens VideoFullActivity with its video
 * URL only when ServerEngine reports online, and shows a toast otherwise. Tapping any other entry
 * opens GalleryGridViewActivity with no extras. The list starts empty and callers fill it through
 * getImages.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.activity.GalleryGridViewActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.models.GalleryBaseInterface;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.PhotoGallItem;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryRecyclerViewAdapter extends RecyclerView.Adapter {

	private Context context;
	private Activity activity;

	private List<GalleryBaseInterface> images;

	protected LayoutInflater mInflater;
	protected AQuery aq;

	public ImageGalleryRecyclerViewAdapter(Context context, Activity activity) {

		this.context = context;
		this.activity = activity;
		aq = new AQuery(context);
		this.images = new ArrayList<GalleryBaseInterface>();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;

		public ViewHolder(View view, int id) {
			super(view);
			view.setTag(this);
			image = (ImageView) view.findViewById(R.id.galleryImage);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.gallery_list_view_item, parent, false);
		return new ImageGalleryRecyclerViewAdapter.ViewHolder(v, R.id.llTicketItem);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

		final ViewHolder vh = (ViewHolder) holder;

		final Object obj = images.get(i);
		// The two known classes are tested first; every other entry falls through to the
		// Cur_match_foto cast, which throws ClassCastException for any other type.
		if (PhotoGallItem.class.isInstance(obj)) {
			PhotoGallItem photo = (PhotoGallItem) obj;
			setPhoto(vh, photo.name_file_max);
		} else if (MatchDetailItem.Video_list_item.class.isInstance(obj)) {
			MatchDetailItem.Video_list_item video = (MatchDetailItem.Video_list_item) obj;
			setPhoto(vh, video.screenshot);
		} else {
			MatchDetailItem.Cur_match_foto photo = (MatchDetailItem.Cur_match_foto) obj;
			setPhoto(vh, photo.name_file_min);
		}

		// A fresh listener is set on each bind, so a recycled view always acts on the entry bound
		// to it now.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MatchDetailItem.Video_list_item.class.isInstance(obj)) {
					System.err.println("Video_list_item");
					MatchDetailItem.Video_list_item video_list_item = (MatchDetailItem.Video_list_item)obj;
					if (ServerEngine.getInstance().isOnline) {
						Intent intent = new Intent(context,VideoFullActivity.class);
						intent.putExtra("name_file_m4v_url", video_list_item.video_url);
						activity.startActivity(intent);
					} else {
						Toast.makeText(context,
								activity.getString(R.string.check_network_connection),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// No entry data goes with the intent, so the grid activity opens the same way
					// whichever photo was tapped.
					Intent intent = new Intent(activity.getApplicationContext(),GalleryGridViewActivity.class);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Returns the live list; after changing it, callers must notify the adapter for the
	 * RecyclerView to redraw.
	 */
	public List<GalleryBaseInterface> getImages() {
		return images;
	}

	private void setPhoto(ViewHolder vh, String imageUrl) {
		if (imageUrl != null && !imageUrl.equals("")) {
			// The image loads with memory and file caching, a target width of 200 and no fallback;
			// a null or empty URL loads nothing.
			aq.id(vh.image).image(imageUrl, true, true, 200, 0);
		}
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public int getItemCount() {
		return (images != null ? images.size() : 0);
	}

}

/*
 * Shows gallery thumbnails in a list, reusing each row's view holder. getView casts every entry to
 * MatchDetailItem.Cur_match_foto, so the list must hold only that type, and its name_file_min URL
 * is loaded through the single AQuery shared by all rows.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.models.GalleryBaseInterface;
import com.fenvobex.models.MatchDetailItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

	private Context context;

	/**
	 * It can become null through setImages(null); getCount then reports 0 rows.
	 */
	private List<GalleryBaseInterface> images;

	protected LayoutInflater mInflater;
	protected AQuery aq;

	static class ViewHolder {
		public ImageView image;
	}

	public ImageGalleryAdapter(Context context, List<GalleryBaseInterface> images) {

		this.context = context;
		aq = new AQuery(context);
		this.images = images;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public ImageGalleryAdapter(Context context) {
		this.context = context;
		aq = new AQuery(context);
		this.images = new ArrayList<GalleryBaseInterface>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<GalleryBaseInterface> getImages() {
		return images;
	}

	public void setImages(List<GalleryBaseInterface> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return (images != null ? images.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and tagged with a holder; recycled views reuse the holder in
		// their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_list_view_item, parent, false);
			final ViewHolder vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.galleryImage);
			convertView.setTag(vh);
		}
		final ViewHolder vh = (ViewHolder) convertView.getTag();
		
		// Any other entry type throws ClassCastException here.
		MatchDetailItem.Cur_match_foto photo = (MatchDetailItem.Cur_match_foto)images.get(position);
		setPhoto(vh, photo.name_file_min);
		
		return convertView;
	}

	private void setPhoto(ViewHolder vh, String imageUrl) {
		if (imageUrl != null && !imageUrl.equals("")) {
			// The image loads with memory and file caching on, a target width of 200 and no
			// fallback resource. A null or empty URL loads nothing.
			aq.id(vh.image).image(imageUrl, true, true, 200, 0);
		}
	}
}

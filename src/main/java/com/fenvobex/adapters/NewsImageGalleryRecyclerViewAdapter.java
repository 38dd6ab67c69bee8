/*
 * Shows gallery thumbnails in a RecyclerView and passes a tap on a thumbnail to the owning
 * NewsInfoFragment by position. The image list starts empty and is filled by callers through
 * getImages(), which returns the adapter's own list. onBindViewHolder chooses which URL field to
 * show based on the item's concrete type, and setPhoto loads that URL into the row with AQuery.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.fragments.NewsInfoFragment;
import com.fenvobex.models.GalleryBaseInterface;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.PhotoGallItem;

import java.util.ArrayList;
import java.util.List;

public class NewsImageGalleryRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<GalleryBaseInterface> images;
    protected AQuery aq;
    private Context context;
    private Activity activity;
    protected LayoutInflater mInflater;
    protected Fragment fragment;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View view, int id) {
            super(view);
            // The holder puts itself on the view's tag, so code holding only the view can get it
            // back.
            view.setTag(this);
            image = (ImageView) view.findViewById(R.id.galleryImage);
        }
    }

    public NewsImageGalleryRecyclerViewAdapter(Fragment fragment, Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        aq = new AQuery(context);
        images = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_list_view_item, parent, false);
        return new ViewHolder(v, R.id.llTicketItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        ViewHolder vh = (ViewHolder) holder;

        // PhotoGallItem shows name_file_max and Video_list_item shows its screenshot. Any other
        // element is cast to Cur_match_foto and shows name_file_min, so an element of yet another
        // type throws ClassCastException.
        Object obj = images.get(position);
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

        // The listener is set again on every bind, so it captures the position of the row's
        // current item. The cast requires the fragment passed in to be a NewsInfoFragment.
        vh.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((NewsInfoFragment) fragment).doSetImage(position);
            }
        });
    }

    /**
     * Returns the live list, so items added here appear in the gallery once RecyclerView is
     * notified of the change.
     */
    public List<GalleryBaseInterface> getImages() {
        return images;
    }

    private void setPhoto(ViewHolder vh, String imageUrl) {
        // Null or empty URLs load nothing and clear a recycled view's previous image.
        if (null != imageUrl && !imageUrl.equals("")) {
            // AQuery loads the image with both cache flags on and a target width of 200.
            aq.id(vh.image).image(imageUrl, true, true,
                    200, 0);

        } else
            aq.id(vh.image).clear();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor, so the null branch matters only if the field is
        // reassigned.
        return images != null ? images.size() : 0;
    }
}

/*
 * Shows a grid of match photos from the list that ServerEngine.images holds. When that list
 * exists, it is copied into a new list for the adapter; otherwise the adapter is built from the
 * context alone.
 */
package com.fenvobex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.fenvobex.R;
import com.fenvobex.adapters.ImageGalleryAdapter;
import com.fenvobex.models.GalleryBaseInterface;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

/**
 * Grid of the photos of the match last opened: the screen is started without extras and shows
 * what ServerEngine.images holds.
 */
public class GalleryGridViewActivity extends AppCompatActivity {

	protected GridView gridView;
	protected ImageGalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_grid);
		setTitle(R.string.match_photos);

		gridView = (GridView) findViewById(R.id.galleryGrid);
		// A null list would make the ArrayList copy constructor throw, so that case uses the
		// context-only adapter constructor instead.
		if (ServerEngine.getInstance().images != null) {
			// The copy gives the adapter its own list object, so later changes to the engine's
			// list do not reach the grid.
			adapter = new ImageGalleryAdapter(this, new ArrayList<GalleryBaseInterface>(ServerEngine.getInstance().images));
		} else {
			adapter = new ImageGalleryAdapter(this);
		}
		gridView.setAdapter(adapter);
	}
}

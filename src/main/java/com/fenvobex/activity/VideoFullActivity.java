/*
 * Plays the URI from the intent extra in a VideoView. A MediaController is attached for play,
 * pause and seeking, and playback starts as soon as the screen is created.
 */
package com.fenvobex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenvobex.R;

/**
 * Plays the video at the extra "name_file_m4v_url", with the standard playback controls.
 */
public class VideoFullActivity extends AppCompatActivity {

	protected VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_full);

		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController controller = new MediaController(this);
		// Anchoring the controller to the video view places its bar over the video.
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("name_file_m4v_url")));
		videoView.requestFocus();
		// Called right after the URI is set; the view begins playing once the media is prepared.
		videoView.start();
	}
}

/*
 * Shows one video's details as the header of a comment tree list, taking the VideoItem from the
 * arguments set by newInstance. onCreateView fills the header with the title, formatted date and
 * thumbnail, wires the play, comment and share taps, then starts the comment load. Comments arrive
 * through ServerEngine callbacks into commentItems. LoadDataTask turns that list into a two-level
 * tree and a new CommentTreeViewAdapter on the UI thread. The options menu offers sign-in or
 * sign-out depending on whether FenvobexApp.socialEngine has a user, and home pops the back stack.
 */
package com.fenvobex.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.adapters.CommentTreeViewAdapter;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.VideoItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.treeListView.InMemoryTreeStateManager;
import com.fenvobex.treeListView.TreeBuilder;
import com.fenvobex.treeListView.TreeStateManager;
import com.fenvobex.treeListView.TreeViewList;
import com.fenvobex.utils.UtilsLib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoInfoFullFragment extends BaseFragment {
	/**
	 * Depth given to the tree adapter; it matches the two levels, 0 and 1, that LoadDataTask
	 * assigns.
	 */
	protected static final int LEVEL_NUMBER = 2;
	protected TreeViewList treeView;
	protected VideoItem videoItem;
	protected ImageView videoImg,videoPlayIc;
	/**
	 * Replaced by each comments reply and read by LoadDataTask. It is null until a reply arrives.
	 */
	protected ArrayList<CommentItem> commentItems;
    protected CommentTreeViewAdapter simpleAdapter;
  public Menu menu;

	protected TextView titleTextView, videoDateTextView;
	/**
	 * Rebuilt from scratch on every LoadDataTask run.
	 */
	protected TreeStateManager<Long> manager = null;

	public static VideoInfoFullFragment newInstance(int index, VideoItem videoItem) {
		VideoInfoFullFragment f = new VideoInfoFullFragment();

		Bundle args = new Bundle();

		args.putInt("index", index);
		args.putSerializable("VideoItem", videoItem);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The item is read back from the arguments each time the view is created, so a recreated
		// view shows the same video.
		videoItem = (VideoItem) getArguments().getSerializable("VideoItem");
		if (videoItem != null) {
			setHeaderFragment(videoItem.getComment_file_lang());
		}

		View rootView = inflater.inflate(R.layout.fragment_comments, container,
				false);
		
		this.treeView = (TreeViewList) rootView.findViewById(R.id.commentsListView);
		
		// Inflated without a parent and added as the list header below, so the details scroll
		// together with the comments.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_video_info, null);

		this.titleTextView = (TextView) header
				.findViewById(R.id.tvtVideoFullTitle);
		this.videoDateTextView = (TextView) header
				.findViewById(R.id.tvVideoFullDate);

		this.videoImg = (ImageView) header.findViewById(R.id.full_video_img);
		this.videoPlayIc = (ImageView) header.findViewById(R.id.full_video_play_icon);
		
		if (videoItem.getComment_file_lang() != null
				&& !videoItem.getComment_file_lang().equals("")) {
			this.titleTextView.setText(videoItem.getComment_file_lang());
		}

		if (videoItem.getCrdate() != null && !videoItem.getCrdate().equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date dateVideo = null;
			try {
				// On a parse failure, dateVideo stays null and is still passed to TimeConverter.
				dateVideo = formatter.parse(videoItem.getCrdate());

			} catch (ParseException e) {
				e.printStackTrace();
			}
			this.videoDateTextView.setText(UtilsLib.TimeConverter(dateVideo));
		}

		treeView.addHeaderView(header);
		
		videoImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline taps only show a toast, and online taps with an empty m4v URL do
				// nothing.
				if(ServerEngine.getInstance().isOnline){
				
				if(videoItem.getName_file_m4v_url()!=null && !videoItem.getName_file_m4v_url().equals("")){
					Intent intent = new Intent(getActivity(), VideoFullActivity.class);
					intent.putExtra("name_file_m4v_url",videoItem.getName_file_m4v_url());
						startActivity(intent);
					}
				}else{
					Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (videoItem.getName_file_scr_url() != null
				&& !videoItem.getName_file_scr_url().equals("")) {
			AQuery aq1 = new AQuery(getActivity());
			// AQuery loads the screenshot with memory and file caching on, a target width of 200
			// and no fallback image (0).
			aq1.id(videoImg).image(videoItem.getName_file_scr_url(), true, true,
					200, 0);

		}

		doLoadComments();
		
		final LinearLayout postCommentLayout = (LinearLayout) header.findViewById(R.id.postCommentForVideoLayout);

		postCommentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Posting needs a signed-in social user; without one, the login screen opens
				// instead of the dialog.
				if(FenvobexApp.socialEngine.getSc_user()!=null){
					showEditDialog();
				}else{
					Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
	LinearLayout shareLayout =(LinearLayout) header.findViewById(R.id.shareVideoLayout);
		
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing does nothing when the item has no social network data.
				if(videoItem.getSocialNetwork()!=null){
					ArrayList<String> dialogItems = new ArrayList<String>();
					
					dialogItems.add("VK");
					dialogItems.add("Facebook");
					dialogItems.add("Google+");
					dialogItems.add("Twitter");
					
					
					CustomDialogFragment dialog = CustomDialogFragment.newInstance(2, getString(R.string.share),dialogItems);
					dialog.setListener(new CustomDialogFragment.DialogListener() {

						@Override
						public void onDialogItemClick(int which) {
							String url;
							
							// which is shifted down by one, so 1 to 4 pick VK, Facebook, Google+
							// and Twitter in list order. For example, which 2 gives case 1 and the
							// Facebook URL, and any other value falls back to VK.
							switch (which - 1) {
							case 0:
								url = videoItem.getSocialNetwork().shareurl_vk;
								break;
							case 1:
								url = videoItem.getSocialNetwork().shareurl_fb;
								break;
							case 2:
								url = videoItem.getSocialNetwork().shareurl_gg;
								break;
							case 3:
								url = videoItem.getSocialNetwork().shareurl_tw;
								break;
							default:
								url = videoItem.getSocialNetwork().shareurl_vk;

							}
							
							Intent i = new Intent(android.content.Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);

							
						}
					});

					dialog.show(getFragmentManager(), "1");
				
					
				}
			}
		});
	

			return rootView;
	}
	 
	/**
	 * Requests up to 100 comments from offset 0, keyed by getId_file. The reply only stores the
	 * list; the LoadDataTask queued after the request builds the tree from it.
	 */
	private void loadComments(){
		
		// Offline, no request is sent and commentItems keeps its previous value, so the queued
		// tree task rebuilds from that.
		if(ServerEngine.getInstance().isOnline){
			
			
			ServerEngine.getInstance().getComments(0, 100, "video",videoItem.getId_file(),"",new CustomOnListener(){
				
			@Override
			public void OnComments(ArrayList<CommentItem> items) {
				super.OnComments(items);
				commentItems = items; 
			}
			});
			
		}else{
			  Toast.makeText(getActivity().getApplicationContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
			
			}
}
	/**
	 * The tree task is started right after the request; AsyncTask runs them one after the other,
	 * so it builds from the reply's list (still null when the request failed).
	 */
	public void doLoadComments() {

		
		loadComments();

		new LoadDataTask().execute("");
	}
	
	private void showEditDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Комментировать..");

		final EditText input = new EditText(getActivity());
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  	  // The typed text is sent as is, even when empty, with the signed-in user's token.
		  	  String inputText = input.getText().toString();
		  	  // Both calls are sent back to back, without waiting for the post to finish.
		  	  ServerEngine.getInstance().postComment(0, inputText, "video", videoItem.getId_file(), FenvobexApp.socialEngine.getSc_user().getToken(),new CustomOnListener());
		  	  // Unlike loadComments, this reply starts the tree rebuild itself, so the new list
		  	  // shows as soon as it arrives.
		  	  ServerEngine.getInstance().getComments(0, 100, "video",videoItem.getId_file(),"",new CustomOnListener(){
					
					@Override
					public void OnComments(ArrayList<CommentItem> items) {
						super.OnComments(items);
						commentItems = items; 
						new LoadDataTask().execute("");
					}
					});
		   }
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.err.println("Canceled");

					}
				});

		alert.show();

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops any items already in the menu, so only menu_login's items remain.
		menu.clear();
		// Kept for the sign-out alert, which changes its auth item.
		this.menu = menu;
		inflater.inflate(R.menu.menu_login, menu);
		if(FenvobexApp.socialEngine.getSc_user() != null ) {
		// Item 0 gets the active-user icon when signed in; otherwise it keeps the icon from the
		// menu resource.
		menu.getItem(0)
				.setIcon(getResources().getDrawable(R.drawable.useract));
		}
}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.itemAuth) {
			if(FenvobexApp.socialEngine.getSc_user() != null) {
				showSignOutAlert(getActivity(), menu);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
		if(item.getItemId() == android.R.id.home){
			getFragmentManager().popBackStackImmediate();
		}
		// Returning true marks every item as handled, including items matched by neither branch.
		return true;
	}
	
	
	 protected final void setCollapsible(boolean newCollapsible) {
	        this.treeView.setCollapsible(newCollapsible);
	    }
	
	
	/**
	 * doInBackground does no work; the task exists to run onPostExecute on the UI thread.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// A fresh manager on each run discards the previous tree, so repeated loads do not
			// stack nodes.
			manager = new InMemoryTreeStateManager<Long>();
			final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);

			if (commentItems != null) {
				System.err.println("!LOLA!");
				int size = commentItems.size();
				for (int i = 0; i < size; i++) {
					// Root comments go on level 0, replies on level 1; the first node is always a root
					int level = (commentItems.get(i).getId_comment_root() == 0) ? 0 : 1;
					if (i == 0)
						level = 0;

					// Node ids are list positions, so node i stands for commentItems.get(i). Root
					// ids 0, 5, 5, 0 give levels 0, 1, 1, 0.
					treeBuilder.sequentiallyAddNextNode((long) (i), level);
				}
			}

			// When commentItems is null, the tree has no nodes, but an adapter is still created
			// and attached.
			simpleAdapter = new CommentTreeViewAdapter(getActivity(), manager, LEVEL_NUMBER, videoItem.getId_file(), VideoInfoFullFragment.this);
			simpleAdapter.Insert(commentItems);
	        VideoInfoFullFragment.this.treeView.setAdapter(simpleAdapter);

	        setCollapsible(true);
		}
	}
}

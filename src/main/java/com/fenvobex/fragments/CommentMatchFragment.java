/*
 * Shows a live match score header above a two-level comment tree. onCreateView inflates the list
 * and its header, starts the match request that fills the header's MatchScore, and then calls
 * doLoadComments. doLoadComments requests the comments and queues LoadDataTask, whose
 * onPostExecute builds the tree from commentItems and attaches the adapter. The header's comment
 * click opens its dialog through that same adapter.
 */
package com.fenvobex.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.adapters.CommentTreeViewAdapter;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.treeListView.InMemoryTreeStateManager;
import com.fenvobex.treeListView.TreeBuilder;
import com.fenvobex.treeListView.TreeStateManager;
import com.fenvobex.treeListView.TreeViewList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <h1>CommentMatchFragment</h1>
 * 
 * <h2> OnCreateView</h2>
 * <ul>
 *  <li> create matchScore </li>
 *  <li> run LoadDataTask on create view </li>
 * </ul>
 * 
 * <h2> OnPostExecute</h2>
 * <ul>
 *  <li>build the comment tree</li>
 *  <li>support a null list</li>
 * </ul>
 * 
 */


public class CommentMatchFragment extends BaseFragment {

	/**
	 * Read from the "num" argument in onCreate, or 1 when the fragment has no arguments.
	 */
	int mNum;


	/**
	 * Depth passed to the adapter; it matches the two levels, 0 and 1, that LoadDataTask assigns.
	 */
	protected static final int LEVEL_NUMBER = 2;
	protected TreeStateManager<Long> manager = null;
	protected CommentTreeViewAdapter simpleAdapter;
	protected TreeViewList listComments;
	protected MatchScore matchScore;
	/**
	 * Starts empty, so a tree built before any reply has no nodes; the comments listener swaps in
	 * the whole reply list.
	 */
	protected ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();

	public static CommentMatchFragment newInstance(int num) {
		CommentMatchFragment f = new CommentMatchFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View commentMatchView = inflater.inflate(R.layout.fragment_match_comment, container, false);
		listComments = (TreeViewList) commentMatchView.findViewById(R.id.match_comments_listView);
		// Inflated without a parent; it is attached only through addHeaderView below, before
		// LoadDataTask sets any adapter.
		View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_match_online_comments, null);
		matchScore = (MatchScore) header.findViewById(R.id.matchScore);
		
		loadData();  
		
		View viewComment = header.findViewById(R.id.commentLayout);
		viewComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditDialog();
			}
		});
		listComments.addHeaderView(header);
		doLoadComments();
		return commentMatchView;
	}


	  /**
    * Load the comment data and add it into TreeView
    */
	public void doLoadComments() {
		// getComments is asynchronous, but its request goes first on AsyncTask's serial executor,
		// so its reply is stored in commentItems before LoadDataTask builds the tree.
		loadComments();
		new LoadDataTask().execute("");
	}


	/**
	 * Loads comments data from the server
	 */
	private void loadComments() {
		// Offline, no request is made and commentItems keeps its previous value.
		if (ServerEngine.getInstance().isOnline) {
			ServerEngine.getInstance().getComments(0, 20, "mlive", 777L, "", new CustomOnListener() {
				@Override
				public void OnComments(ArrayList<CommentItem> items) {
					super.OnComments(items);
					commentItems = items;
				}
			});
		} else {
			Toast.makeText(getActivity(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
		}

	}

	/**
    * opens Alert Dialog to write message
    */
	private void showEditDialog() {
		// The adapter's item field is static, so this blank item replaces whatever item was set
		// last before the dialog opens.
		CommentTreeViewAdapter.item = new CommentItem();
		simpleAdapter.showCommentDialog();
	}


	/**
     * Load match online match from the server
     */
	private void loadData() {
		
		// Offline, only a toast appears; the loading dialog was never shown, so nothing needs
		// hiding.
		if (ServerEngine.getInstance().isOnline) {
			showLoading();
			ServerEngine.getInstance().getOnlineMatch(new CustomOnListener() {
				@Override
				public void OnMatchOnline(ArrayList<MatchOnlineItem> items) {
					super.OnMatchOnline(items);	
					// With no match live the header stays empty.
					if (items.isEmpty()) {
						hideLoading();
						return;
					}
					MatchOnlineItem item = items.get(0);
					matchScore.setLogoLeft("http://club.example/data/imgdata/foto/logo/".concat(item.getTeam_left_file_name_logo()));
					matchScore.setLogoRight("http://club.example/data/imgdata/foto/logo/".concat(item.getTeam_right_file_name_logo()));
					matchScore.setTeamLeft(item.getTeam_left_name_def());
					matchScore.setTeamRight(item.getTeam_right_name_def());
					matchScore.setScoreLeft(item.getGoals_left());
					matchScore.setScoreRight(item.getGoals_right());
					
					// curr_time is read as year-month-day hours:minutes:seconds. If parsing fails,
					// date stays null and the date and time labels are left as they were.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = null;
					try {
						date = format.parse(item.getCurr_time());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
					if (date != null) {
						matchScore.setMatchDate(fmtOut.format(date));
					}
					
					SimpleDateFormat fmtOut1 = new SimpleDateFormat("HH:mm");
					if (!TextUtils.isEmpty(item.getCurr_time()) && date != null) {
						matchScore.setMatchTime(fmtOut1.format(date));
					}
					
					hideLoading();	
				}
			});
		} else {
			Toast.makeText(getActivity(), "No internet connection!", Toast.LENGTH_SHORT).show();
		}
	}


    /**
    * Converts long to int value
    */
	public static int safeLongToInt(long l) {
		// Rejects any value outside the int range rather than truncating it: 5L returns 5, while
		// Integer.MAX_VALUE + 1L throws IllegalArgumentException.
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}


	/**
	 * builds the comment tree and sets the adapter
	 *
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		/**
		 * No background work; the task exists only so that onPostExecute runs on the UI thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// A new manager on every run, so each doLoadComments call rebuilds the tree from
			// scratch.
			manager = new InMemoryTreeStateManager<Long>();


			final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);

			if (commentItems != null) {
				System.err.println("!LOLA!");
				int size = commentItems .size();
				for (int i = 0; i < size; i++){
					// Root id 0 means level 0 and any other id means level 1, but the first item
					// is forced to level 0. For example, root ids [5, 0, 5, 3] give levels [0, 0,
					// 1, 1].
					int level = commentItems.get(i).getId_comment_root() == 0 ? 0 : 1; 
					if (i == 0) level = 0;
					// Node ids are list positions, so node i stands for commentItems.get(i), the
					// same list passed to Insert below.
					treeBuilder.sequentiallyAddNextNode((long)i, level);
				}
			}

			simpleAdapter = new CommentTreeViewAdapter(getActivity(), manager, LEVEL_NUMBER,777,CommentMatchFragment.this);
			simpleAdapter.Insert(commentItems );
			listComments.setAdapter(simpleAdapter);
		}
	}

}

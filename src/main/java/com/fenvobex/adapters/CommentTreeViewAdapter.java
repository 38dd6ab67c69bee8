/*
 * Renders each comment node of a tree list as a row showing the author name, formatted date, text
 * and an avatar. Node ids from the tree state manager are used as indexes into commentItems, so
 * Insert must supply the list before any row is built. A reply tap stores that row's comment in
 * the static item and opens showCommentDialog. The dialog posts the typed text through
 * ServerEngine under that comment's id and, when the response arrives, asks the host fragment to
 * reload its comments. Expand taps toggle child nodes, and users without a social session are sent
 * to LoginActivity instead of seeing the dialog.
 */
package com.fenvobex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.fragments.CommentMatchFragment;
import com.fenvobex.fragments.NewsInfoFragment;
import com.fenvobex.fragments.VideoInfoFullFragment;
import com.fenvobex.models.CommentItem;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.treeListView.AbstractTreeViewAdapter;
import com.fenvobex.treeListView.TreeNodeInfo;
import com.fenvobex.treeListView.TreeStateManager;
import com.fenvobex.utils.UtilsLib;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

public class CommentTreeViewAdapter extends AbstractTreeViewAdapter<Long> {

	/**
	 * Indexed by tree node id. It is null until Insert runs, so binding a row earlier throws, and
	 * add also needs it set.
	 */
	protected ArrayList<CommentItem> commentItems;

	protected int postID;
	protected Activity activity;
	protected Fragment fragmentComments;
	/**
	 * Static, so every adapter instance shares it. updateView overwrites it on each bind, and
	 * reply taps reset it to the tapped row before the dialog reads it.
	 */
	public static CommentItem item;

	public CommentTreeViewAdapter(Activity activity,TreeStateManager<Long> treeStateManager, int numberOfLevels, int postID, Fragment fragmentComments) {
		super(activity, treeStateManager, numberOfLevels);
		this.fragmentComments = fragmentComments;
		this.activity = activity;
		this.postID = postID;
	}

	@Override
	public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_comments_cell, null);
		// New rows go through the same binding as recycled ones passed to updateView.
		return updateView(viewLayout, treeNodeInfo);
	}

	@Override
	public LinearLayout updateView(final View view, final TreeNodeInfo<Long> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) view;
				
		TextView commentAuthor = (TextView) viewLayout.findViewById(R.id.commentAuthor);
		TextView commentDate = (TextView) viewLayout.findViewById(R.id.commentDate);
		TextView commentTextFirst = (TextView) viewLayout.findViewById(R.id.commentTextFirstPart);
		
		ImageView userAvatar = (ImageView)viewLayout.findViewById(R.id.commentUserAvatar);
		LinearLayout commentReply = (LinearLayout) viewLayout.findViewById(R.id.replyLayout);
		LinearLayout commentExpand = (LinearLayout) viewLayout.findViewById(R.id.expandLayout);
		// The avatar is reset to the rounded default on every bind, so a comment with no photo URL
		// shows the default rather than whatever the view showed before.
		userAvatar.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar_default), 60));
		
		// safeLongToInt throws IllegalArgumentException for ids outside int range, and an id at or
		// past the list size throws from get.
		item = commentItems.get(safeLongToInt((treeNodeInfo.getId())));
		
		// Only a non-empty URL is loaded; AQuery fetches it with a corner radius of 25, replacing
		// the default set above.
		if(item.getPhoto_url() != null && !item.getPhoto_url().equals("")){
			AQuery aq = new AQuery(activity);
			ImageOptions options = new ImageOptions();
			options.round = 25;
			aq.id(userAvatar).image(item.getPhoto_url(),options);	
		}
		
		// Both name parts must be non-null, because concat throws NullPointerException on a null
		// receiver or argument.
		commentAuthor.setText(item.getFirstname().concat(" ").concat(item.getLastname()));
		
		String date = UtilsLib.formatDate(item.getDate_comment_post());
		
		commentDate.setText(date);
		commentTextFirst.setText(item.getText_comment());
		commentReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog posts the reply to the static item: the comment of this row.
				item = commentItems.get(safeLongToInt(treeNodeInfo.getId()));
				showCommentDialog();
			}
		});	
	
		// The expand control is shown only for nodes that have children and hidden otherwise.
		if (!treeNodeInfo.isWithChildren()) {
			commentExpand.setVisibility(View.GONE);
		} else {
			commentExpand.setVisibility(View.VISIBLE);
		}

		// The node id passed to expandCollapse is the same Long id used to index commentItems.
		commentExpand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (treeNodeInfo.isWithChildren()) {
					expandCollapse(treeNodeInfo.getId());
				}
			}
		});

		return viewLayout;
	}

/**
 * Returns a new ARGB_8888 bitmap the size of src. A black anti-aliased rounded rectangle with
 * radius round is drawn first, and src is then painted with SRC_IN, so only pixels inside that
 * shape keep the image while the corners stay transparent. A null src, which decodeResource
 * returns when decoding fails, is replaced by the default avatar.
 */
public Bitmap roundCornerImage(Bitmap src, float round) {  
    // Source image size  
    if(src == null){
    	src = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.avatar_default); 
    }
	int width = src.getWidth();  
    int height = src.getHeight();  
    // create result bitmap output  
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
    // set canvas for painting  
    Canvas canvas = new Canvas(result);  
    // The canvas starts fully transparent, so the cut-off corners end with alpha 0.
    canvas.drawARGB(0, 0, 0, 0);  

    // configure paint  
    final Paint paint = new Paint();  
    paint.setAntiAlias(true);  
    paint.setColor(Color.BLACK);  

    // configure rectangle for embedding  
    final Rect rect = new Rect(0, 0, width, height);  
    final RectF rectF = new RectF(rect);  

    // draw Round rectangle to canvas  
    canvas.drawRoundRect(rectF, round, round, paint);  

    // create Xfer mode  		
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  

    // draw source image to canvas  		
    canvas.drawBitmap(src, rect, rect, paint);  

    // return final image  		
    return result;  

}

/**
 * The parent comment is the static item, read when Publish is tapped rather than when the dialog
 * opens. The content type comes from the host fragment's class: news and video send postID, the
 * match fragment sends the fixed 777, and any other fragment class posts nothing. Each request's
 * listener reloads that same fragment's comments.
 */
public void showCommentDialog() {
	// Posting needs a signed-in social user, whose token goes with each request; without one the
	// else branch opens LoginActivity.
	if (FenvobexApp.socialEngine.getSc_user() != null) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Комментировать...");

		// Set an EditText view to get user input
		final EditText input = new EditText(activity);
		input.setBackgroundResource(R.color.transparent);
		alert.setView(input);
		
		alert.setPositiveButton("Опубликовать", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if(fragmentComments instanceof NewsInfoFragment){
					ServerEngine.getInstance().postComment(item.getId(), value, "news", postID,FenvobexApp.socialEngine.getSc_user().getToken(), new CustomOnListener() {
						@Override
						public void OnHttpResponse(HttpResponse response) {
							((NewsInfoFragment)fragmentComments).doLoadComments();
						}
					});
					System.out.println("NewsInfoActivity!!!!!!!!!!!!!!");
				}
				
				if(fragmentComments instanceof VideoInfoFullFragment){
					ServerEngine.getInstance().postComment(item.getId(), value, "video", postID,FenvobexApp.socialEngine.getSc_user().getToken(),new CustomOnListener() {
						@Override
						public void OnHttpResponse(HttpResponse response) {
							((VideoInfoFullFragment)fragmentComments).doLoadComments();
						}
					});
					System.out.println("VideoInfoFullActivity!!!!!!!!!!!!!!");
				}
			
				if(fragmentComments instanceof CommentMatchFragment){
					ServerEngine.getInstance().postComment(item.getId(), value, "mlive", 777, FenvobexApp.socialEngine.getSc_user().getToken(), new CustomOnListener() {

						@Override
						public void OnHttpResponse(HttpResponse response) {
							((CommentMatchFragment) fragmentComments).doLoadComments();
						}
					});
				}
			}
		});

		alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				System.err.println("Canceled");
			}
		});

		Dialog d = alert.show();
		// Title divider, title and buttons are looked up by platform id names after show(), since
		// they exist only once the dialog is shown; a theme without the title divider keeps its own.
		int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = d.findViewById(dividerId);
		if (divider != null)
			divider.setBackgroundColor(activity.getResources().getColor(R.color.theme_orange));
		
		int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		TextView tv = (TextView) d.findViewById(textViewId);
		tv.setTextColor(activity.getResources().getColor(R.color.theme_orange_text));
		
		// button1 and button2 are the platform ids of the positive and negative dialog buttons.
		int buttonOkId = d.getContext().getResources().getIdentifier("android:id/button1",null, null);
		Button buttonOk = (Button) d.findViewById(buttonOkId);
		buttonOk.setTextColor(getActivity().getResources().getColor(R.color.theme_orange_text));
		
		int buttonCancelId = d.getContext().getResources().getIdentifier("android:id/button2",null, null);
		Button buttonCancel = (Button) d.findViewById(buttonCancelId);
		buttonCancel.setTextColor(getActivity().getResources().getColor(R.color.theme_reddark_text));
	
	} else {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}

	@Override
	public void handleItemClick(View view, Object id) {
	}

	@Override
	public long getItemId(int position) {
		// Returns the tree id at the visible position, not the position itself, so row ids match
		// comment indexes.
		return (getTreeId(position));
	}

	/**
	 * Stores the caller's list by reference, so later add calls grow that same list object.
	 */
	public void Insert(ArrayList<CommentItem> items){
		this.commentItems = items;
	}
	/**
	 * Appends each new item whose id is not already present, scanning existing entries from the
	 * end. Accepted items join the searched list, so duplicates within items are dropped too. For
	 * example, existing ids 1,2 and new ids 2,3,3 leave 1,2,3.
	 */
	public void add(ArrayList<CommentItem> items){
		
		int len = items.size();
		
		for(int i=0;i<len;i++){
			CommentItem comment_item = items.get(i);
			boolean exist = false;
			for(int n=this.commentItems.size()-1;n>=0;n--){
				CommentItem item = this.commentItems.get(n);
				if(comment_item.getId()==item.getId()){
					exist = true;
					break;
				}
			}
			if(!exist)
				commentItems.add(comment_item);
		}
	}
	
	/**
	 * For example, 5L returns 5, while 2147483648L throws.
	 */
	public static int safeLongToInt(long l) {
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
}

/*
 * Robolectric tests of the video tab: the grid and its paging, a video's page with its comment
 * tree, the share dialog, playback, posting comments and replies once signed in, and storing a
 * video through DatabaseHelper. openVideos opens the tab and waits for the grid's first cells;
 * openVideo taps a cell and returns the window's root view, where the page header lives. Comment
 * texts are read through texts and collect. These inflate each adapter row anew and gather every
 * TextView's text depth-first, so the checks see what the adapter would render even for rows that
 * are off screen.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.fragments.VideoInfoFullFragment;
import com.fenvobex.models.VideoItem;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The video grid with its paging, a video's page (comments, posting, share), playback.
 */
public class VideoTest extends ClubTestBase {

	@Test
	public void gridLoadsMoreAtItsLastCellUntilAllAreShown() {
		MainActivity activity = startMain();
		final GridView grid = openVideos(activity);
		// The first cell shows the first video's title.
		assertEquals("Подготовка к решающему матчу", text(grid.getChildAt(0), R.id.tvtVideoTitle));
		// Only videos for signed-in members carry the lock
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.lockIcon).getVisibility());
		// The second cell carries the lock.
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.lockIcon).getVisibility());

		// Selecting the last cell makes the grid request the next page; the test waits until all
		// 10 videos are present.
		grid.setSelection(grid.getCount() - 1);
		waitUntil("the rest of the videos", () -> grid.getCount() == 10);
		// At the end of the list the last cell asks once more; the same list does not ask again
		grid.setSelection(grid.getCount() - 1);
		idle();
		// Taken after the last cell asks once more; assertSame then shows that no new list
		// replaced it during the further idles.
		List<VideoItem> last = ServerEngine.getInstance().videos;
		idle();
		idle();
		assertSame(last, ServerEngine.getInstance().videos);
		assertEquals(10, grid.getCount());
	}

	@Test
	public void videoPageShowsCommentsSharesAndPlays() {
		MainActivity activity = startMain();
		GridView grid = openVideos(activity);
		// Read before the tap, so the page can be compared with the video behind cell 0.
		VideoItem video = (VideoItem) grid.getAdapter().getItem(0);
		View header = openVideo(activity, grid, 0);
		assertEquals(video.getComment_file_lang(), text(header, R.id.tvtVideoFullTitle));
		final ListView tree = (ListView) activity.findViewById(R.id.commentsListView);
		// Waits until both the comment and its reply are in the tree, which has to load after the
		// page opens.
		waitUntil("the comment tree", () -> texts(tree).contains("Хорошая работа в квадратах.")
				&& texts(tree).contains("Согласен, темп высокий."));

		header.findViewById(R.id.shareVideoLayout).performClick();
		idle();
		// The share dialog is a DialogFragment added under the tag "1".
		DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
		ListView rows = (ListView) share.getDialog().findViewById(R.id.list_time);
		// The fifth row opens shareurl_tw in a VIEW intent.
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shared.getAction());
		assertEquals(video.getSocialNetwork().shareurl_tw, shared.getDataString());

		header.findViewById(R.id.full_video_img).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoFullActivity.class.getName(), play.getComponent().getClassName());
		VideoFullActivity player = Robolectric.buildActivity(VideoFullActivity.class, play).setup().get();
		VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
		// The player's VideoView is given the video's m4v URL.
		assertEquals(video.getName_file_m4v_url(), shadowOf(videoView).getVideoURIString());
	}

	@Test
	public void postedCommentShowsAfterTheReloadOnlyWhenSignedIn() throws Exception {
		MainActivity activity = startMain();
		GridView grid = openVideos(activity);
		View header = openVideo(activity, grid, 0);
		final ListView tree = (ListView) activity.findViewById(R.id.commentsListView);

		header.findViewById(R.id.postCommentForVideoLayout).performClick();
		// Without a signed-in user, tapping "post" opens the login screen instead of a dialog.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With a member set on socialEngine, the same tap opens the comment dialog.
		FenvobexApp.socialEngine.setSc_user(member());
		header.findViewById(R.id.postCommentForVideoLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Ждём продолжения!");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After posting, the tree reloads and must show the new comment alongside the earlier
		// ones.
		waitUntil("the posted comment", () -> texts(tree).contains("Ждём продолжения!")
				&& texts(tree).contains("Хорошая работа в квадратах."));

		// a reply under a dialog theme without a title divider
		activity.getTheme().applyStyle(android.R.style.Theme_Material_Light, true);
		// Each row is inflated anew and its texts collected; only the row that holds the parent
		// comment gets its reply button tapped.
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			List<String> shown = new ArrayList<String>();
			collect(row, shown);
			if (shown.contains("Хорошая работа в квадратах."))
				row.findViewById(R.id.replyLayout).performClick();
		}
		// The newest alert is now the reply dialog.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Согласен!");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the reply", () -> texts(tree).contains("Согласен!"));
	}

	@Test
	public void videoStoredInTheDatabaseReadsBackAfterItReopens() {
		MainActivity activity = startMain();
		VideoItem video = (VideoItem) openVideos(activity).getAdapter().getItem(0);
		DatabaseHelper.getInstance().addVideo(video);
		// Closes the helper; the next getInstance reads the stored data back.
		DatabaseHelper.getInstance().onDestroy();
		List<VideoItem> stored = DatabaseHelper.getInstance().getVideos();
		// Passes only if the database held no other video before this addVideo.
		assertEquals(1, stored.size());
		assertEquals(video.getId_file(), stored.get(0).getId_file());
		assertEquals(video.getComment_file_lang(), stored.get(0).getComment_file_lang());
		assertEquals(video.getCount_comments(), stored.get(0).getCount_comments());
	}

	private GridView openVideos(MainActivity activity) {
		openTab(activity, "video");
		final GridView grid = (GridView) activity.findViewById(R.id.videoGridView);
		// Waits for the adapter and for cells to be laid out, since tests read grid children
		// directly.
		waitUntil("the first videos", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return grid;
	}

	/** Taps the cell; returns the window, which holds the page's header. */
	private View openVideo(MainActivity activity, GridView grid, int position) {
		// After the idle, the tab content container must hold the video page.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof VideoInfoFullFragment);
		return activity.getWindow().getDecorView();
	}

	/** Texts of the list's rows, header included, as its adapter makes them. */
	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		// An empty list before the adapter exists, so waitUntil can poll while the list is still
		// loading.
		if (list.getAdapter() != null)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				collect(list.getAdapter().getView(i, null, list), out);
		return out;
	}

	/**
	 * Depth-first, each view before its children; any TextView subclass, such as a Button or an
	 * EditText, adds its text too.
	 */
	private static void collect(View view, List<String> out) {
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

}

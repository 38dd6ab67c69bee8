/*
 * Robolectric tests of the news tab: the news list and its paging, the category filter, an opened
 * article with its picture, gallery and share dialog, and the comment tree under the article. Each
 * test starts the main screen, polls with waitUntil until the asynchronous server replies have
 * been drawn, and then drives rows and dialogs through the helpers at the bottom. Tests also
 * change shared state directly: the ServerEngine singleton's isOnline and newsItems fields, the
 * club.server system property, NewsInfoFragment.menu and the signed-in user of
 * FenvobexApp.socialEngine. openNewest only works after the list holds NEWEST, because it taps row
 * 0.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.util.Constants;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.adapters.CommentTreeViewAdapter;
import com.fenvobex.adapters.NewsAdapter;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.dialogs.PostCommentDialog;
import com.fenvobex.fragments.NewsInfoFragment;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.NewsItem;
import com.fenvobex.models.NewsItemInfo;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.treeListView.TreeViewList;
import com.fenvobex.utils.UtilsLib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The news tab, its category filter, an article with its gallery and share dialog, and the comment
 * tree under it, against the stand-in server's seed (30 news in categories 1-3, news 30 with a
 * gallery of 3, a "$" in its text, and comments 1, 2 (a reply to 1) and 3).
 */
public class NewsTest extends ClubTestBase {

	/**
	 * Title of the newest news. openNewest waits for it and then taps row 0, so it relies on this
	 * item being sorted first.
	 */
	private static final String NEWEST = "Команда начала подготовку к решающему матчу";

	@Test
	public void newsListNewestFirstStoredPagedWithLocks() throws Exception {
		MainActivity activity = startMain();
		final ListView list = (ListView) activity.findViewById(R.id.lvNews);
		// A page holds 10 rows, so an exact count of 10 shows that only the first page has
		// arrived.
		waitUntil("the first page", () -> list.getCount() == 10 && texts(list).contains(NEWEST));
		NewsAdapter adapter = (NewsAdapter) list.getAdapter();
		// Compares each pair of neighbours, so equal timestamps pass and any later item that is
		// newer than the one above it fails.
		for (int i = 1; i < adapter.getCount(); i++)
			assertTrue(adapter.getItem(i - 1).getDate_news().getTime() >= adapter.getItem(i).getDate_news().getTime());
		Set<Integer> stored = new HashSet<Integer>();
		// Each id on screen must be among those the database helper returns for an empty id list,
		// which shows the loaded page was stored.
		for (NewsItem item : DatabaseHelper.getInstance().getNews(new ArrayList<Integer>()))
			stored.add(item.getId_news());
		for (int i = 0; i < adapter.getCount(); i++)
			assertTrue(stored.contains(adapter.getItem(i).getId_news()));
		// news 27 is for members only, news 28 is not
		assertEquals(View.VISIBLE, newsRow(list, "Интервью с капитаном только для членов клуба").findViewById(R.id.lockIcon).getVisibility());
		assertEquals(View.GONE, newsRow(list, "Итоги осеннего этапа детской лиги").findViewById(R.id.lockIcon).getVisibility());

		// the last row drawn asks for 25 more
		list.setSelection(9);
		waitUntil("all 30 news", () -> list.getCount() == 30);
		// The list is sorted newest first, so the oldest news, id 1, is last.
		assertEquals(1, adapter.getItem(29).getId_news());
		// at the end there is no more to ask for
		list.setSelection(29);
		// newsReplies counts the news replies logged so far. The extra idles give any further
		// request time to be answered, and the equal count shows none was.
		idle();
		int asked = newsReplies();
		idle();
		idle();
		assertEquals(asked, newsReplies());

		// news handed to an adapter that holds no list are shown
		ArrayList<NewsItem> shown = new ArrayList<NewsItem>(adapter.getNewsItems());
		adapter.setNewsItems(null);
		adapter.Insert(shown);
		assertEquals(30, adapter.getCount());
	}

	/**
	 * Counts log entries under the JSON tag whose message mentions id_news, and uses that as the
	 * number of news replies received.
	 */
	private static int newsReplies() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSON"))
			if (item.msg.contains("id_news"))
				n++;
		return n;
	}

	@Test
	public void categoryFilterKeepsOneCheckedAndReloads() throws Exception {
		MainActivity activity = startMain();
		final ListView list = (ListView) activity.findViewById(R.id.lvNews);
		final ListView filter = (ListView) activity.findViewById(R.id.lvNewsFilter);
		activity.findViewById(R.id.tvNewsFilter).performClick();
		// The row order, 0 all, 1 Клуб, 2 Команда, 3 Академия, is what the row indices below rely
		// on.
		waitUntil("the categories", () -> texts(filter).toString().equals("[Все, Клуб, Команда, Академия]"));

		tapRow(filter, 3); // Академия: 8 news
		waitUntil("the academy's news", () -> list.getCount() == 8 && onlyCategories(list, 3));
		// Tapping the only checked category again leaves it checked, so the filter never ends up
		// empty and the 8 rows stay.
		tapRow(filter, 3); // the last checked one stays
		assertChecked(filter, false, false, false, true);
		assertEquals(8, list.getCount());

		// 18 club and academy news come as a first page of 10. Scrolling to row 9 then loads the
		// remaining 8.
		tapRow(filter, 1); // Клуб too: 18, the first 10 at once
		waitUntil("club and academy news", () -> list.getCount() == 10 && onlyCategories(list, 1, 3));
		list.setSelection(9);
		waitUntil("the rest of them", () -> list.getCount() == 18 && onlyCategories(list, 1, 3));
		tapRow(filter, 0); // all excludes the rest
		assertChecked(filter, true, false, false, false);
		// Selecting all must bring back news outside categories 1 and 3. At least one row of
		// another category makes onlyCategories false.
		waitUntil("every news", () -> list.getCount() >= 10 && !onlyCategories(list, 1, 3));
	}

	@Test
	public void categoryFilterHoldsOnTheNextNewsScreen() throws Exception {
		MainActivity activity = startMain();
		ListView filter = (ListView) activity.findViewById(R.id.lvNewsFilter);
		activity.findViewById(R.id.tvNewsFilter).performClick();
		waitUntil("the categories", () -> filter.getChildCount() == 4);
		// The taps check Академия, add Клуб and uncheck Академия, leaving only Клуб checked.
		tapRow(filter, 3);
		tapRow(filter, 1);
		tapRow(filter, 3); // now only Клуб
		assertChecked(filter, false, true, false, false);

		// A second main screen must show the same checks, so the choice outlives the first
		// activity.
		MainActivity again = startMain();
		final ListView filter2 = (ListView) again.findViewById(R.id.lvNewsFilter);
		final ListView list2 = (ListView) again.findViewById(R.id.lvNews);
		again.findViewById(R.id.tvNewsFilter).performClick();
		waitUntil("the categories", () -> filter2.getChildCount() == 4);
		assertChecked(filter2, false, true, false, false);
		// Клуб has 18 - 8 = 10 news. Scrolling to the end therefore cannot add rows, and the count
		// stays at 10.
		list2.setSelection(list2.getCount() - 1);
		waitUntil("club's 10 news", () -> list2.getCount() == 10 && onlyCategories(list2, 1));
	}

	@Test
	public void offlineShowsTheToastAndTheStoredNewsOnce() throws Exception {
		MainActivity activity = startMain();
		final ListView list = (ListView) activity.findViewById(R.id.lvNews);
		waitUntil("the first page", () -> list.getCount() == 10);
		list.setSelection(9);
		waitUntil("all 30 news", () -> list.getCount() == 30);

		// the network goes away
		System.setProperty("club.server", "http://127.0.0.1:1");
		ServerEngine.getInstance().isOnline = false;
		// With the engine marked offline and holding no news list, the 30 rows asserted next are
		// the ones stored while the first screen loaded.
		ServerEngine.getInstance().newsItems = null;
		ShadowToast.reset();
		MainActivity again = startMain();
		assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
		final ListView stored = (ListView) again.findViewById(R.id.lvNews);
		assertEquals(30, stored.getCount());
		assertTrue(texts(stored).contains(NEWEST));

		ShadowToast.reset();
		// Scrolling to the last stored row asks for more and shows the network toast again.
		stored.setSelection(29);
		idle();
		assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleShowsDateTitleTextPictureGalleryAndShares() throws Exception {
		final NewsItemInfo[] expected = new NewsItemInfo[1];
		MainActivity activity = startMain();
		// Article 30 is fetched directly, and the reply is what the drawn header is checked
		// against.
		ServerEngine.getNewsByID(30, "", new CustomOnListener() {
			@Override
			public void OnNewsItemInfo(NewsItemInfo info) {
				expected[0] = info;
			}
		});
		final View header = openNewest(activity);
		// The gallery of 3 being drawn shows that the article reply has reached the screen as
		// well.
		waitUntil("the article", () -> expected[0] != null && ((RecyclerView) header.findViewById(R.id.recycler)).getChildCount() == 3);
		NewsItemInfo info = expected[0];

		assertEquals(UtilsLib.TimeConverter(info.getDate_news()), text(header, R.id.textViewNewsDate));
		assertEquals(NEWEST, text(header, R.id.textViewNewsTitle));
		// The HTML given to the WebView must be a full page that holds the article text and no
		// leftover {news_info} placeholder.
		String html = shadowOf((WebView) header.findViewById(R.id.wVNewsText)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<body>") && html.contains(info.getTextnews()) && !html.contains("{news_info}"));
		ImageView picture = (ImageView) header.findViewById(R.id.imageViewNews);
		// The picture is identified by the URL stored under Constants.TAG_URL, not by any loaded
		// bitmap.
		assertEquals(info.getPics_full(), picture.getTag(Constants.TAG_URL));
		assertEquals(View.VISIBLE, header.findViewById(R.id.llRecycler).getVisibility());

		RecyclerView gallery = (RecyclerView) header.findViewById(R.id.recycler);
		for (int i = 0; i < 3; i++)
			assertEquals(info.gallery.get(i).name_file_max, gallery.getChildAt(i).findViewById(R.id.galleryImage).getTag(Constants.TAG_URL));
		// Tapping the third gallery image puts that image's full-size file into the main picture.
		gallery.getChildAt(2).findViewById(R.id.galleryImage).performClick();
		assertEquals(info.gallery.get(2).name_file_max, picture.getTag(Constants.TAG_URL));

		header.findViewById(R.id.shareLayout).performClick();
		idle();
		// The share dialog is found by the fragment tag "1".
		DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
		ListView rows = (ListView) share.getDialog().findViewById(R.id.list_time);
		assertEquals("[Поделиться, VK, Facebook, Google+, Twitter, Закрыть]", texts(rows).toString());
		// Row 0 is the title and row 1 is VK, so row 2 is Facebook. Its tap opens the article's
		// Facebook share URL with ACTION_VIEW.
		tapRow(rows, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(info.socialNetwork.shareurl_fb, intent.getDataString());
	}

	@Test
	public void articleTravelsWholeInAParcel() throws Exception {
		startMain();
		final NewsItemInfo[] got = new NewsItemInfo[1];
		ServerEngine.getNewsByID(30, "", new CustomOnListener() {
			@Override
			public void OnNewsItemInfo(NewsItemInfo info) {
				got[0] = info;
			}
		});
		waitUntil("the article", () -> got[0] != null);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(got[0], 0);
		// The position is rewound to 0 after writing; otherwise reading would start at the end of
		// the data.
		parcel.setDataPosition(0);
		NewsItemInfo copy = parcel.readParcelable(NewsItemInfo.class.getClassLoader());
		assertEquals(got[0].getTextnews(), copy.getTextnews());
		assertEquals(got[0].getPics_full(), copy.getPics_full());
		assertEquals(got[0].socialNetwork.shareurl_vk, copy.socialNetwork.shareurl_vk);
		assertEquals(3, copy.gallery.size());
		assertEquals(got[0].gallery.get(2).name_file_max, copy.gallery.get(2).name_file_max);
	}

	@Test
	public void commentTreeExpandsPostsAndReplies() throws Exception {
		MainActivity activity = startMain();
		// A signed-in member is set, so posting opens the comment dialog instead of the login
		// screen.
		FenvobexApp.socialEngine.setSc_user(member());
		NewsInfoFragment.menu = null; // as in a new process: no article has had a menu yet
		View header = openNewest(activity);
		final TreeViewList tree = (TreeViewList) activity.findViewById(R.id.commentsListView);
		waitUntil("the comments", () -> treeAdapter(tree) != null && treeAdapter(tree).getCount() == 3);
		CommentTreeViewAdapter adapter = treeAdapter(tree);
		// The article header fills the view, and rows can only be found among drawn children, so
		// the list is scrolled to the comments first.
		scrollToComments(tree);
		// roots newest first, the reply under its root
		assertEquals(0, positionOf(tree, "Главное, чтобы Крылов был в форме."));
		assertEquals(1, positionOf(tree, "Ждём победы, вся трибуна будет синей!"));
		assertEquals(2, positionOf(tree, "Придём всей семьёй."));
		// Adapter position 1 is a root at level 0, and its reply at position 2 is at level 1.
		assertEquals(0, adapter.getTreeNodeInfo(1).getLevel());
		assertEquals(1, adapter.getTreeNodeInfo(2).getLevel());
		assertTrue(texts(rowOf(tree, "Придём всей семьёй.")).contains("Анна Кравцова"));

		// Tapping expandLayout on the root collapses it, hiding its reply and taking the count
		// from 3 to 2. A second tap expands it again.
		rowOf(tree, "Ждём победы, вся трибуна будет синей!").findViewById(R.id.expandLayout).performClick();
		idle();
		assertEquals(2, adapter.getCount());
		assertFalse(texts(tree).contains("Придём всей семьёй."));
		rowOf(tree, "Ждём победы, вся трибуна будет синей!").findViewById(R.id.expandLayout).performClick();
		idle();
		assertEquals(3, adapter.getCount());

		header.findViewById(R.id.postCommentLayout).performClick();
		post("Новый комментарий болельщика");
		// The condition scrolls on every poll, because new rows may be laid out beyond the drawn
		// children.
		waitUntil("the new comment", () -> scrollToComments(tree) && texts(tree).contains("Новый комментарий болельщика"));

		rowOf(tree, "Главное, чтобы Крылов был в форме.").findViewById(R.id.replyLayout).performClick();
		post("Ответ Олегу");
		waitUntil("the reply", () -> scrollToComments(tree) && texts(tree).contains("Ответ Олегу"));
		int replyRow = positionOf(tree, "Ответ Олегу");
		// A reply is inserted directly below the comment it answers, one level deeper.
		assertEquals(positionOf(tree, "Главное, чтобы Крылов был в форме.") + 1, replyRow);
		assertEquals(1, treeAdapter(tree).getTreeNodeInfo(replyRow).getLevel());

		// the comment dialog of the news screen publishes too
		PostCommentDialog publish = new PostCommentDialog();
		// The dialog's target is the news fragment in the tab container, so a post goes to the
		// open article.
		publish.setTargetFragment(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent), 0);
		publish.show(activity.getSupportFragmentManager(), "post");
		idle();
		post("Через диалог публикации");
		waitUntil("the published comment", () -> scrollToComments(tree) && texts(tree).contains("Через диалог публикации"));

		// signed out: the login screen
		FenvobexApp.socialEngine.setSc_user(null);
		// With no user set, the post button starts LoginActivity instead of opening a dialog.
		header.findViewById(R.id.postCommentLayout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineArticleOffersNoShare() {
		MainActivity activity = startMain();
		final ListView list = (ListView) activity.findViewById(R.id.lvNews);
		waitUntil("the news", () -> texts(list).contains(NEWEST));
		ServerEngine.getInstance().isOnline = false;
		View header = openNewest(activity);
		header.findViewById(R.id.shareLayout).performClick();
		idle();
		// While offline, tapping share opens no dialog with tag "1".
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("1"));
	}

	/** An article without comments: the server's reply has no rows, and the list comes back empty. */
	@Test
	public void articleWithoutCommentsGetsAnEmptyList() {
		startMain();
		List<List<CommentItem>> got = new ArrayList<>();
		ServerEngine.getInstance().getComments(0, 20, "news", 1, "", new CustomOnListener() {
			@Override
			public void OnComments(ArrayList<CommentItem> comments) {
				got.add(comments);
			}
		});
		// Exactly one callback must arrive, and its list must be empty rather than null.
		waitUntil("the empty list", () -> got.size() == 1 && got.get(0).isEmpty());
	}

	// --- helpers

	private View openNewest(MainActivity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.lvNews);
		waitUntil("the news", () -> texts(list).contains(NEWEST));
		tapRow(list, 0);
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof NewsInfoFragment);
		TreeViewList tree = (TreeViewList) activity.findViewById(R.id.commentsListView);
		// Child 0 of the comment tree is the article header, which holds the date, title, text,
		// gallery and buttons.
		return tree.getChildAt(0);
	}

	/** Scrolls the article away, so that the comments show. */
	private boolean scrollToComments(TreeViewList tree) {
		// Position getHeaderViewsCount() is the first comment, so selecting it scrolls the article
		// header away. Returning true lets waitUntil conditions chain it with &&.
		tree.setSelection(tree.getHeaderViewsCount());
		idle();
		return true;
	}

	private void post(String text) {
		// The newest alert dialog is taken to be the comment dialog just opened. Its first
		// EditText gets the text, and the positive button sends it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static CommentTreeViewAdapter treeAdapter(TreeViewList tree) {
		// The tree has no adapter until the comments arrive, and waitUntil keeps polling on null.
		if (tree.getAdapter() == null)
			return null;
		// A ListView with header views wraps its adapter, so the comment adapter is unwrapped from
		// HeaderViewListAdapter.
		android.widget.HeaderViewListAdapter wrapper = (android.widget.HeaderViewListAdapter) tree.getAdapter();
		return (CommentTreeViewAdapter) wrapper.getWrappedAdapter();
	}

	private void tapRow(ListView list, int position) {
		// Child indices count from the first visible row, so the row at position must be drawn or
		// the clicked view is null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The row of a news, scrolled into view. */
	private View newsRow(ListView list, String title) {
		NewsAdapter adapter = (NewsAdapter) list.getAdapter();
		// If several items share the title, the last match decides the scroll position. The idle
		// lets the list lay out before it is searched.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).getTitlenews().equals(title))
				list.setSelection(i);
		idle();
		return rowOf(list, title);
	}

	private static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		// Fails with the visible texts, to show what was drawn instead.
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	private static int positionOf(TreeViewList tree, String text) {
		for (int i = 0; i < tree.getChildCount(); i++)
			if (texts(tree.getChildAt(i)).contains(text))
				return tree.getFirstVisiblePosition() + i - tree.getHeaderViewsCount();
		// Returns -1 when no drawn row shows the text.
		return -1;
	}

	private static boolean onlyCategories(ListView list, Integer... cats) {
		Set<Integer> allowed = new HashSet<Integer>(java.util.Arrays.asList(cats));
		NewsAdapter adapter = (NewsAdapter) list.getAdapter();
		// An empty adapter returns true, so conditions that use this helper also check the row
		// count.
		for (int i = 0; i < adapter.getCount(); i++)
			if (!allowed.contains(adapter.getItem(i).getCatnews()))
				return false;
		return true;
	}

	private static void assertChecked(ListView filter, boolean... checked) {
		List<Boolean> shown = new ArrayList<Boolean>();
		List<Boolean> wanted = new ArrayList<Boolean>();
		for (int i = 0; i < checked.length; i++) {
			// The visible check mark stands for the checked state. Only the first checked.length
			// drawn rows are compared, and comparing whole lists reports the full pattern on
			// failure.
			shown.add(filter.getChildAt(i).findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE);
			wanted.add(checked[i]);
		}
		assertEquals(wanted, shown);
	}

}

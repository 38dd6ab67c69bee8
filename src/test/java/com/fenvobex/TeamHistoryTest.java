/*
 * Robolectric tests that drive MainActivity through the Team and History tabs: each test starts a
 * fresh activity, opens a tab, waits for its list to fill, then taps rows and checks the texts of
 * the page that replaces the list. openList stores the activity in the field main, and text() and
 * title() read from that field, so openList must run before either of them. Besides the happy
 * paths, the tests check that the loading dialog closes when the activity is destroyed mid-load,
 * and that an unknown player id brings up an error alert that leads back to the list.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvobex.activity.MainActivity;
import com.fenvobex.fragments.PlayerInfoFragment;
import com.fenvobex.fragments.TeamHistoryInfoFragment;
import com.fenvobex.models.HistoryItem;
import com.fenvobex.models.TeamItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Team tab (players by role, a player's page with his stats table) and the History tab (periods,
 * a period's page).
 */
public class TeamHistoryTest extends ClubTestBase {

	/**
	 * Assigned only by openList; text() and title() dereference it, so calling them earlier fails
	 * with a NullPointerException.
	 */
	private MainActivity main;

	/**
	 * Starts a new activity and taps the tab with the given tag. It then polls until the adapter
	 * counts more entries than the list's header views, which means at least one real row has
	 * arrived. When headers exist, getAdapter returns the wrapping HeaderViewListAdapter, whose
	 * count includes them.
	 */
	private ListView openList(String tag, int listId) {
		main = startMain();
		openTab(main, tag);
		final ListView list = (ListView) main.findViewById(listId);
		waitUntil("list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * A stats cell is either a TextView itself or a layout that holds one with id turnamentTitle,
	 * so both kinds of column read the same way.
	 */
	private static String cell(TableRow row, int i) {
		View v = row.getChildAt(i);
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.turnamentTitle))).getText().toString();
	}

	private String title() {
		return main.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void teamByRoleThenPlayerPage() {
		ListView list = openList("team", R.id.playersListView);
		assertEquals("Состав команды сезона 2013-2014", text(R.id.teamMembersTitle));

		// Role headers in the order the fragment groups them, each shown above the first of its role.
		Adapter players = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Collects each role header that is visible; the adapter shows a header only on the first
		// player of a role.
		List<String> headers = new ArrayList<>();
		// Stays -1 until Крылов is found, and is later used as a position in the unwrapped
		// adapter.
		int krylov = -1;
		for (int i = 0; i < players.getCount(); i++) {
			// With a null convertView each row is inflated anew, so the header's visibility
			// reflects that position alone.
			TextView header = (TextView) players.getView(i, null, list).findViewById(R.id.player_list_header_title);
			if (header.getVisibility() == View.VISIBLE)
				headers.add(header.getText().toString());
			if ("Крылов".equals(((TeamItem) players.getItem(i)).lname))
				krylov = i;
		}
		assertEquals(16, players.getCount());
		assertEquals(Arrays.asList("Вратари", "Защитники", "Полузащитники", "Нападающие"), headers);
		// birth dates come with a two-digit year, of this century or the last
		((TeamItem) players.getItem(0)).date_birth = "05.03.04";
		assertEquals("05 марта 2004", ((TextView) players.getView(0, null, list).findViewById(R.id.playerBirthDate)).getText().toString());
		assertEquals("18 апреля 1996", ((TextView) players.getView(krylov, null, list).findViewById(R.id.playerBirthDate)).getText().toString());

		// The unwrapped adapter's positions skip the header views, while ListView clicks count
		// them; adding getHeaderViewsCount aims the click at Крылов's row.
		int pos = krylov + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// The name field stays empty until the player's data has loaded and been bound.
		waitUntil("player page", () -> text(R.id.playerNameInfo).length() > 0);
		assertEquals("№9", text(R.id.playerNumbInfo));
		assertEquals("Денис Михайлович Крылов", text(R.id.playerNameInfo));
		assertEquals("Денис Крылов", title());
		assertEquals("18 апреля 1996", text(R.id.playerBirthDateInfo));
		assertEquals("Рост: 183.0 см.", text(R.id.playerHieghtInfo));
		assertEquals("Вес: 78.0", text(R.id.playerWeightInfo));
		assertEquals("Гражданство: Россия", text(R.id.playerNationalityInfo));
		assertEquals("Место рождения: Зареченск", text(R.id.playerBirthPlaceInfo));
		assertTrue(text(R.id.playerInTeamPeriodInfo).startsWith("В клубе с 2019 года"));
		assertEquals("Лучший бомбардир Высшей лиги 2025", text(R.id.playerChampsInfo).trim());

		// One column per tournament of turnlist, one row per season: matches and goals.
		TableLayout table = (TableLayout) main.findViewById(R.id.playerStatsTableLayout);
		// Three rows: the heading row plus one row per season.
		assertEquals(3, table.getChildCount());
		TableRow head = (TableRow) table.getChildAt(0), first = (TableRow) table.getChildAt(1), last = (TableRow) table.getChildAt(2);
		assertEquals(3, head.getChildCount());
		assertEquals("Сезоны", cell(head, 0));
		// The two tournament columns carry distinct, non-empty titles.
		assertTrue(cell(head, 1).length() > 0 && !cell(head, 1).equals(cell(head, 2)));
		// Seasons run in ascending order of their labels.
		assertTrue(cell(first, 0).compareTo(cell(last, 0)) < 0);
		// Each cell is matches, four spaces, then goals: "26    14" is 26 matches and 14 goals in
		// the first season's first tournament.
		assertEquals(Arrays.asList("26    14", "3    2", "16    9", "2    1"),
				Arrays.asList(cell(first, 1), cell(first, 2), cell(last, 1), cell(last, 2)));
	}

	/** Ерёмин, born in 2003, played only in the first tournament one season, only in the second the next. */
	@Test
	public void playerPageYearAndStatsOfEachSeason() {
		ListView list = openList("team", R.id.playersListView);
		// Starts past the header views, because this adapter is the wrapped one and its positions
		// include them.
		int pos = list.getHeaderViewsCount();
		while (!"Ерёмин".equals(((TeamItem) list.getAdapter().getItem(pos)).lname))
			pos++;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		waitUntil("player page", () -> text(R.id.playerNameInfo).length() > 0);
		assertEquals("03 марта 2003", text(R.id.playerBirthDateInfo));
		TableLayout table = (TableLayout) main.findViewById(R.id.playerStatsTableLayout);
		TableRow first = (TableRow) table.getChildAt(1), last = (TableRow) table.getChildAt(2);
		// A tournament a player missed that season shows "0    0" instead of an empty cell.
		assertEquals(Arrays.asList("2    0", "0    0", "0    0", "1    0"),
				Arrays.asList(cell(first, 1), cell(first, 2), cell(last, 1), cell(last, 2)));
	}

	/** The screen goes (here with its activity) before the team list or a player's page has loaded. */
	@Test
	public void leavingWhileLoadingClosesTheDialog() {
		MainActivity first = startMain();
		// Clicks the tab directly rather than through openTab, so nothing waits and the team list
		// is still loading.
		first.findViewById(R.id.tabs).findViewWithTag("team").performClick();
		// Taken right after the click, this is the dialog shown while the list loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
		// Lets the pending work run after the destroy; the dialog must already be dismissed, not
		// left showing over a dead window.
		idle();
		assertFalse(loading.isShowing());

		ListView list = openList("team", R.id.playersListView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Runs the player fragment's transaction at once, so its loading dialog exists before it
		// is fetched as the latest dialog.
		main.getSupportFragmentManager().executePendingTransactions();
		loading = ShadowDialog.getLatestDialog();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void unknownPlayerShowsErrorAndGoesBack() {
		openList("team", R.id.playersListView);
		Bundle args = new Bundle();
		// An id with no player behind it, so loading the page fails.
		args.putInt("player_id", 999);
		main.showFragment(Fragment.instantiate(main, PlayerInfoFragment.class.getName(), args));
		final String error = main.getString(R.string.sorry_an_error_occured);
		// Polls until the newest alert carries the localized error message.
		waitUntil("error alert", () -> error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After OK, no back stack entry is left and the team list is visible again.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(main.findViewById(R.id.playersListView).isShown());
	}

	@Test
	public void historyListThenEntry() {
		ListView list = openList("history", R.id.historyListView);
		// Six adapter entries; the same adapter serves both getView and getItem below, so position
		// 1 names the same period in both.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("История", title());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1946-1965", ((TextView) row.findViewById(R.id.teamHistoryTitle)).getText().toString());

		// Read before the click so the page's text and image can be compared with the entry that
		// was tapped.
		HistoryItem item = (HistoryItem) list.getAdapter().getItem(1);
		list.performItemClick(row, 1, 1);
		idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(shown instanceof TeamHistoryInfoFragment);
		assertEquals("1946-1965", text(R.id.teamHistoryTitleInfo));
		assertEquals(item.yeardetail_longtext, text(R.id.teamHistoryTextInfo));
		assertTrue(item.yeardetail_longtext.contains("построила стадион"));
		// The page receives the period's large image URL as its imgUrl argument.
		assertEquals(item.yeardetail_largeimage, shown.getArguments().getString("imgUrl"));
		assertEquals("1946-1965", title());

		// Going back restores both the list and the tab's title.
		main.onBackPressed();
		idle();
		assertEquals("История", title());
		assertTrue(main.findViewById(R.id.historyListView).isShown());
	}
}

/*
 * Exercises the Matches tab through its three pages, chosen with the tab fragment's action-bar
 * tabs: page 0 shows a season as a calendar or, through the menu action, as a list; page 1 shows
 * the tournament tables; page 2 shows the live match and its comments. Each page shows one child
 * fragment in its own view, reached with child(), while match screens replace the main content,
 * reached with screen(). holdRequests and release park AsyncTask's serial executor so that replies
 * arrive late, and seasons are computed here as starting in June.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.activity.GalleryGridViewActivity;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.VideoFullActivity;
import com.fenvobex.adapters.CalendarAdapter;
import com.fenvobex.adapters.MatchCalendarAdapter;
import com.fenvobex.adapters.PagerAdapterEvents;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.fragments.CommentMatchFragment;
import com.fenvobex.fragments.MatchCTFragments;
import com.fenvobex.fragments.MatchInfoFragment;
import com.fenvobex.fragments.MatchInfoFullFragment;
import com.fenvobex.fragments.TabMatchFragment;
import com.fenvobex.fragments.TablesFragments;
import com.fenvobex.fragments.ViewMatchOnlineFragment;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.models.SocialUser;
import com.fenvobex.server.ImagesEngine;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.stub.ClubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Matches tab: calendar and list of a season, the match screens, the tournament tables and the
 * live match with its comments, against the stand-in server's seed (seasons of last year and this
 * year; 26 matches from 420 days ago to 45 days ahead, today's live; matches 119 and 121 with a
 * video, four photos and a press conference; tables 1-3).
 */
public class MatchesTest extends ClubTestBase {

	@Test
	public void calendarAndListPageThroughSeasonsAndOpenMatches() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		// waitForList returns only after the calendar's ListView has laid out rows, so the rows
		// can be read straight away.
		final ListView list = waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		TextView season = (TextView) child(page).getView().findViewById(R.id.tvSeason);
		waitUntil("the season", () -> season.getText().toString().equals("Сезон " + season(0)));
		// Every match shown must fall on or after June 1 of the first year of the current season.
		final long seasonStart = seasonStart(0);
		List<MatchItem> shown = shownMatches(list);
		assertFalse(shown.isEmpty());
		for (MatchItem m : shown)
			assertTrue(m.getDate_match_epoch().getTime() >= seasonStart);

		// back a season: last season's matches come in; forward: this season's only
		child(page).getView().findViewById(R.id.llStr_l).performClick();
		// The season label changes as soon as it is tapped, before the matches arrive, so only the
		// matches are waited for.
		assertEquals("Сезон " + season(-1), season.getText().toString());
		waitUntil("last season", () -> shownMatches(list).get(0).getDate_match_epoch().getTime() < seasonStart);
		child(page).getView().findViewById(R.id.llStr_r).performClick();
		assertEquals("Сезон " + season(0), season.getText().toString());
		waitUntil("this season again", () -> shownMatches(list).get(0).getDate_match_epoch().getTime() >= seasonStart);
		// pull to refresh
		((MatchCTFragments.MatchCalendarFragment) child(page)).onRefresh();
		// onRefresh keeps the SwipeRefreshLayout spinning until the reply comes; after that, the
		// same season must show the same number of matches.
		waitUntil("refreshed", () -> !((SwipeRefreshLayout) child(page).getView().findViewById(R.id.refresh)).isRefreshing());
		assertEquals(shown.size(), shownMatches(list).size());

		// A played match, one with is_new false, opens MatchInfoFullFragment in the main content.
		tapCalendarMatch(list, m -> !m.is_new());
		assertTrue(screen(main) instanceof MatchInfoFullFragment);
		// popBackStackImmediate returns to the Matches page at once, so the next menu action finds
		// it.
		main.getSupportFragmentManager().popBackStackImmediate();
		idle();

		// the page's menu action: the list with month headers, and back
		select(main, 0);
		final ListView table = waitForList(page, MatchCTFragments.MatchTableFragment.class);
		View first = table.getChildAt(0);
		// The first row starts a month, so its header with the month title is visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.header).getVisibility());
		// The title must end in a four-digit year made from the two characters at index 6-7 of the
		// first match's date string, so a date ending in .14 expects a title ending in 2014.
		assertTrue(text(first, R.id.monthTitle).endsWith(" 20" + ServerEngine.getInstance().matches.get(0).getDate_match().substring(6, 8)));
		// The index of the first upcoming match in ServerEngine's list is used as its row, so the
		// list must keep the order of that list.
		int upcoming = 0;
		while (!ServerEngine.getInstance().matches.get(upcoming).is_new())
			upcoming++;
		// setSelection brings the row into view; performItemClick needs its child view, found by
		// subtracting the first visible position.
		table.setSelection(upcoming);
		idle();
		table.performItemClick(table.getChildAt(upcoming - table.getFirstVisiblePosition()), upcoming, upcoming);
		idle();
		// An upcoming match opens MatchInfoFragment, the screen without a result.
		assertTrue(screen(main) instanceof MatchInfoFragment);
		main.getSupportFragmentManager().popBackStackImmediate();
		idle();
		// The same menu action, selected again, switches the page back to the calendar.
		select(main, 0);
		waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
	}

	@Test
	public void upcomingMatchScreenWithLogosCached() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		// The predicate takes the first upcoming match found, scrolling through the calendar one
		// month at a time.
		MatchItem match = tapCalendarMatch(waitForList(page, MatchCTFragments.MatchCalendarFragment.class), m -> m.is_new());
		View v = screen(main).getView();
		assertTrue(screen(main) instanceof MatchInfoFragment);
		assertEquals(match.getName_team_left_match(), text(v, R.id.tvMatchTeamLeft));
		assertEquals(match.getName_team_right_match(), text(v, R.id.tvMatchTeamRight));
		assertEquals(match.getDate_match(), text(v, R.id.tvMatchDate));
		assertEquals(match.getTime_match(), text(v, R.id.tvMatchTime));
		// An upcoming match has no score, so both score fields are empty.
		assertEquals("", text(v, R.id.tvMatchScoreLeft) + text(v, R.id.tvMatchScoreRight));
		// The match detail comes in a later request, and the referee field filling in marks its
		// arrival.
		waitUntil("the match detail", () -> text(v, R.id.tvMArbitr).equals("Алексей Судейкин"));
		// The temperature is shown as digits followed by °C.
		assertTrue(text(v, R.id.tvMTemperature).matches("\\d+°C"));
		assertFalse(text(v, R.id.tvMStadium).isEmpty());
		assertEquals(match.getName_comp(), text(v, R.id.tvMLiga));
		// the logos come through ImagesEngine and stay in the database cache
		waitUntil("the logos cached", () -> DatabaseHelper.getInstance().getImgCache(match.getTeam_left_logo()) != null
				&& DatabaseHelper.getInstance().getImgCache(match.getTeam_right_logo()) != null);
	}

	/** An image asked for after the loader's last look at its queue, before it reports back, loads too. */
	@Test
	public void imageQueuedWhileTheLoaderFinishesStillLoads() throws Exception {
		MainActivity main = startMain();
		String logos = "http://127.0.0.1:" + server.getPort() + "/img/logo/";
		ImageView first = new ImageView(main), second = new ImageView(main);
		// The first request starts the image loader's work on AsyncTask's serial executor.
		ImagesEngine.getInstance().getImage(logos + "1.png", first);
		CountDownLatch loaded = new CountDownLatch(1);
		// The marker task runs after the work queued ahead of it; the main looper is not idled
		// meanwhile, so the loader's report to the main thread is still waiting when the second
		// image is asked for.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		ImagesEngine.getInstance().getImage(logos + "2.png", second);
		// Both views must end up with a drawable, the second one included.
		waitUntil("both images", () -> first.getDrawable() != null && second.getDrawable() != null);
	}

	@Test
	public void playedMatchScreenWithPagesAndGallery() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		ListView list = waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		MatchItem match = tapCalendarMatch(list, m -> m.getId_match() == 121);
		assertNotNull(match);
		View v = screen(main).getView();
		// The full match screen writes the date as a zero-padded day, the month's name and the
		// year, so day 5 gives 05.
		String[] months = { "января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря" };
		Calendar at = Calendar.getInstance();
		at.setTime(match.getDate_match_epoch());
		assertEquals(String.format("%02d %s %d", at.get(Calendar.DAY_OF_MONTH), months[at.get(Calendar.MONTH)], at.get(Calendar.YEAR)),
				text(v, R.id.tvMatchDate));
		final ViewPager pager = (ViewPager) v.findViewById(R.id.fma_match_info_pager);
		// The pager holds three pages, the match record, the line-ups and the press conference,
		// each tagged with its position.
		waitUntil("the three pages", () -> pager.getAdapter() != null && pager.getChildCount() == 3);
		assertEquals("Алексей Судейкин", text(v, R.id.tvMArbitr));
		// The pager opens on the middle page, the line-ups.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((ViewGroup) pageTagged(pager, 0).findViewById(R.id.llStenograma)).getChildCount() > 0);
		View lineUps = pageTagged(pager, 1);
		assertEquals(match.getName_team_left_match(), text(lineUps, R.id.tvProtocolTeam1));
		assertTrue(((ViewGroup) lineUps.findViewById(R.id.match_protocol_table1)).getChildCount() >= 10);
		assertNotNull(pageTagged(pager, 2).findViewById(R.id.wVPressConf));

		// the gallery row: the video first, then the four photos
		RecyclerView recycler = (RecyclerView) v.findViewById(R.id.recycler);
		// There are five gallery items: the video at position 0 and four photos after it.
		assertEquals(5, recycler.getAdapter().getItemCount());
		// The item is clicked through a freshly bound holder, so its position does not have to be
		// on screen.
		clickGalleryItem(recycler, 0);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoFullActivity.class.getName(), video.getComponent().getClassName());
		// The video intent carries the file's URL under name_file_m4v_url.
		assertTrue(video.getStringExtra("name_file_m4v_url").endsWith("/video/match_121.mp4"));
		// A photo opens GalleryGridViewActivity, whose grid holds all four photos of the match.
		clickGalleryItem(recycler, 2);
		Intent photos = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryGridViewActivity.class.getName(), photos.getComponent().getClassName());
		GalleryGridViewActivity gallery = Robolectric.buildActivity(GalleryGridViewActivity.class, photos).setup().get();
		idle();
		assertEquals(4, ((GridView) gallery.findViewById(R.id.galleryGrid)).getAdapter().getCount());
	}

	@Test
	public void tournamentTablesChosenFromTheServersList() throws Exception {
		MainActivity main = startMain();
		// Page 1 starts on the first table of the server's list.
		Fragment page = openPage(main, 1);
		waitUntil("the first table", () -> child(page) instanceof TablesFragments.TableUkrainianMainChampFragment
				&& text(child(page).getView(), R.id.tournamentTableTitle).equals("Высшая лига"));
		select(main, 0);
		waitUntil("the list of tables", () -> dialog(page, "tables") != null);
		// The list of tables is a dialog fragment tagged tables, and its ListView has the id
		// list_time.
		ListView rows = (ListView) dialog(page, "tables").getDialog().findViewById(R.id.list_time);
		assertTrue(texts(rows).containsAll(java.util.Arrays.asList("Высшая лига", "Молодёжное первенство", "Первенство U-19")));
		// row 0 is the dialog's header
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		idle();
		// Tapping row 3, the third table, swaps the child fragment for the U-19 table fragment.
		waitUntil("the U-19 table", () -> child(page) instanceof TablesFragments.TableUkrainianYouthChampU19Fragment
				&& text(child(page).getView(), R.id.tournamentTableTitle).equals("Первенство U-19"));
		select(main, 0);
		// The second time, the wait also requires the dialog to be showing, not only to be found
		// under its tag.
		waitUntil("the list of tables", () -> dialog(page, "tables") != null && dialog(page, "tables").getDialog().isShowing());
		rows = (ListView) dialog(page, "tables").getDialog().findViewById(R.id.list_time);
		// Row 2 is the second table of the list.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		waitUntil("the youth table", () -> child(page) instanceof TablesFragments.TableUkrainianYouthChampFragment
				&& text(child(page).getView(), R.id.tournamentTableTitle).equals("Молодёжное первенство"));
	}

	@Test
	public void liveMatchEventsAutoRefreshAndComments() throws Exception {
		MainActivity main = startMain();
		Fragment page = openLiveEvents(main);
		View v = child(page).getView();
		final ListView events = (ListView) v.findViewById(R.id.match_events_info_listView);
		assertEquals("Фенвобекс", text(v, R.id.tvMatchTeamLeft));
		// a row of an event without an icon, drawn in the row of one with an icon, shows none
		List<String> iconed = java.util.Arrays.asList("гол", "замена", "желтая карточка", "красная карточка");
		// The events list has header views, so the test asks the adapter wrapped by
		// HeaderViewListAdapter for rows directly.
		Adapter rows = ((HeaderViewListAdapter) events.getAdapter()).getWrappedAdapter();
		// withIcon and without end up as the last row of each kind; the check below needs one row
		// of each.
		int withIcon = -1, without = -1;
		for (int i = 0; i < rows.getCount(); i++)
			if (iconed.contains(((MatchOnlineItem) rows.getItem(i)).getAction_name()))
				withIcon = i;
			else
				without = i;
		// A row drawn for an event with an icon and then passed as convertView for an event
		// without one must come back with no icon background.
		View reused = rows.getView(withIcon, null, events);
		assertNotNull(reused.findViewById(R.id.icon).getBackground());
		assertNull(rows.getView(without, reused, events).findViewById(R.id.icon).getBackground());
		// The live match's left score shows digits.
		assertTrue(text(v, R.id.tvMatchScoreLeft).matches("\\d+"));
		waitUntil("the header's logos", () -> ((ImageView) v.findViewById(R.id.ivMatchLogoLeft)).getDrawable() != null
				&& ((ImageView) v.findViewById(R.id.ivMatchLogoRight)).getDrawable() != null);

		View toggle = v.findViewById(R.id.autoRefreshLayout);
		// Turning auto-refresh on paints the toggle in the theme's orange and its text white.
		toggle.performClick();
		assertEquals(main.getResources().getColor(R.color.theme_orange), ((ColorDrawable) toggle.getBackground()).getColor());
		assertEquals(main.getResources().getColor(R.color.white), ((TextView) v.findViewById(R.id.tvAutoUpdate)).getCurrentTextColor());
		// Each reload puts a new adapter object on the list, so comparing references tells whether
		// a reload happened.
		final Object before = events.getAdapter();
		// idleFor moves the main looper's clock 61 seconds, past the one-minute period, and runs
		// whatever came due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitUntil("the reload a minute later", () -> events.getAdapter() != before);
		// Turning auto-refresh off paints the toggle white again and stops the reloads: after
		// another 61 seconds the adapter is still the same object.
		toggle.performClick();
		assertEquals(main.getResources().getColor(R.color.white), ((ColorDrawable) toggle.getBackground()).getColor());
		final Object after = events.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		idle();
		assertTrue(events.getAdapter() == after);

		// The refresh-frequency dialog is a fragment tagged 1 in the child's fragment manager.
		v.findViewById(R.id.refreshFrequencyLayout).performClick();
		idle();
		DialogFragment frequency = (DialogFragment) child(page).getFragmentManager().findFragmentByTag("1");
		assertTrue(frequency.getDialog().isShowing());
		// The adapter counts two rows more than the four frequency choices.
		assertEquals(4, ((ListView) frequency.getDialog().findViewById(R.id.list_time)).getAdapter().getCount() - 2);
		frequency.dismiss();
		idle();

		// the page's menu action: the comments of the live match
		select(main, 0);
		waitUntil("the comments", () -> child(page) instanceof CommentMatchFragment
				&& texts(child(page).getView().findViewById(R.id.match_comments_listView)).contains("Давай, Фенвобекс!"));
		View comments = child(page).getView();
		// Signed out, a tap to comment starts LoginActivity.
		comments.findViewById(R.id.commentLayout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Once a member with a real session is signed in, the same tap opens an alert with a text
		// field for the comment.
		FenvobexApp.socialEngine.setSc_user(member());
		comments.findViewById(R.id.commentLayout).performClick();
		AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
		find(post.getWindow().getDecorView(), EditText.class).setText("Дожмём!");
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The posted comment appears in the list after the reply.
		waitUntil("the posted comment", () -> texts(child(page).getView().findViewById(R.id.match_comments_listView)).contains("Дожмём!"));
		// The same menu action switches back from the comments to the live events.
		select(main, 0);
		assertTrue(child(page) instanceof ViewMatchOnlineFragment);
	}

	@Test
	public void eachPageMenuHasItsActionThenTheAuthItem() throws Exception {
		MainActivity main = startMain();
		// Each page's own action is expected first in its menu and the auth item second.
		int[] actions = { R.id.itemMatchCalendar, R.id.itemMatchTable, R.id.itemMatchOnline };
		for (int i = 0; i < 3; i++) {
			// openPage opens the Matches tab again and selects page i.
			openPage(main, i);
			Menu menu = menu(main);
			assertEquals(actions[i], menu.getItem(0).getItemId());
			assertEquals(R.id.itemAuth, menu.getItem(1).getItemId());
		}
		// signed out: the login screen; signed in: the sign-out alert, which signs out
		select(main, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Setting a SocialUser, even an empty one, is enough for the auth item to ask to sign out.
		FenvobexApp.socialEngine.setSc_user(new SocialUser());
		select(main, 1);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// No activity was started: the alert came instead of the login screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(null, FenvobexApp.socialEngine.getSc_user());
	}

	@Test
	public void calendarPutsMatchesOnTheirDaysAndTakesTapsOnlyThere() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		ListView list = waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		// The calendar's first row is the month of the first match.
		View row = list.getChildAt(0);
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
		MatchItem first = ServerEngine.getInstance().matches.get(0);
		Calendar month = Calendar.getInstance();
		month.setTime(first.getDate_match_epoch());
		String[] names = { "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь" };
		assertEquals(names[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR), text(row, R.id.monthTitle));
		int day = month.get(Calendar.DAY_OF_MONTH);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and adding 5 modulo 7 gives the
		// blank cells before day 1: Monday (2) gives 0 and Sunday (1) gives 6.
		int offset = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7; // weeks start on Monday
		// The grid holds those blank cells plus one cell per day, so a 31-day month starting on a
		// Wednesday (offset 2) has 33 cells.
		assertEquals(offset + month.getActualMaximum(Calendar.DAY_OF_MONTH), days.getCount());
		assertEquals("1", text(grid.getChildAt(offset), R.id.tvCalendarDay));
		// The cell just before day 1 is blank.
		if (offset > 0)
			assertEquals("", text(grid.getChildAt(offset - 1), R.id.tvCalendarDay));
		// Day d sits at index offset + d - 1.
		View cell = grid.getChildAt(offset + day - 1);
		assertEquals(String.valueOf(day), text(cell, R.id.tvCalendarDay));
		// A match's day cell shows its score as left:right.
		assertEquals(first.getGoal_left() + ":" + first.getGoal_right(), text(cell, R.id.tvCalendarMatch));
		// a day without a match takes no tap
		int withMatch = 0;
		for (int p = 0; p < days.getCount(); p++) {
			// A cell takes taps exactly when it holds a match.
			assertEquals(days.getItem(p) != null, days.isEnabled(p));
			withMatch += days.isEnabled(p) ? 1 : 0;
		}
		assertTrue(days.isEnabled(offset + day - 1));
		// Fewer enabled cells than days proves that days without a match refuse taps.
		assertTrue(withMatch < days.getCount() - offset);

		// a calendar made while no matches are held takes them when they come
		ArrayList<MatchItem> loaded = ServerEngine.getInstance().matches;
		// With ServerEngine's list cleared, the new adapter starts empty and then gets the held
		// matches; it must end with as many rows as the calendar on screen.
		ServerEngine.getInstance().matches = null;
		MatchCalendarAdapter later = new MatchCalendarAdapter(child(page), 1);
		later.setMatchItems(loaded);
		assertEquals(list.getAdapter().getCount(), later.getCount());
	}

	/** The substitution's row names who came on; his own row goes, the other players' rows stay. */
	@Test
	public void lineUpShowsTheSubstituteOnlyInTheSubstitutionRow() throws Exception {
		MainActivity main = startMain();
		// A detail built by hand: player 7 has event 1 with numinout 18, player 9 only event 0,
		// and player 18 his own event 5 at the same time_event, 60.
		MatchDetailItem detail = new MatchDetailItem();
		detail.setJSON(new JSONObject("{cur_match: {ROW: {team_left: 1, team_right: 2, name_team_left: 'Фенвобекс', name_team_right: 'Гости'}},"
				+ " cur_match_events: {ROW: [{id_team: 1, num_player: 7, id_event: 1, numinout: 18, time_event: 60, lname: 'Соколов'},"
				+ " {id_team: 1, num_player: 9, id_event: 0, time_event: 0, lname: 'Крылов'},"
				+ " {id_team: 1, num_player: 18, id_event: 5, time_event: 60, lname: 'Зуев'}]}}"));
		// Position 1 of the pager adapter is the line-ups page.
		View lineUps = (View) new PagerAdapterEvents(main, detail).instantiateItem(new ViewPager(main), 1);
		ViewGroup rows = (ViewGroup) lineUps.findViewById(R.id.match_protocol_table1);
		// Three events give two rows, because player 18 appears only inside player 7's row.
		assertEquals(2, rows.getChildCount());
		assertEquals("№7 Соколов №18 Зуев", text(rows.getChildAt(0), R.id.tvProtocolNum) + " " + text(rows.getChildAt(0), R.id.tvProtocolName)
				+ " " + text(rows.getChildAt(0), R.id.tvProtocolNum2) + " " + text(rows.getChildAt(0), R.id.tvProtocolName2));
		assertEquals("№9 Крылов", text(rows.getChildAt(1), R.id.tvProtocolNum) + " " + text(rows.getChildAt(1), R.id.tvProtocolName));
	}

	/** Replies that come after the screen was left, or before the list's seasons, break nothing. */
	@Test
	public void slowRepliesAndSeasonsNotYetLoaded() throws Exception {
		MainActivity main = startMain();
		// Requests are parked while page 1 opens and the test leaves for News, so their replies
		// reach fragments that are no longer shown.
		CountDownLatch held = holdRequests();
		openPage(main, 1);
		openTab(main, "news");
		release(held);

		Fragment page = openPage(main, 0);
		waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		held = holdRequests();
		select(main, 0);
		ListView table = waitForList(page, MatchCTFragments.MatchTableFragment.class);
		// pull to refresh and scroll to the end before the list's seasons have come
		((MatchCTFragments.MatchTableFragment) child(page)).onRefresh();
		// While the seasons are missing, the spinner is already off right after onRefresh.
		assertFalse(((SwipeRefreshLayout) child(page).getView().findViewById(R.id.refresh)).isRefreshing());
		// Scrolling to the last row before the seasons arrive must not fail either.
		table.setSelection(table.getCount() - 1);
		idle();
		openTab(main, "news");
		release(held);
	}

	/** The calendar's reply that comes after the list was chosen does not change what a row opens. */
	@Test
	public void listRowOpensItsMatchAfterALateCalendarReply() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		ListView calendar = waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		TextView season = (TextView) child(page).getView().findViewById(R.id.tvSeason);
		waitUntil("the season", () -> season.getText().toString().equals("Сезон " + season(0)));
		child(page).getView().findViewById(R.id.llStr_l).performClick();
		waitUntil("last season", () -> shownMatches(calendar).get(0).getDate_match_epoch().getTime() < seasonStart(0));
		// The calendar's request for the season chosen next is held until after the list is shown.
		CountDownLatch held = holdRequests();
		child(page).getView().findViewById(R.id.llStr_r).performClick();
		select(main, 0);
		ListView table = waitForList(page, MatchCTFragments.MatchTableFragment.class);
		release(held);
		// The row's MatchItem is read after the late reply, and the screen it opens must carry the
		// same id_match argument.
		MatchItem first = (MatchItem) table.getAdapter().getItem(0);
		table.performItemClick(table.getChildAt(0), 0, 0);
		idle();
		assertEquals(first.getId_match(), screen(main).getArguments().getInt("id_match"));
	}

	@Test
	public void autoRefreshEndsWithTheLiveScreen() throws Exception {
		MainActivity main = startMain();
		Fragment page = openLiveEvents(main);
		View v = child(page).getView();
		ListView events = (ListView) v.findViewById(R.id.match_events_info_listView);
		// Auto-refresh is turned on, and then the menu action leaves the live events for the
		// comments.
		v.findViewById(R.id.autoRefreshLayout).performClick();
		select(main, 0);
		Object before = events.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// A latch that is already at zero only flushes the executor and the main looper.
		release(new CountDownLatch(0));
		// No reload reached the live list after it was left.
		assertTrue(events.getAdapter() == before);
	}

	@Test
	public void liveScreensWithNoMatchLive() throws Exception {
		// Reflection reaches the server's match list so that every match whose t is LIVE is
		// dropped before the app starts.
		Field matches = ClubServer.class.getDeclaredField("matches");
		matches.setAccessible(true);
		((List<JSONObject>) matches.get(server)).removeIf(m -> "LIVE".equals(m.optString("t")));
		MainActivity main = startMain();
		Fragment page = openPage(main, 2);
		waitUntil("the live page", () -> child(page) instanceof ViewMatchOnlineFragment
				&& ((ListView) child(page).getView().findViewById(R.id.match_events_info_listView)).getAdapter() != null);
		// With nothing live, the events list holds a single row.
		assertEquals(1, ((ListView) child(page).getView().findViewById(R.id.match_events_info_listView)).getCount());
		select(main, 0);
		// The comments page must still close its progress dialog when no match is live.
		waitUntil("the comments, loaded", () -> child(page) instanceof CommentMatchFragment
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void toolbarHasTheActionOfThePageFirstChosen() throws Exception {
		MainActivity main = startMain();
		openPage(main, 2);
		List<Integer> actions = new ArrayList<Integer>();
		// Collects the action views laid out in the window, in layout order.
		for (View item : views(main.getWindow().getDecorView(), ActionMenuItemView.class))
			actions.add(((ActionMenuItemView) item).getItemData().getItemId());
		// When page 2 is the first page opened, the toolbar holds exactly the live page's action
		// and the auth item.
		assertEquals(Arrays.asList(R.id.itemMatchOnline, R.id.itemAuth), actions);
	}

	/** Pull to refresh on the list asks for the season shown, from its first year. */
	@Test
	public void listRefreshKeepsTheSeasonsMatches() throws Exception {
		MainActivity main = startMain();
		Fragment page = openPage(main, 0);
		waitForList(page, MatchCTFragments.MatchCalendarFragment.class);
		select(main, 0);
		ListView table = waitForList(page, MatchCTFragments.MatchTableFragment.class);
		TextView season = (TextView) child(page).getView().findViewById(R.id.tvSeason);
		waitUntil("the season", () -> season.getText().toString().equals("Сезон " + season(0)));
		// The row count before the refresh must equal the count after its reply has run.
		int before = table.getAdapter().getCount();
		((MatchCTFragments.MatchTableFragment) child(page)).onRefresh();
		release(new CountDownLatch(0));
		assertEquals(before, table.getAdapter().getCount());
	}

	// --- helpers

	private Fragment openPage(MainActivity main, int page) {
		openTab(main, "matches");
		// The tab fragment's ActionBar comes from a static getter; selecting one of its tabs
		// switches the page.
		ActionBar bar = TabMatchFragment.getActionBar();
		bar.selectTab(bar.getTabAt(page));
		idle();
		TabMatchFragment tab = (TabMatchFragment) main.getSupportFragmentManager().findFragmentByTag("matches");
		// Pages are found by simple class name in the tab's child fragment manager, with index 0-2
		// mapping to Match1Fragment to Match3Fragment.
		String[] pages = { "Match1Fragment", "Match2Fragment", "Match3Fragment" };
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			if (f != null && f.getClass().getSimpleName().equals(pages[page]))
				return f;
		// Fails when the tab holds no fragment of that page's class.
		throw new AssertionError("no page " + page);
	}

	private static Fragment child(Fragment page) {
		// A page keeps its content fragment in its own root view, so the root's id finds the
		// fragment shown there now.
		return page.getChildFragmentManager().findFragmentById(((ViewGroup) page.getView()).getId());
	}

	private static Fragment screen(MainActivity main) {
		// Match screens replace the fragment in the main content container, realtabcontent.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static DialogFragment dialog(Fragment page, String tag) {
		return (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
	}

	/** Opens the live page and waits for its events. */
	private Fragment openLiveEvents(MainActivity main) {
		Fragment page = openPage(main, 2);
		waitUntil("the live events", () -> child(page) instanceof ViewMatchOnlineFragment
				&& ((ListView) child(page).getView().findViewById(R.id.match_events_info_listView)).getCount() > 2);
		return page;
	}

	private ListView waitForList(final Fragment page, final Class<?> type) {
		// The child must have that type, have a view and have laid-out rows; a fragment swapped in
		// but not yet drawn keeps the wait going.
		waitUntil(type.getSimpleName(), () -> type.isInstance(child(page)) && child(page).getView() != null
				&& ((ListView) child(page).getView().findViewById(R.id.listViewMatch)).getChildCount() > 0);
		return (ListView) child(page).getView().findViewById(R.id.listViewMatch);
	}

	/** The matches of every month grid of the calendar, in its order. */
	private static List<MatchItem> shownMatches(ListView list) {
		List<MatchItem> out = new ArrayList<MatchItem>();
		for (int r = 0; r < list.getAdapter().getCount(); r++) {
			// getView without a convertView builds every month's row, even one off screen, so all
			// months are read.
			View row = list.getAdapter().getView(r, null, list);
			CalendarAdapter days = (CalendarAdapter) ((GridView) row.findViewById(R.id.gridview)).getAdapter();
			for (int p = 0; p < days.getCount(); p++)
				if (days.getItem(p) != null)
					out.add(days.getItem(p));
		}
		return out;
	}

	/** Scrolls the calendar to the first match that fits and taps its day. */
	private MatchItem tapCalendarMatch(ListView list, java.util.function.Predicate<MatchItem> which) {
		for (int r = 0; r < list.getAdapter().getCount(); r++) {
			final int row = r;
			// Each month row is scrolled into view, since only laid-out rows have grid children to
			// tap.
			list.setSelection(r);
			idle();
			// a reply that comes between the scroll and the layout keeps the list where it was
			waitUntil("row " + r, () -> {
				if (list.getChildAt(row - list.getFirstVisiblePosition()) != null)
					return true;
				list.setSelection(row);
				return false;
			});
			GridView grid = (GridView) list.getChildAt(r - list.getFirstVisiblePosition()).findViewById(R.id.gridview);
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Each day cell's ViewHolder tag holds its match, null on a day without one.
				MatchItem m = ((CalendarAdapter.ViewHolder) grid.getChildAt(i).getTag()).matchItem;
				if (m != null && which.test(m)) {
					grid.performItemClick(grid.getChildAt(i), i, i);
					idle();
					return m;
				}
			}
		}
		// Fails when no laid-out day cell in any month fits the predicate.
		throw new AssertionError("no such match shown");
	}

	private void clickGalleryItem(RecyclerView recycler, int position) {
		// The holder is created and bound outside the RecyclerView's layout, so any position can
		// be clicked whatever is on screen.
		RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
		recycler.getAdapter().bindViewHolder(holder, position);
		holder.itemView.findViewById(R.id.galleryImage).performClick();
	}

	private static View pageTagged(ViewPager pager, int position) {
		// Pager pages are tagged with their position as an Integer.
		return pager.findViewWithTag(position);
	}

	private static Menu menu(MainActivity main) {
		// A fresh RoboMenu filled through onCreatePanelMenu gives the menu of the page shown now.
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private void select(MainActivity main, int index) {
		// Selects by index in that fresh menu, so index 0 is the current page's action and index 1
		// the auth item.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(main).getItem(index));
		idle();
	}

	/** Keeps the app's requests from running until the latch is released. */
	private static CountDownLatch holdRequests() {
		CountDownLatch held = new CountDownLatch(1);
		// The parked task takes the serial executor, so each AsyncTask queued on it later waits;
		// it gives up after 20 seconds, so a test without release still ends.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {
			}
		});
		return held;
	}

	/** Releases the requests and runs what their replies bring. */
	private void release(CountDownLatch held) throws Exception {
		held.countDown();
		CountDownLatch done = new CountDownLatch(1);
		// A marker queued last runs only after everything queued before it on the serial executor,
		// so its latch tells that the held requests have run; idle then delivers their results on
		// the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		idle();
	}

	private static List<View> views(View root, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(root))
			out.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	private static long seasonStart(int offset) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so the result is midnight of June 1 of the
		// season's first year.
		c.clear();
		c.set(Integer.parseInt(season(offset).substring(0, 4)), Calendar.JUNE, 1);
		return c.getTimeInMillis();
	}

	private static String season(int offset) {
		Calendar now = Calendar.getInstance();
		// Seasons turn in June: from June on, the current season starts this year, and before June
		// it started last year; an offset of -1 gives the season before.
		int y = (now.get(Calendar.MONTH) >= Calendar.JUNE ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1) + offset;
		return y + "-" + (y + 1);
	}

}

package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.androidquery.callback.AbstractAjaxCallback;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.models.NewsItem;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its host runs it here: MainActivity against the stand-in server. Prints what
 * the first screen shows and writes target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ClubTestBase {

	@Test
	public void startShowsTabsAndServerNews() throws Exception {
		// One image loader thread: several decoding at once can stall the native graphics.
		AbstractAjaxCallback.setNetworkLimit(1);
		final MainActivity activity = startMain();
		assertNotNull(FenvobexApp.socialEngine);
		assertTrue(FenvobexApp.serverEngine.isOnline);

		// The wait covers both loading and binding: the first title must be drawn in the window,
		// not only held by the engine. The null check comes first because newsItems stays null
		// until the server answers. An empty list would throw at get(0).
		waitUntil("news from the server", () -> FenvobexApp.serverEngine.newsItems != null
				&& texts(activity.getWindow().getDecorView()).contains(FenvobexApp.serverEngine.newsItems.get(0).getTitlenews()));

		List<String> tabTitles = texts(activity.findViewById(R.id.tabs));
		// The tab labels in display order; adding, renaming or moving a tab changes this string.
		assertEquals("[Новости, Матчи, Видео, Команда, История, Билеты]", tabTitles.toString());

		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("Tabs: " + tabTitles);
		for (NewsItem item : FenvobexApp.serverEngine.newsItems)
			System.out.println("News: " + item.getTitlenews());
		System.out.println("Screenshot: " + screenshot(activity, "start").getAbsolutePath());
	}
}

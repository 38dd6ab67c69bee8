/*
 * Checks two background paths of the app on Robolectric. The first is the service started with the
 * main screen, which looks for a live match and tells the user. The second is the connectivity
 * broadcast, which flips the server engine's online flag, and that flag decides whether a tab
 * loads from the server or shows a network notice.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvobex.activity.MainActivity;
import com.fenvobex.services.MatchLiveCheckerIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BackgroundTest extends ClubTestBase {

	@Test
	public void liveMatchCheckReachesMainScreen() {
		MainActivity activity = startMain();
		// The main screen starts MatchLiveCheckerIntentService as it is created;
		// getNextStartedService hands back the intent that started it.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MatchLiveCheckerIntentService.class.getName(), started.getComponent().getClassName());

		// The service's ten-minute wait passes on Robolectric's clock.
		Robolectric.buildService(MatchLiveCheckerIntentService.class, started).create().startCommand(0, 1);
		String notice = activity.getString(R.string.match_live_now);
		waitUntil("the live-match notice", () -> notice.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void networkChangeSwitchesScreensBetweenLoadingAndNotice() {
		MainActivity activity = startMain();

		setNetwork(activity, false);
		// With no active network, the receiver marks the server engine offline, and opening a tab
		// shows a toast instead of loading.
		assertFalse(FenvobexApp.serverEngine.isOnline);
		openTab(activity, "team");
		assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());

		setNetwork(activity, true);
		assertTrue(FenvobexApp.serverEngine.isOnline);
		// Going to another tab and back makes the team tab load again, this time from the server.
		openTab(activity, "history");
		openTab(activity, "team");
		waitUntil("the team from the server", () -> texts(activity.getWindow().getDecorView()).contains("Состав команды сезона 2013-2014"));
	}

	/* Turns the network off or on and sends the system's broadcast to the manifest's receiver */
	private void setNetwork(Context context, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all; otherwise the network is a connected
		// wifi one.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}
}

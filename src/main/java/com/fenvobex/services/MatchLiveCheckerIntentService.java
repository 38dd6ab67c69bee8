/*
 * Runs a one-off background check of whether a match is live and reports the answer inside the
 * app. Each handled intent first sleeps ten minutes on the service's worker thread, then calls
 * ServerEngine.getMatchToday. The listener callback packs the boolean into a BROADCAST_ACTION
 * intent under EXTRA_MATCH_LIVE and sends it through LocalBroadcastManager, so only receivers in
 * this app see it.
 */
package com.fenvobex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvobex.server.CustomOnListener;
import com.fenvobex.server.ServerEngine;

public class MatchLiveCheckerIntentService extends IntentService {

    /**
     * Android needs a public no-argument constructor to create a service declared in the manifest;
     * the string only names the worker thread.
     */
    public MatchLiveCheckerIntentService() {
        super("Empty Constructor");
    }

    public MatchLiveCheckerIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 10 * 60 * 1000 = 600000 ms. This blocks the IntentService worker thread, not the main
        // thread. Intents queued meanwhile wait their turn.
        SystemClock.sleep(10 * 60 * 1000);
        ServerEngine.getInstance().getMatchToday(new CustomOnListener() {

            @Override
            public void onMatchToday(boolean isMatchOnline) {
                super.onMatchToday(isMatchOnline);

                // Creates an Intent for the BroadcastReceiver.
                Intent broadCastIntent = new Intent(Constants.BROADCAST_ACTION);

                // Adds data status to an intent
                broadCastIntent.putExtra(Constants.EXTRA_MATCH_LIVE, isMatchOnline);

                // Broadcasts the Intent to receivers in this app.
                LocalBroadcastManager.getInstance(MatchLiveCheckerIntentService.this.getApplicationContext()).sendBroadcast(broadCastIntent);
            }
        });
    }
}

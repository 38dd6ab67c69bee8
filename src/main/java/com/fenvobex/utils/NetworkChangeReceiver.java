/*
 * Forwards each broadcast it receives to the ServerEngine singleton's onNetworkChange, without
 * reading the intent or context.
 */
package com.fenvobex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvobex.server.ServerEngine;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        ServerEngine.getInstance().onNetworkChange();
    }
}

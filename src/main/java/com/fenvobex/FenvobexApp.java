package com.fenvobex;

import android.app.Application;

import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.server.AuthEngine;
import com.fenvobex.server.ImagesEngine;
import com.fenvobex.server.ServerEngine;

/**
 * Creates the app's engines once per process: the database, the server and image engines, and the
 * first online state. The auth engine needs an activity and is created by MainActivity.
 */
public class FenvobexApp extends Application {

	public static ServerEngine serverEngine;
	public static AuthEngine socialEngine;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created first, with the application context, because later code reaches the database
		// helper and ServerEngine through getInstance() without passing a context.
		DatabaseHelper.getInstance(this);
		serverEngine = ServerEngine.getInstance(this);
		ImagesEngine.getInstance(this);
		serverEngine.onNetworkChange();
	}
}

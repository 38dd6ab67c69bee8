/*
 * Holds the broadcast action, extra key and server address used by the live-match checking code.
 */
package com.fenvobex.services;

public class Constants {

    public static final String BROADCAST_ACTION = "com.fenvobex.BROADCAST";
    public static final String EXTRA_MATCH_LIVE = "match_live";
    public static final String SERVER_URL_MATCH_LIVE = "http://club.example/apphone/ru/matches/live/";

}

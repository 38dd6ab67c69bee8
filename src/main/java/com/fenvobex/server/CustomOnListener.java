/*
 * Base callback class with one empty method for each kind of result, so a caller overrides only
 * the methods it needs and the rest do nothing. Producers call the method that matches their
 * payload; in AuthEngine, for example, HTTPRequestTask replies arrive through OnJSON and signed-in
 * users through OnSocialUser.
 */
package com.fenvobex.server;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenvobex.models.AvailableTicketsItem;
import com.fenvobex.models.AvailableTournamentTables;
import com.fenvobex.models.CommentItem;
import com.fenvobex.models.Competition;
import com.fenvobex.models.HistoryItem;
import com.fenvobex.models.MapSalePointItem;
import com.fenvobex.models.MatchDetailItem;
import com.fenvobex.models.MatchItem;
import com.fenvobex.models.MatchOnlineItem;
import com.fenvobex.models.NewsCategory;
import com.fenvobex.models.NewsItem;
import com.fenvobex.models.NewsItemInfo;
import com.fenvobex.models.PlayerItem;
import com.fenvobex.models.SeasonItem;
import com.fenvobex.models.SocialUser;
import com.fenvobex.models.TeamItem;
import com.fenvobex.models.TicketPoint;
import com.fenvobex.models.TournamentTableItem;
import com.fenvobex.models.VideoItem;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The class is concrete rather than abstract, so an anonymous subclass may override any subset of
 * its methods, or none.
 */
public class CustomOnListener {
	
	/**
	 * The only error code defined here; OnError receives the value 1 for it. It is public static
	 * and can be reassigned.
	 */
	public static int ERR_INTERNET = 1;
	
	/**
	 * Receives a parsed JSON reply; AuthEngine's request listeners treat a null argument as a
	 * failed request and stop.
	 */
	public void OnJSON(JSONObject jres){}
    /**
     * Called with a filled SocialUser once a sign-in has parsed successfully.
     */
    public void OnSocialUser(SocialUser su){}
	public void OnBundle(Bundle b){}
	public void OnHttpResponse(HttpResponse r){}
	public void OnNewsItemInfo(NewsItemInfo ni){}
	public void OnNewsCatalog(ArrayList<NewsItem> newsItems){}
	public void OnBitmap(Bitmap bitmap){}
	public void OnInt(int v){}
	public void OnTicketPoint(TicketPoint ticketPoint){}
	public void OnTicketPoints(ArrayList<TicketPoint> ticketPoints){}
	public void OnNewsCategory(ArrayList<NewsCategory> categories){}
	/**
	 * Receives an integer error code such as ERR_INTERNET.
	 */
	public void OnError(int err_code){}
	public void OnCompetitions(ArrayList<Competition> competitions){}
	public void OnMatch(ArrayList<MatchItem> matches){}
	public void OnMatchDetail(MatchDetailItem matchDetail){}
	public void OnAvailableTables(ArrayList<AvailableTournamentTables> tables){}
	public void OnTableDetail(TournamentTableItem tableItem){}
	public void OnVideosCatalog(ArrayList<VideoItem> videos){}
	public void OnComments(ArrayList<CommentItem> comments){}
	public void OnHistory(ArrayList<HistoryItem> history){}
	public void OnTeamPlayersList(ArrayList<TeamItem> players){}
	public void OnPlayerDetail(PlayerItem playerItem){}
	public void OnMatchOnline(ArrayList<MatchOnlineItem> match){}
	public void OnAvailableTickets(ArrayList<AvailableTicketsItem> availableTickets){}
	public void OnMapSalePointItems(ArrayList<MapSalePointItem> points){}
	public void onSeasonItems(ArrayList<SeasonItem> seasons){}
	public void onMatchToday(boolean matchToday){}
}

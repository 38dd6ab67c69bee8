/*
 * Holds one match entry with both team names, match date and time, an epoch value, match id, a
 * number and a city; setJSON fills every field from a server JSON object.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableTicketsItem {
	private String name_team_left_match;
	private int num;
	/**
	 * Kept as the int that getInt returns, not turned into a Date as CommentItem does with its
	 * epoch field.
	 */
	private int date_match_epoch;
	private String name_team_right_match;
	private String time_match;
	private int id_match;
	private String date_match;
	private String city;

	public String getName_team_left_match() {
		return name_team_left_match;
	}
	public void setName_team_left_match(String name_team_left_match) {
		this.name_team_left_match = name_team_left_match;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getDate_match_epoch() {
		return date_match_epoch;
	}
	public void setDate_match_epoch(int date_match_epoch) {
		this.date_match_epoch = date_match_epoch;
	}
	public String getName_team_right_match() {
		return name_team_right_match;
	}
	public void setName_team_right_match(String name_team_right_match) {
		this.name_team_right_match = name_team_right_match;
	}
	public String getTime_match() {
		return time_match;
	}
	public void setTime_match(String time_match) {
		this.time_match = time_match;
	}
	public int getId_match() {
		return id_match;
	}
	public void setId_match(int id_match) {
		this.id_match = id_match;
	}
	public String getDate_match() {
		return date_match;
	}
	public void setDate_match(String date_match) {
		this.date_match = date_match;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Every key is required: getString and getInt throw JSONException on a missing key, and
	 * setters called before the failing key have already changed the object.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {
		setName_team_left_match(jobj.getString("name_team_left_match"));
		setNum(jobj.getInt("num"));
		setDate_match_epoch(jobj.getInt("date_match_epoch"));
		setName_team_right_match(jobj.getString("name_team_right_match"));
		setTime_match(jobj.getString("time_match"));
		setId_match(jobj.getInt("id_match"));
		setDate_match(jobj.getString("date_match"));
		setCity(jobj.getString("city"));
	}		
}

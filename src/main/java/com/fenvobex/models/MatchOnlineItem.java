/*
 * Holds one live-match update row. setJSON reads twenty-six keys from a JSON object, each named
 * exactly like its field: event fields, the two goal counts and, for each side, team id, names,
 * city, country and logo file name. The rest is plain getters and setters, and global_id is the
 * only field setJSON leaves alone. time_event, curr_time and comm stay strings, so any parsing of
 * them is left to the caller.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchOnlineItem {
	/**
	 * Not in the JSON; remains 0 until setGlobal_id is called.
	 */
	private int global_id;
	private int id_lang;
	private String team_left_country_name;
	private int id;
	private String event;
	private String team_right_city;
	private String team_right_name_def;
	private String team_left_file_name_logo; // Имя файла логотипа
	private int team_right_id_country;
	private String name_def;
	/**
	 * Kept as text here, while a field of the same name in MatchDetailItem.Online is an Integer.
	 */
	private String comm;
	private int id_action;
	private String team_left_name_def;
	/**
	 * Both times are stored as received, with no conversion to Date.
	 */
	private String time_event;
	private String curr_time;
	private String team_right_country_name;
	/**
	 * Goal counts per side; setJSON reads goals_right before goals_left, but each key is
	 * independent, so the order has no effect on the result.
	 */
	private int goals_right;
	private String team_left_city;
	private int num;
	private int id_team_left;
	private String team_left_name_team_lang;
	private String team_right_file_name_logo; // Имя файла логотипа
	private int team_left_id_country;
	private String action_name;
	private int goals_left;
	private String team_right_name_team;
	private int id_team_right;

	public void setJSON(JSONObject jobj) throws JSONException {
		// The order of calls matters only on failure: the first missing or ill-typed key throws
		// JSONException, leaving earlier fields updated and later ones at their old values.
		setId_lang(jobj.getInt("id_lang"));
		setTeam_left_country_name(jobj.getString("team_left_country_name"));
		// id and num are read as ints, so a non-numeric value stops the parse at that point.
		setId(jobj.getInt("id"));
		setEvent(jobj.getString("event"));
		setTeam_right_city(jobj.getString("team_right_city"));
		setTeam_right_name_def(jobj.getString("team_right_name_def"));
		setTeam_left_file_name_logo(jobj.getString("team_left_file_name_logo"));
		setTeam_right_id_country(jobj.getInt("team_right_id_country"));
		setName_def(jobj.getString("name_def"));
		setComm(jobj.getString("comm"));
		setId_action(jobj.getInt("id_action"));
		setTeam_left_name_def(jobj.getString("team_left_name_def"));
		setTime_event(jobj.getString("time_event"));
		setCurr_time(jobj.getString("curr_time"));
		setTeam_right_country_name(jobj.getString("team_right_country_name"));
		setGoals_right(jobj.getInt("goals_right"));
		setTeam_left_city(jobj.getString("team_left_city"));
		setNum(jobj.getInt("num"));
		setId_team_left(jobj.getInt("id_team_left"));
		// The left side reads name_team_lang and the right side reads name_team, so the two sides
		// do not use mirrored key sets.
		setTeam_left_name_team_lang(jobj.getString("team_left_name_team_lang"));
		setTeam_right_file_name_logo(jobj.getString("team_right_file_name_logo"));
		setTeam_left_id_country(jobj.getInt("team_left_id_country"));
		setAction_name(jobj.getString("action_name"));
		setGoals_left(jobj.getInt("goals_left"));
		setTeam_right_name_team(jobj.getString("team_right_name_team"));
		setId_team_right(jobj.getInt("id_team_right"));
	}

	/**
	 * The accessors below only read or assign a field, with no checks.
	 */
	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getId_lang() {
		return id_lang;
	}

	public void setId_lang(int id_lang) {
		this.id_lang = id_lang;
	}

	public String getTeam_left_country_name() {
		return team_left_country_name;
	}

	public void setTeam_left_country_name(String team_left_country_name) {
		this.team_left_country_name = team_left_country_name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getTeam_right_city() {
		return team_right_city;
	}

	public void setTeam_right_city(String team_right_city) {
		this.team_right_city = team_right_city;
	}

	public String getTeam_right_name_def() {
		return team_right_name_def;
	}

	public void setTeam_right_name_def(String team_right_name_def) {
		this.team_right_name_def = team_right_name_def;
	}

	public String getTeam_left_file_name_logo() {
		return team_left_file_name_logo;
	}

	public void setTeam_left_file_name_logo(String team_left_file_name_logo) {
		this.team_left_file_name_logo = team_left_file_name_logo;
	}

	public int getTeam_right_id_country() {
		return team_right_id_country;
	}

	public void setTeam_right_id_country(int team_right_id_country) {
		this.team_right_id_country = team_right_id_country;
	}

	public String getName_def() {
		return name_def;
	}

	public void setName_def(String name_def) {
		this.name_def = name_def;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public int getId_action() {
		return id_action;
	}

	public void setId_action(int id_action) {
		this.id_action = id_action;
	}

	public String getTeam_left_name_def() {
		return team_left_name_def;
	}

	public void setTeam_left_name_def(String team_left_name_def) {
		this.team_left_name_def = team_left_name_def;
	}

	public String getTime_event() {
		return time_event;
	}

	public void setTime_event(String time_event) {
		this.time_event = time_event;
	}

	/**
	 * Returns the raw string stored by setJSON.
	 */
	public String getCurr_time() {
		return curr_time;
	}

	public void setCurr_time(String curr_time) {
		this.curr_time = curr_time;
	}

	public String getTeam_right_country_name() {
		return team_right_country_name;
	}

	public void setTeam_right_country_name(String team_right_country_name) {
		this.team_right_country_name = team_right_country_name;
	}

	/**
	 * A missing goal value never reaches this field, because setJSON throws first.
	 */
	public int getGoals_right() {
		return goals_right;
	}

	public void setGoals_right(int goals_right) {
		this.goals_right = goals_right;
	}

	public String getTeam_left_city() {
		return team_left_city;
	}

	public void setTeam_left_city(String team_left_city) {
		this.team_left_city = team_left_city;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getId_team_left() {
		return id_team_left;
	}

	public void setId_team_left(int id_team_left) {
		this.id_team_left = id_team_left;
	}

	public String getTeam_left_name_team_lang() {
		return team_left_name_team_lang;
	}

	public void setTeam_left_name_team_lang(String team_left_name_team_lang) {
		this.team_left_name_team_lang = team_left_name_team_lang;
	}

	public String getTeam_right_file_name_logo() {
		return team_right_file_name_logo;
	}

	public void setTeam_right_file_name_logo(String team_right_file_name_logo) {
		this.team_right_file_name_logo = team_right_file_name_logo;
	}

	public int getTeam_left_id_country() {
		return team_left_id_country;
	}

	public void setTeam_left_id_country(int team_left_id_country) {
		this.team_left_id_country = team_left_id_country;
	}

	public String getAction_name() {
		return action_name;
	}

	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public int getGoals_left() {
		return goals_left;
	}

	public void setGoals_left(int goals_left) {
		this.goals_left = goals_left;
	}

	public String getTeam_right_name_team() {
		return team_right_name_team;
	}

	public void setTeam_right_name_team(String team_right_name_team) {
		this.team_right_name_team = team_right_name_team;
	}

	/**
	 * Paired with getId_team_left to give the team ids of the two sides.
	 */
	public int getId_team_right() {
		return id_team_right;
	}

	public void setId_team_right(int id_team_right) {
		this.id_team_right = id_team_right;
	}

}

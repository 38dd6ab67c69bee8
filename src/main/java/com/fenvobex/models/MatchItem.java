/*
 * Represents one match in a list. setJSON copies the fields of a single JSON object into private
 * fields and converts the epoch-second value into a Date. is_new compares that Date with the clock
 * to tell upcoming matches from past ones. global_id and the two logo bitmaps are not read from
 * JSON; they are filled through their setters after parsing.
 */
package com.fenvobex.models;

import android.graphics.Bitmap;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchItem {
	/**
	 * Not part of the JSON; stays 0 until setGlobal_id is called.
	 */
	private int global_id;
	private int num;
	private int id_match;
	private int id_turn;
	private String name_season;
	private String time_match;
	private String name_team_right_match;
	private String name_team_left_match;
	private int goal_left;
	private int goal_right;
	private String name_comp;
	private String city;
	private String date_match; // Строка для того чтобы отображать дату нужным
								// образом
	private Date date_match_epoch; // Дата нужна для фильтрации предстоящих
									// матчей
	private String team_right_logo; // Имя файла логотипа
	private String team_left_logo; // Имя файла логотипа
	/**
	 * Decoded images are never filled by setJSON and stay null until their setters run, while the
	 * logo file names above do come from JSON.
	 */
	private Bitmap team_right_logo_bitmap;
	private Bitmap team_left_logo_bitmap;

	public void setJSON(JSONObject jobj) throws JSONException {
		// Each get call throws JSONException on a missing key. Because fields are set one by one,
		// a failure leaves the earlier fields updated and the later ones unchanged.
		setNum(jobj.getInt("num"));
		setId_match(jobj.getInt("id_match"));
		setId_turn(jobj.getInt("id_turn"));
		setName_season(jobj.getString("name_season"));
		setTime_match(jobj.getString("time_match"));
		setName_team_right_match(jobj.getString("name_team_right_match"));
		setName_team_left_match(jobj.getString("name_team_left_match"));
		setGoal_left(jobj.getInt("goal_left"));
		setGoal_right(jobj.getInt("goal_right"));
		setName_comp(jobj.getString("name_comp"));
		setCity(jobj.getString("city"));
		setDate_match(jobj.getString("date_match"));
		// The server value is in seconds and Date takes milliseconds; getLong keeps the
		// multiplication in long range. For example, 90 becomes 90000 ms.
		setDate_match_epoch(new Date(jobj.getLong("date_match_epoch") * 1000));
		setTeam_right_logo(jobj.getString("team_right_logo"));
		setTeam_left_logo(jobj.getString("team_left_logo"));
	}

	public boolean is_new() {
		// The comparison is strict, so a match dated exactly now, or earlier, is not new.
		// date_match_epoch must already be set, because it is dereferenced here.
		return this.getDate_match_epoch().after(new Date());
	}

	@Override
	public String toString() {
		// The bitmaps appear through their own toString, or as null when unset.
		return "MatchItem [global_id=" + global_id + ", num=" + num + ", id_match=" + id_match + ", id_turn=" + id_turn + ", name_season="
				+ name_season + ", time_match=" + time_match + ", name_team_right_match=" + name_team_right_match + ", name_team_left_match="
				+ name_team_left_match + ", goal_left=" + goal_left + ", goal_right=" + goal_right + ", name_comp=" + name_comp + ", city="
				+ city + ", date_match=" + date_match + ", date_match_epoch=" + date_match_epoch + ", team_right_logo=" + team_right_logo
				+ ", team_left_logo=" + team_left_logo + ", team_right_logo_bitmap=" + team_right_logo_bitmap + ", team_left_logo_bitmap="
				+ team_left_logo_bitmap + "]";
	}

	/**
	 * The setters below only assign; none validates its argument, and each stores the reference as
	 * given.
	 */
	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getId_match() {
		return id_match;
	}

	public void setId_match(int id_match) {
		this.id_match = id_match;
	}

	public int getId_turn() {
		return id_turn;
	}

	public void setId_turn(int id_turn) {
		this.id_turn = id_turn;
	}

	public String getName_season() {
		return name_season;
	}

	public void setName_season(String name_season) {
		this.name_season = name_season;
	}

	public String getTime_match() {
		return time_match;
	}

	public void setTime_match(String time_match) {
		this.time_match = time_match;
	}

	public String getName_team_right_match() {
		return name_team_right_match;
	}

	public void setName_team_right_match(String name_team_right_match) {
		this.name_team_right_match = name_team_right_match;
	}

	public String getName_team_left_match() {
		return name_team_left_match;
	}

	public void setName_team_left_match(String name_team_left_match) {
		this.name_team_left_match = name_team_left_match;
	}

	public int getGoal_left() {
		return goal_left;
	}

	public void setGoal_left(int goal_left) {
		this.goal_left = goal_left;
	}

	public int getGoal_right() {
		return goal_right;
	}

	public void setGoal_right(int goal_right) {
		this.goal_right = goal_right;
	}

	public String getName_comp() {
		return name_comp;
	}

	public void setName_comp(String name_comp) {
		this.name_comp = name_comp;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDate_match() {
		return date_match;
	}

	public void setDate_match(String date_match) {
		this.date_match = date_match;
	}

	/**
	 * Returns the stored Date itself, so mutating it changes what is_new sees.
	 */
	public Date getDate_match_epoch() {
		return date_match_epoch;
	}

	public void setDate_match_epoch(Date date_match_epoch) {
		this.date_match_epoch = date_match_epoch;
	}

	public String getTeam_right_logo() {
		return team_right_logo;
	}

	public void setTeam_right_logo(String team_right_logo) {
		this.team_right_logo = team_right_logo;
	}

	public String getTeam_left_logo() {
		return team_left_logo;
	}

	public void setTeam_left_logo(String team_left_logo) {
		this.team_left_logo = team_left_logo;
	}

	/**
	 * Null until set from outside; setJSON never touches it.
	 */
	public Bitmap getTeam_right_logo_bitmap() {
		return team_right_logo_bitmap;
	}

	public void setTeam_right_logo_bitmap(Bitmap team_right_logo_bitmap) {
		this.team_right_logo_bitmap = team_right_logo_bitmap;
	}

	public Bitmap getTeam_left_logo_bitmap() {
		return team_left_logo_bitmap;
	}

	public void setTeam_left_logo_bitmap(Bitmap team_left_logo_bitmap) {
		this.team_left_logo_bitmap = team_left_logo_bitmap;
	}
}

/*
 * Carries one season's statistics for a player. setJSON fills it from a JSON object, routing each
 * of its seven keys through the matching setter in field order.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PLayerSeasonStats {
	
	private int num = 0;
	private int id_season = 0;
	private int split_turn = 0;
	private int id_type_player = 0;
	private int count_matches = 0;
	private String name_season;
	private int cnt_goals = 0;

	/**
	 * A missing or non-numeric key throws JSONException partway through, and fields set before it
	 * keep their new values. name_season is the only string; the other six keys must hold ints.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {	
		setNum(jobj.getInt("num"));
		setId_season(jobj.getInt("id_season"));
		setSplit_turn(jobj.getInt("split_turn"));		
		setId_type_player(jobj.getInt("id_type_player"));
		setCount_matches(jobj.getInt("count_matches"));
		setName_season(jobj.getString("name_season"));	
		setCnt_goals(jobj.getInt("cnt_goals"));
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getId_season() {
		return id_season;
	}

	public void setId_season(int id_season) {
		this.id_season = id_season;
	}

	public int getSplit_turn() {
		return split_turn;
	}

	public void setSplit_turn(int split_turn) {
		this.split_turn = split_turn;
	}

	public int getId_type_player() {
		return id_type_player;
	}

	public void setId_type_player(int id_type_player) {
		this.id_type_player = id_type_player;
	}

	public int getCount_matches() {
		return count_matches;
	}

	public void setCount_matches(int count_matches) {
		this.count_matches = count_matches;
	}

	public String getName_season() {
		return name_season;
	}

	public void setName_season(String name_season) {
		this.name_season = name_season;
	}

	public int getCnt_goals() {
		return cnt_goals;
	}

	public void setCnt_goals(int cnt_goals) {
		this.cnt_goals = cnt_goals;
	}	

}

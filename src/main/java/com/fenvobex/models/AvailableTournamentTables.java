/*
 * Holds one competition entry (id, number, name) plus a checked flag for selection; setJSON fills
 * the first three fields, and the copy constructor clones all four.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableTournamentTables {
	private int id;
	private int num;
	private String name_competition_lang;
	/**
	 * Selection state; setJSON never sets it, so a new instance starts at false.
	 */
	private boolean checked;

	public AvailableTournamentTables() {
	}

	/**
	 * Copies all four fields, checked included, so the copy's selection can change without
	 * touching the source.
	 */
	public AvailableTournamentTables(AvailableTournamentTables availableTournamentTablesItem) {
		id = availableTournamentTablesItem.id;
		num = availableTournamentTablesItem.num;
		name_competition_lang = availableTournamentTablesItem.name_competition_lang;
		checked = availableTournamentTablesItem.checked;
	}

	/**
	 * Reads only id, num and name_competition_lang; checked keeps its current value.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {
		setId(jobj.getInt("id"));
		setNum(jobj.getInt("num"));
		setName_competition_lang(jobj.getString("name_competition_lang"));
	}		

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName_competition_lang() {
		return name_competition_lang;
	}

	public void setName_competition_lang(String name_competition_lang) {
		this.name_competition_lang = name_competition_lang;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

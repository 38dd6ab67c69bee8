package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tournament of a player's stats table: one column per item, matched to stats by split_turn.
 */
public class TurnListItem {

	/**
	 * 0 until setJSON or setId sets it.
	 */
	private int id = 0;
	private String name;

	/**
	 * Both keys are required, and a missing one throws JSONException.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {
		setId(jobj.getInt("id"));
		// The id is already set when a missing "name" throws, so the item keeps the new id with
		// its old name.
		setName(jobj.getString("name"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

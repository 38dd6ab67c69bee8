/*
 * Holds one season: id, order number, name, and start and stop values. setJSON reads all five from
 * required JSON keys and keeps the dates as unparsed strings.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class SeasonItem {
	
	public int id = 0;
	public int num = 0;
	public String name_def;
	public String start_season;
	public String stop_season;

	public void setJSON(JSONObject jobj) throws JSONException {	
		id = jobj.getInt("id");
		num = jobj.getInt("num");
		name_def = jobj.getString("name_def");
		start_season = jobj.getString("start_season");
		stop_season = jobj.getString("stop_season");
	}

}

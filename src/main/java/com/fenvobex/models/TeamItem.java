/*
 * Holds a team member entry in public fields, filled by setJSON from thirteen required JSON keys.
 * setJSON never sets global_id or date_b, so global_id stays 0 and date_b stays null. The birth
 * date arrives only as the string date_birth.
 */
package com.fenvobex.models;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamItem {
	
	public int global_id;
	public String mname	;
	public String fname;
	public String lname;
	public int id_amplua;
	public int num_of_player;
	public String foto_min;
	public int id;
	public Date date_b;
	public String name_amplua;
	public String name_country;
	public String foto_team_max;
	public String date_birth;
	public String home_land;
	
	public int num;
	


	public void setJSON(JSONObject jobj) throws JSONException {	
		mname = jobj.getString("mname"); 
		fname = jobj.getString("fname");
		lname = jobj.getString("lname");
		id_amplua = jobj.getInt("id_amplua");
		num_of_player = jobj.getInt("num_of_player");
		foto_min = jobj.getString("foto_min");
		id = jobj.getInt("id");
		num = jobj.getInt("num");
		foto_team_max = jobj.getString("foto_team_max");
		name_amplua = jobj.getString("name_amplua");
		name_country = jobj.getString("name_country");
		date_birth = jobj.getString("date_birth");
		home_land = jobj.getString("home_land");

	}

}

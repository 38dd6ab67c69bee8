/*
 * Holds one history entry in public fields: years, a large image, a long text and a menu image,
 * filled by setJSON.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryItem {
	public int global_id;
	public String years;
	public String yeardetail_largeimage;
	public String yeardetail_longtext;
	public String yearmenuimage ;
	

	/**
	 * Reads four required keys; global_id is not set from JSON.
	 */
	public void setJSON(JSONObject jobj) throws JSONException{
		yeardetail_largeimage=jobj.getString("yeardetail_largeimage");
		yeardetail_longtext=jobj.getString("yeardetail_longtext");
		years=jobj.getString("years");
		yearmenuimage=jobj.getString("yearmenuimage");

	}	
}

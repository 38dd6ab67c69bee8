/*
 * One gallery image: its number and two file-name strings read from JSON. It is Serializable so
 * NewsItemInfo can write its gallery list into a Parcel.
 */
package com.fenvobex.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGallItem implements GalleryBaseInterface, Serializable{
	
	public int num = 0;
	public String name_file_max;
	public String name_file_min;

	public void setJSON(JSONObject jobj) throws JSONException {
		num = jobj.getInt("num");
		name_file_max = jobj.getString("name_file_max");
		name_file_min = jobj.getString("name_file_min");
	}

}

/*
 * Represents one sale point as a map marker item for the Maps clustering library. setJSON fills
 * the coordinates, name and number; getPosition, getTitle and getSnippet feed the clusterer and
 * markers from those fields.
 */
package com.fenvobex.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MapSalePointItem implements ClusterItem {

	private int global_id;
	private double point_e;
	private int num;
	private String namepoint_lang;
	private double point_n;

	/**
	 * global_id is not read from JSON and keeps its current value.
	 */
	public void setJSON(JSONObject jobj) throws JSONException{
		setPoint_e(jobj.getDouble("point_e"));
		setNum(jobj.getInt("num"));
		setNamepoint_lang(jobj.getString("namepoint_lang"));
		setPoint_n(jobj.getDouble("point_n"));
	}

	@Override
	public LatLng getPosition() {
		// point_n is passed as latitude and point_e as longitude, the argument order LatLng takes.
		return new LatLng(getPoint_n(), getPoint_e());
	}

	public String getTitle() {
		return getNamepoint_lang();
	}

	public String getSnippet() {
		// The snippet is the num field written as a decimal integer string.
		return String.format("%d", getNum());
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public double getPoint_e() {
		return point_e;
	}

	public void setPoint_e(double point_e) {
		this.point_e = point_e;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getNamepoint_lang() {
		return namepoint_lang;
	}

	public void setNamepoint_lang(String namepoint_lang) {
		this.namepoint_lang = namepoint_lang;
	}

	public double getPoint_n() {
		return point_n;
	}

	public void setPoint_n(double point_n) {
		this.point_n = point_n;
	}
}

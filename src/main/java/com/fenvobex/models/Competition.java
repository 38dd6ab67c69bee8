/*
 * Holds one competition entry (id, number, localized name) plus a checked selection flag and a
 * global_id that setJSON never sets; the copy constructor clones all five fields.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Competition {
	private int global_id;
	private int id_c;
	private int num;
	private String name_comp_lang;
	/**
	 * Selection state; not read from JSON, so it starts at false on a new instance.
	 */
	private boolean checked;

	public Competition() {
	}

	/**
	 * Copies all five fields, so the copy can be checked or renamed without changing the source.
	 */
	public Competition(Competition competitionItem) {
		global_id = competitionItem.global_id;
		id_c = competitionItem.id_c;
		num = competitionItem.num;
		name_comp_lang = competitionItem.name_comp_lang;
		checked = competitionItem.checked;
	}

	public void setJSON(JSONObject jobj) throws JSONException {
		// The JSON key "id" is stored in id_c; global_id is left untouched.
		setId_c(jobj.getInt("id"));
		setNum(jobj.getInt("num"));
		setName_comp_lang(jobj.getString("name_comp_lang"));
	}		

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getId_c() {
		return id_c;
	}

	public void setId_c(int id) {
		this.id_c = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName_comp_lang() {
		return name_comp_lang;
	}

	public void setName_comp_lang(String name_comp_lang) {
		this.name_comp_lang = name_comp_lang;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Describes one news category and whether it is shown. setJSON fills the id, order and name from
 * JSON, while checked and global_id are kept locally and carried over by the copy constructor.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategory {

	private int global_id;
	private int id_cat; // id
	private int num; // поле сортировки
	private String name_def; // название на экране
	private boolean checked; // тру если включено отображение

	public NewsCategory() {
	}

	/**
	 * Copies all five fields, so the copy keeps the source's checked flag; item must be non-null.
	 */
	public NewsCategory(NewsCategory item) {
		this.setGlobal_id(item.getGlobal_id());
		this.setId_cat(item.getId_cat());
		this.setNum(item.getNum());
		this.setName_def(item.getName_def());
		this.setChecked(item.isChecked());
	}

	public void setJSON(JSONObject jobj) throws JSONException {
		// The JSON key is "id", not "id_cat".
		setId_cat(jobj.getInt("id"));
		setNum(jobj.getInt("num"));
		setName_def(jobj.getString("name_def"));
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getId_cat() {
		return id_cat;
	}

	public void setId_cat(int id_cat) {
		this.id_cat = id_cat;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName_def() {
		return name_def;
	}

	public void setName_def(String name_def) {
		this.name_def = name_def;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}

/*
 * Holds one tournament table entry. setJSON fills four fields from JSON, while global_id and the
 * checked flag change only through their setters or the copy constructor.
 */
package com.fenvobex.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentTableItem  {
	
	private int global_id = 0;
	private int id = 0;
	private int num = 0;
	private String table_text;
	private String name_competition_lang;
	private boolean checked = false;
	
    public TournamentTableItem() {
    	
	}
    
    /**
     * Copies every field except global_id, so the copy starts with global_id 0 even when the
     * source had one set. The two strings are shared with the source rather than duplicated.
     */
    public TournamentTableItem(TournamentTableItem item) {
		this.id = item.id;
		this.num = item.num;
		this.table_text = item.table_text;
		this.name_competition_lang = item.name_competition_lang;
		this.checked = item.checked;
	}

	/**
	 * Leaves global_id and checked as they were, so refreshing an existing item from JSON keeps
	 * its checked state.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {	
		id = jobj.getInt("id");
		num = jobj.getInt("num");
		table_text = jobj.getString("table_text");
		name_competition_lang = jobj.getString("name_competition_lang");
	}
	
	@Override
	public String toString() {
		// Example output: TournamentTableItem{global_id=0, id=5, num=1, table_text='x',
		// name_competition_lang='y', checked=false}. A null string prints as null inside the
		// quotes.
		return "TournamentTableItem{" +
				"global_id=" + global_id +
				", id=" + id +
				", num=" + num +
				", table_text='" + table_text + '\'' +
				", name_competition_lang='" + name_competition_lang + '\'' +
				", checked=" + checked +
				'}';
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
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

	public String getTable_text() {
		return table_text;
	}

	public void setTable_text(String table_text) {
		this.table_text = table_text;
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

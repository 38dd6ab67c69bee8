/*
 * Holds a player profile whose scalar fields setJSON fills from a JSON object, one setter per key.
 * The season stats and the turn list are not in that JSON; callers attach them through setStats
 * and setTurnlist. global_id is likewise set only through its setter. turnlist starts as an empty
 * list, but stats starts null until a caller sets it.
 */
package com.fenvobex.models;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerItem {
	
	/**
	 * Not read by setJSON, so it stays 0 unless setGlobal_id is called.
	 */
	private int global_id = 0;
	private String mname;
	private String lname;
	private String fname;
	private double weight = 0 ;
	private double hieght = 0;
	private String date_b;
	private int num_of_player = 0;
	private String titules;
	private String biography;
	private String foto_min;
	private int id_gal = 0;
	private int id = 0;
	private int num = 0;
	private String name_amplua;
	private String name_country;
	private int id_wp = 0;
	private String foto_max;
	private String home_land;
	
	/**
	 * Null until setStats is called, so code that loops over getStats must check for null first.
	 */
	private ArrayList<PLayerSeasonStats> stats;
	/**
	 * Starts empty so getTurnlist returns a usable list even when no turn data was attached,
	 * unless setTurnlist(null) is called.
	 */
	private ArrayList<TurnListItem> turnlist = new ArrayList<TurnListItem>();

	/**
	 * Reads eighteen keys, covering every field except global_id, stats and turnlist. Each key
	 * must be present, or JSONException stops the method with the earlier fields already
	 * overwritten.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {	
		setMname(jobj.getString("mname"));
		setFname(jobj.getString("fname"));
		setLname(jobj.getString("lname"));
		// The birth date is kept as the raw string; nothing here parses it.
		setDate_b(jobj.getString("date_b"));
		// getDouble also accepts a JSON integer, so a value of 80 is stored as 80.0.
		setWeight(jobj.getDouble("weight"));
		setHieght(jobj.getDouble("hieght"));
		setNum_of_player(jobj.getInt("num_of_player"));
		setBiography(jobj.getString("biography"));
		setFoto_min(jobj.getString("foto_min"));	
		setId_gal(jobj.getInt("id_gal"));
		setId(jobj.getInt("id"));
		setNum(jobj.getInt("num"));
		setTitules(jobj.getString("titules"));
		setName_amplua(jobj.getString("name_amplua"));
		setName_country(jobj.getString("name_country"));
		setId_wp(jobj.getInt("id_wp"));
		setFoto_max(jobj.getString("foto_max"));
		setHome_land(jobj.getString("home_land"));
	}

	

	public int getGlobal_id() {
		return global_id;
	}



	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}



	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getHieght() {
		return hieght;
	}

	public void setHieght(double hieght) {
		this.hieght = hieght;
	}

	public int getNum_of_player() {
		return num_of_player;
	}

	public void setNum_of_player(int num_of_player) {
		this.num_of_player = num_of_player;
	}

	public String getBiography() {
		return biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	public String getFoto_min() {
		return foto_min;
	}

	public void setFoto_min(String foto_min) {
		this.foto_min = foto_min;
	}

	public String getDate_b() {
		return date_b;
	}

	public void setDate_b(String date_b) {
		this.date_b = date_b;
	}

	public int getId_gal() {
		return id_gal;
	}

	public void setId_gal(int id_gal) {
		this.id_gal = id_gal;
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



	public String getTitules() {
		return titules;
	}



	public void setTitules(String titules) {
		this.titules = titules;
	}



	public String getName_amplua() {
		return name_amplua;
	}



	public void setName_amplua(String name_amplua) {
		this.name_amplua = name_amplua;
	}



	public String getName_country() {
		return name_country;
	}



	public void setName_country(String name_country) {
		this.name_country = name_country;
	}



	public int getId_wp() {
		return id_wp;
	}



	public void setId_wp(int id_wp) {
		this.id_wp = id_wp;
	}



	public String getFoto_max() {
		return foto_max;
	}



	public void setFoto_max(String foto_max) {
		this.foto_max = foto_max;
	}



	public String getHome_land() {
		return home_land;
	}



	public void setHome_land(String home_land) {
		this.home_land = home_land;
	}


	public ArrayList<PLayerSeasonStats> getStats() {
		return stats;
	}



	/**
	 * Stores the caller's list itself, so later changes to that list show through getStats.
	 */
	public void setStats(ArrayList<PLayerSeasonStats> stats) {
		this.stats = stats;
	}



	public ArrayList<TurnListItem> getTurnlist() {
		return turnlist;
	}



	/**
	 * Replaces the initial empty list with the caller's own list, which is then shared in the same
	 * way.
	 */
	public void setTurnlist(ArrayList<TurnListItem> turnlist) {
		this.turnlist = turnlist;
	}	

	
}

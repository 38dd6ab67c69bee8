/*
 * Holds the parsed detail of one match. setJSON takes a response object in which each of six keys
 * ("cur_match", "video_list", "cur_match_foto", "cur_match_events", "online", "cur_match_stat")
 * wraps its rows under "ROW". It fills one header object and five lists, handing each row to the
 * setJSON of a JObject subclass. Each key is parsed in its own try block, so a missing or
 * malformed section is printed and skipped while the others still load. The two lookup methods
 * read only cur_match_events, so setJSON must have run before either is called.
 */
package com.fenvobex.models;

import com.fenvobex.server.JObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailItem {
	/**
	 * Each list below is replaced by a new one on every setJSON call, so after a completed call
	 * none of them is null, though any may be empty or partly filled.
	 */
	public ArrayList<Video_list_item> video_list;
	public ArrayList<Cur_match_foto> cur_match_foto;
	public ArrayList<Cur_match_events> cur_match_events;
	public ArrayList<Online> online;
	public ArrayList<Cur_match_stat> cur_match_stat;
	/**
	 * Single header row. Unlike the lists, it is reassigned only when "cur_match" and its "ROW"
	 * object are both present, so a failed lookup leaves the previous value, which is null on a
	 * fresh instance.
	 */
	public Cur_match cur_match;

	/**
	 * Получение имени игрока по номеру
	 */
	public String getNameByNum(int idTeam, int numPlayer) {
		// Scans events in list order and stops at the first one whose team id and player number
		// both match, so when a player appears in several events the earliest event decides the
		// name.
		for (Cur_match_events event : cur_match_events) {
			if (event.id_team == idTeam && event.num_player == numPlayer) {
				// Prefers the last name and falls back to name_player only when lname is null, so
				// an empty lname still wins. For example, lname null and name_player "A" returns
				// "A".
				return event.lname != null ? event.lname : event.name_player;
			}
		}

		// Reached when nothing matched, including when the event list is empty.
		return null;
	}

	/**
	 * Получение событий матча по команде
	 */
	public ArrayList<Cur_match_events> getEventsByTeam(int idTeam) {
		// A fresh list on each call, so callers may change it without touching cur_match_events;
		// the event objects themselves are shared.
		ArrayList<Cur_match_events> res = new ArrayList<MatchDetailItem.Cur_match_events>();
		for (Cur_match_events event : cur_match_events) {
			if (event.id_team == idTeam) {
				res.add(event);
			}
		}
		// Events keep their original relative order; an unknown team gives an empty list, not
		// null.
		return res;
	}

	public void setJSON(JSONObject jobj) {
		JSONObject jo_cur_match = null;
		try {
			jo_cur_match = jobj.getJSONObject("cur_match").getJSONObject("ROW");
			// cur_match is assigned before its own setJSON runs, so if that call throws a
			// JSONException the partly filled object stays in place.
			cur_match = new Cur_match();
			cur_match.setJSON(jo_cur_match);
		} catch (JSONException e1) {
			// Errors are only printed; the method goes on to the list sections either way.
			e1.printStackTrace();
		}

		{ // video_list
			// Reset before parsing, so a list from an earlier call never survives, even when the
			// key is missing.
			video_list = new ArrayList<Video_list_item>();
			JSONArray jo_video_list = null;
			try {
				jo_video_list = jobj.getJSONObject("video_list").getJSONArray("ROW");

				if (jo_video_list != null) {
					for (int i = 0; i < jo_video_list.length(); i++) {
						// The cast assumes every ROW element is an object. Any other element
						// raises ClassCastException, which the JSONException handler does not
						// catch, so it ends the whole setJSON call and leaves the later sections
						// at their earlier values.
						JSONObject jo = (JSONObject) jo_video_list.get(i);
						Video_list_item item = new Video_list_item();
						item.setJSON(jo);
						video_list.add(item);
					}
				}
			} catch (JSONException e) {
				// A failure partway through the loop keeps the items added before it, so the list
				// can be shorter than the ROW array.
				e.printStackTrace();
			}
		} // video_list

		{ // cur_match_foto
			// Same pattern as video_list: reset, read "ROW", then convert each element in order.
			cur_match_foto = new ArrayList<Cur_match_foto>();
			JSONArray jo_cur_match_foto = null;
			try {
				jo_cur_match_foto = jobj.getJSONObject("cur_match_foto").getJSONArray("ROW");

				if (jo_cur_match_foto != null) {
					for (int i = 0; i < jo_cur_match_foto.length(); i++) {
						JSONObject jo = (JSONObject) jo_cur_match_foto.get(i);
						Cur_match_foto item = new Cur_match_foto();
						item.setJSON(jo);
						cur_match_foto.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} // cur_match_foto

		{ // cur_match_events
			// These events are what getNameByNum and getEventsByTeam search.
			cur_match_events = new ArrayList<Cur_match_events>();
			JSONArray jo_cur_match_events = null;
			try {
				jo_cur_match_events = jobj.getJSONObject("cur_match_events").getJSONArray("ROW");

				if (jo_cur_match_events != null) {
					for (int i = 0; i < jo_cur_match_events.length(); i++) {
						JSONObject jo = (JSONObject) jo_cur_match_events.get(i);
						Cur_match_events item = new Cur_match_events();
						item.setJSON(jo);
						cur_match_events.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} // cur_match_events

		{ // online
			online = new ArrayList<Online>();
			JSONArray jo_online = null;
			try {
				jo_online = jobj.getJSONObject("online").getJSONArray("ROW");

				if (jo_online != null) {
					for (int i = 0; i < jo_online.length(); i++) {
						JSONObject jo = (JSONObject) jo_online.get(i);
						Online item = new Online();
						item.setJSON(jo);
						online.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} // online

		{ // cur_match_stat
			cur_match_stat = new ArrayList<Cur_match_stat>();
			JSONArray jo_cur_match_stat = null;
			try {
				jobj.getJSONObject("cur_match_stat");
				// Statistics rows; as with the other sections, an absent key leaves this list
				// empty rather than null.
				jo_cur_match_stat = jobj.getJSONObject("cur_match_stat").getJSONArray("ROW");

				if (jo_cur_match_stat != null) {
					for (int i = 0; i < jo_cur_match_stat.length(); i++) {
						JSONObject jo = (JSONObject) jo_cur_match_stat.get(i);
						Cur_match_stat item = new Cur_match_stat();
						item.setJSON(jo);
						cur_match_stat.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} // cur_match_stat

	}

	/**
	 * Static, so that it keeps no hidden reference to the enclosing MatchDetailItem and
	 * serializes on its own.
	 */
	public static class Video_list_item extends JObject implements GalleryBaseInterface, Serializable {
		public Integer num; // - число
		public Date crdate;
		public Integer view_count; // - число
		public Boolean isnew;
		public Integer rating; // - число
		public String screenshot; // - текст
		public String comment_file; // - текст
		public String video_url; // - текст
		public String cdate; // - текст
	}

	/**
	 * Inner, non-static class, so each instance keeps a reference to the MatchDetailItem that
	 * created it and can only be built through one, as setJSON does.
	 */
	public class Cur_match_foto extends JObject implements GalleryBaseInterface {

		public Integer num; // - число
		public Integer id_gal; // - число
		public String name_file_min; // - текст
		public String name_file_max; // - текст

	}

	/**
	 * id_team and num_player are the keys getNameByNum matches on, and lname and name_player are
	 * the names it returns.
	 */
	public class Cur_match_events extends JObject {
		public Integer id; // - число
		public Integer num_order; // - число
		public Integer id_type_player; // - число
		/**
		 * Unboxed for comparison against an int in both lookup methods.
		 */
		public Integer id_team; // - число
		public Integer num_player; // - число
		public Boolean capt;
		public Integer id_player; // - число
		public String action_name; // - текст
		public Integer id_lang; // - число
		public Integer id_match; // - число
		public Integer id_event; // - число
		public String pics; // - текст
		public Integer time_event; // - целое
		public Integer numinout; // - целое
		public String pics_prefix; // - текст
		public String name_player; // - текст
		public String fname; // - текст
		public String lname; // - текст
		public String mname; // - текст
		public Integer num;
	}

	/**
	 * Counters come in left/right pairs, each with a 1time and a 2time variant.
	 */
	public class Cur_match_stat extends JObject {
		public Integer id; // - число
		public Integer id_match; // - число
		public Integer num; // - число
		public Integer kick_left_1time; // - число
		public Integer kick_right_1time; // - число
		public Integer kick_left_1time_stvor; // - число
		public Integer kick_right_1time_stvor; // - число
		public Integer corner_left_1time; // - число
		public Integer corner_right_1time; // - число
		public Integer offside_left_1time; // - число
		public Integer offside_right_1time; // - число
		public Integer kick_left_2time_stvor; // - число
		public Integer kick_right_2time_stvor; // - число
		public Integer kick_left_2time; // - число
		public Integer kick_right_2time; // - число
		public Integer corner_left_2time; // - число
		public Integer corner_right_2time; // - число
		public Integer offside_left_2time; // - число
		public Integer offside_right_2time; // - число
	}

	/**
	 * time_event is a Double here, unlike the Integer of the same name in Cur_match_events.
	 */
	public class Online extends JObject {
		public Integer id; // - число
		public Integer id_online; // - число
		public Integer num; // - число
		public String pics; // - текст
		public String action_name; // - текст
		public Double time_event; // - число
		public String event; // - текст
		public Integer id_action; // - число
		public Integer comm; // - число

	}

	/**
	 * Filled from the single "ROW" object under "cur_match" rather than from an array.
	 */
	public class Cur_match extends JObject {
		public Integer id_match; // - число
		public Integer num; // - число
		public Integer num_turn; // - число
		public String date_match; // - текст
		public Integer count_audience; // - число
		public String stadium; // - текст
		public Integer goal_left; // - число
		public Integer goal_right; // - число
		public Integer temper; // - число
		public String city; // - текст
		public Integer team_left; // - число
		public String team_left_city; // - текст
		public String team_left_file_name_logo; // - текст
		public String name_team_left_match; // - текст
		public Integer count_goal_left_pen;
		public Integer count_goal_rigth_pen; // - число
		public String logo_prefix; // - текст
		public Integer team_right; // - число
		public String team_right_city; // - текст
		public String team_right_file_name_logo;
		public String name_team_right_match;
		public Integer delegate_name;
		public Integer delegate_type;
		public String name_team_left; // - текст
		public String name_team_right;
		public Integer id_season;
		public String name_season; // - текст
		public Integer id_lang;
		public String name_comp;
		public String main_referee; // - текст
		public String ref1; // - текст
		public String ref2; // - текст
		public String ref3;
		public String ref4;
		public String ref5;
		public String coach_left; // - текст
		public String coach_right; // - текст
		public String match_country_name; // - текст
		public String left_team_country_name; // - текст
		public String right_team_country_name; // - текст
		public String add_name_team_right; // - текст
		public String start_season; // - текст
		public String stop_season; // - текст
		public String date_m; // - текст
		public Integer lev3;
		public Integer lev2;
		public Integer lev1;
		public Integer lev0;
		public Integer id_country;
		public Integer num_lev3; // - число
		public Integer num_lev2; // - число
		public Integer num_lev1; // - число
		public Integer num_lev0; // - число
		public Integer id_video_gal;
		public Integer id_foto_gal;
		public Integer id_online;
		public String press_conf; // - текст
	}
}

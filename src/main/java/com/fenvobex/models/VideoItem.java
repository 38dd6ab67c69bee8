/*
 * Holds one video entry. setJSON fills it from a JSON object through the matching setters, and the
 * class is Serializable as a whole. setJSON covers the file names and URLs, dates, counters, flags
 * and the four share links. global_id, description_file and video_pic are left for callers to set
 * through their setters. Dates arrive as strings, except date_video_epoch, which is an int;
 * nothing in the class converts between them.
 */
package com.fenvobex.models;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a member changes that value, and bytes written under the old shape then
 * fail to deserialize with InvalidClassException.
 */
public class VideoItem implements Serializable {	
	
	/**
	 * Not in the JSON, so it stays 0 unless setGlobal_id is called.
	 */
	private int global_id = 0;
	private int id_lang;
	private String time_video;
	private String name_file_m4v_url;
	private int num;
	private String date_video;
	private String name_file_m4v;
	private int id;
	private String name_file_scr_small;
	private int id_file;
	private String date_file;
	private int count_comments;
	private String subdir_name;
	private int comm_count;
	private String crdate;
	private String name_file_scr;
	private boolean isnew;
	private int fav_count;
	private String comment_file_lang;
	/**
	 * Held as an int like the counters. Any scaling to milliseconds has to widen to long first, as
	 * NewsItemInfo does.
	 */
	private int date_video_epoch;
	private boolean authorized;
	private int num_order;
	/**
	 * An int, so it holds at most 2,147,483,647. getInt narrows a larger JSON number through
	 * intValue instead of throwing.
	 */
	private int file_size;
	private String comment_file;
	/**
	 * setJSON never touches this, so it stays null unless setDescription_file is called.
	 */
	private String description_file;
	private String name_file_m4v_hq;
	private String name_file_avi_hq;
	private String name_file_scr_url;
	private boolean main;
	/**
	 * Read with getInt, so the JSON value must be numeric even though the other name_file fields
	 * are strings.
	 */
	private int name_file_arc;
	private String last_view;
	private String name_file_avi;
	private boolean en;
	private int rating;
	private int view_count;
	private int rating_votes;
	/**
	 * Not from JSON: it stays null until a caller sets it with setVideo_pic.
	 */
	private Bitmap video_pic;
	private SocialNetworkItems socialNetwork;
	

	/**
	 * Every key is required. The first missing or mistyped one throws JSONException and stops the
	 * method, leaving the fields set before it with new values and the rest unchanged.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {	
		setId(jobj.getInt("id"));
		setId_lang(jobj.getInt("id_lang")); 
		// time_video and the other date and time fields are stored as the raw strings from JSON,
		// not parsed.
		setTime_video(jobj.getString("time_video"));
		// The URL and file-name strings are stored as given; nothing here joins them with
		// subdir_name or any base path.
		setName_file_m4v_url(jobj.getString("name_file_m4v_url"));
		setNum(jobj.getInt("num"));
		setDate_video(jobj.getString("date_video"));
		setName_file_m4v(jobj.getString("name_file_m4v"));
		setName_file_scr_small(jobj.getString("name_file_scr_small"));
		setId_file(jobj.getInt("id_file"));
		setCount_comments(jobj.getInt("count_comments"));
		setDate_file(jobj.getString("date_file"));
		setSubdir_name(jobj.getString("subdir_name"));
		setComm_count(jobj.getInt("comm_count"));
		setCount_comments(jobj.getInt("count_comments"));
		setCrdate(jobj.getString("crdate"));
		setName_file_scr(jobj.getString("name_file_scr"));
		// getBoolean accepts JSON true or false, or those words as strings, but rejects a 0 or 1
		// with JSONException. The same holds for authorized, main and en.
		setIsnew(jobj.getBoolean("isnew"));
		setFav_count(jobj.getInt("fav_count"));
		setDate_video_epoch(jobj.getInt("date_video_epoch"));
		setComment_file_lang(jobj.getString("comment_file_lang"));
		setAuthorized(jobj.getBoolean("authorized"));
		setNum_order(jobj.getInt("num_order"));
		setFile_size(jobj.getInt("file_size"));
		setComment_file(jobj.getString("comment_file"));
		setName_file_m4v_hq(jobj.getString("name_file_m4v_hq"));
		setName_file_avi_hq(jobj.getString("name_file_avi_hq"));
		setName_file_scr_url(jobj.getString("name_file_scr_url"));
		setMain(jobj.getBoolean("main"));
		setNum(jobj.getInt("num"));
		setName_file_arc(jobj.getInt("name_file_arc"));
		setLast_view(jobj.getString("last_view"));
		setName_file_avi(jobj.getString("name_file_avi"));
		setEn(jobj.getBoolean("en"));
		// rating, view_count and rating_votes are read as ints; getInt accepts numbers and numeric
		// strings.
		setRating(jobj.getInt("rating"));
		setView_count(jobj.getInt("view_count"));
		setRating_votes(jobj.getInt("rating_votes"));
		// The four share keys are required too. Each call builds a fresh SocialNetworkItems, so
		// the object from an earlier call is replaced rather than updated.
		setSocialNetwork(new SocialNetworkItems(
				jobj.getString("shareurl_gg"),
				jobj.getString("shareurl_fb"),
				jobj.getString("shareurl_tw"),
				jobj.getString("shareurl_vk")));
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getId_lang() {
		return id_lang;
	}

	public void setId_lang(int id_lang) {
		this.id_lang = id_lang;
	}

	public String getTime_video() {
		return time_video;
	}

	public void setTime_video(String time_video) {
		this.time_video = time_video;
	}

	public String getName_file_m4v_url() {
		return name_file_m4v_url;
	}

	public void setName_file_m4v_url(String name_file_m4v_url) {
		this.name_file_m4v_url = name_file_m4v_url;
	}

	public String getDate_video() {
		return date_video;
	}

	public void setDate_video(String date_video) {
		this.date_video = date_video;
	}

	public String getName_file_m4v() {
		return name_file_m4v;
	}

	public void setName_file_m4v(String name_file_m4v) {
		this.name_file_m4v = name_file_m4v;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName_file_scr_small() {
		return name_file_scr_small;
	}

	public void setName_file_scr_small(String name_file_scr_small) {
		this.name_file_scr_small = name_file_scr_small;
	}

	public int getId_file() {
		return id_file;
	}

	public void setId_file(int id_file) {
		this.id_file = id_file;
	}

	public String getDate_file() {
		return date_file;
	}

	public void setDate_file(String date_file) {
		this.date_file = date_file;
	}

	public String getSubdir_name() {
		return subdir_name;
	}

	public void setSubdir_name(String subdir_name) {
		this.subdir_name = subdir_name;
	}

	public int getComm_count() {
		return comm_count;
	}

	public void setComm_count(int comm_count) {
		this.comm_count = comm_count;
	}

	public int getCount_comments() {
		return count_comments;
	}

	public void setCount_comments(int count_comments) {
		this.count_comments = count_comments;
	}

	public String getCrdate() {
		return crdate;
	}

	public void setCrdate(String crdate) {
		this.crdate = crdate;
	}

	public String getName_file_scr() {
		return name_file_scr;
	}

	public void setName_file_scr(String name_file_scr) {
		this.name_file_scr = name_file_scr;
	}

	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public int getFav_count() {
		return fav_count;
	}

	public void setFav_count(int fav_count) {
		this.fav_count = fav_count;
	}

	public int getDate_video_epoch() {
		return date_video_epoch;
	}

	public void setDate_video_epoch(int date_video_epoch) {
		this.date_video_epoch = date_video_epoch;
	}

	public String getComment_file_lang() {
		return comment_file_lang;
	}

	public void setComment_file_lang(String comment_file_lang) {
		this.comment_file_lang = comment_file_lang;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public int getNum_order() {
		return num_order;
	}

	public void setNum_order(int num_order) {
		this.num_order = num_order;
	}

	public int getFile_size() {
		return file_size;
	}

	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}

	public String getComment_file() {
		return comment_file;
	}

	public void setComment_file(String comment_file) {
		this.comment_file = comment_file;
	}
	
	public String getDescription_file() {
		return description_file;
	}

	public void setDescription_file(String description_file) {
		this.description_file = description_file;
	}

	public String getName_file_m4v_hq() {
		return name_file_m4v_hq;
	}

	public void setName_file_m4v_hq(String name_file_m4v_hq) {
		this.name_file_m4v_hq = name_file_m4v_hq;
	}

	public String getName_file_avi_hq() {
		return name_file_avi_hq;
	}

	public void setName_file_avi_hq(String name_file_avi_hq) {
		this.name_file_avi_hq = name_file_avi_hq;
	}

	public Bitmap getVideo_pic() {
		return video_pic;
	}

	public void setVideo_pic(Bitmap video_pic) {
		this.video_pic = video_pic;
	}

	public String getName_file_scr_url() {
		return name_file_scr_url;
	}

	public void setName_file_scr_url(String name_file_scr_url) {
		this.name_file_scr_url = name_file_scr_url;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getName_file_arc() {
		return name_file_arc;
	}

	public void setName_file_arc(int name_file_arc) {
		this.name_file_arc = name_file_arc;
	}

	public String getLast_view() {
		return last_view;
	}

	public void setLast_view(String last_view) {
		this.last_view = last_view;
	}

	public String getName_file_avi() {
		return name_file_avi;
	}

	public void setName_file_avi(String name_file_avi) {
		this.name_file_avi = name_file_avi;
	}

	public boolean isEn() {
		return en;
	}

	public void setEn(boolean en) {
		this.en = en;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getRating_votes() {
		return rating_votes;
	}

	public void setRating_votes(int rating_votes) {
		this.rating_votes = rating_votes;
	}

	public SocialNetworkItems getSocialNetwork() {
		return socialNetwork;
	}

	/**
	 * Stores the given object itself, so changes to its public URL fields through either reference
	 * show in both places.
	 */
	public void setSocialNetwork(SocialNetworkItems socialNetwork) {
		this.socialNetwork = socialNetwork;
	}
	
}

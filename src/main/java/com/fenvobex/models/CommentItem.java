/*
 * Holds one user comment: ids, text, author names, optional photo URL, like count, visibility and
 * abuse flags, and two timestamps. setJSON fills it from a server JSON object, turning an epoch in
 * seconds and a formatted post time into Date objects. getCommentDate returns the parsed post
 * time.
 */
package com.fenvobex.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
	private int num;
	private Date date_comment_post;
	private String text_comment;
	private int id;
	/**
	 * Built from the JSON epoch seconds in setJSON.
	 */
	private Date date_comment_epoch;
	private int id_comment_root;
	private int like_clicks;
	
	private String firstname;
	private String photo_url;

	private String lastname;
	private boolean show_on_site;
	private boolean abuse;

	/**
	 * Keys other than photo_url are required; a missing one throws JSONException and leaves the
	 * fields after it unset.
	 */
	public void setJSON(JSONObject jobj) throws JSONException{
		setNum(jobj.getInt("num"));
		setId_comment_root(jobj.getInt("id_comment_root"));
		setId(jobj.getInt("id"));
		
		// The seconds value is widened to long before the multiply by 1000; 1,500,000,000 s
		// becomes 1,500,000,000,000 ms, far above the int maximum of 2,147,483,647.
		long time = jobj.getInt("date_comment_epoch");
		Date date = new Date(time * 1000);
		setDate_comment_epoch(date);
		
		setText_comment(jobj.getString("text_comment"));
		setAbuse(jobj.getBoolean("abuse"));
		setLastname(jobj.getString("lastname"));
		setFirstname(jobj.getString("firstname"));

		// photo_url is optional; when absent the field stays null.
		if(jobj.has("photo_url")){
			setPhoto_url(jobj.getString("photo_url"));
		}		
		
		// The post time uses a two-digit year; if it fails to parse, date_comment_post is left as
		// it was and the remaining keys are still read.
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
		try {
			setDate_comment_post(fmt.parse(jobj.getString("date_comment_post")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setShow_on_site(jobj.getBoolean("show_on_site"));
		setLike_clicks(jobj.getInt("like_clicks"));
	}	
	
	/**
	 * Returns the parsed post time, not the epoch-based date.
	 */
	public Date getCommentDate() {
		return getDate_comment_post();
	}
	
	public int getId_comment_root() {
		return id_comment_root;
	}

	public void setId_comment_root(int id_comment_root) {
		this.id_comment_root = id_comment_root;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getDate_comment_epoch() {
		return date_comment_epoch;
	}

	public void setDate_comment_epoch(Date date_comment_epoch) {
		this.date_comment_epoch = date_comment_epoch;
	}

	public String getText_comment() {
		return text_comment;
	}

	public void setText_comment(String text_comment) {
		this.text_comment = text_comment;
	}

	public boolean isAbuse() {
		return abuse;
	}

	public void setAbuse(boolean abuse) {
		this.abuse = abuse;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public Date getDate_comment_post() {
		return date_comment_post;
	}

	public void setDate_comment_post(Date date_comment_post) {
		this.date_comment_post = date_comment_post;
	}

	public boolean isShow_on_site() {
		return show_on_site;
	}

	public void setShow_on_site(boolean show_on_site) {
		this.show_on_site = show_on_site;
	}

	public int getLike_clicks() {
		return like_clicks;
	}

	public void setLike_clicks(int like_clicks) {
		this.like_clicks = like_clicks;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	
}

/*
 * Represents one news entry. setJSON reads the id, dates, picture links, order, category, comment
 * count and auth flag from JSON, turning date_news from epoch seconds into a Date and shifting it
 * by three hours on older Android versions. The bitmap, viewed flag, text preview and global_id
 * are not in the JSON and are set afterwards through their setters.
 */
package com.fenvobex.models;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem {
	private int global_id;
	private int id_news;
	private String ndate;
	private String pics; // ссылки на изображения новостей
	private Bitmap pics_bitmap;
	private int num; // поле сортировки
	private String titlenews; // заголовок новости
	private Date date_news;
	private int catnews; // ид категории новости
	private int count_comments; // количество комментариев
	private boolean show_only_auth;
	private boolean viewed; // Признак просмотренности новости
	private String text_preview; // Начало текста новости

	/**
	 * Alias of getDate_news, returning the same Date instance.
	 */
	public Date getDateNews() {
		return getDate_news();
	}

	public void setJSON(JSONObject jobj) throws JSONException {
		setId_news(jobj.getInt("id_news"));
		setNdate(jobj.getString("ndate"));
		setPics(jobj.getString("pics"));
		setNum(jobj.getInt("num"));
		setTitlenews(jobj.getString("titlenews"));
		// The int is widened to long before multiplying, so large second counts don't overflow:
		// 3,000,000 s gives 3,000,000,000 ms, which is beyond int range.
		setDate_news(new Date((long) jobj.getInt("date_news") * 1000));
		// 3,600,000 ms, computed in int, which is safe at this size, then widened; the shift below
		// therefore adds 10,800,000 ms.
		final long HOUR = 3600 * 1000;
		// Для API <19 необходим сдвиг на три часа
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			setDate_news(new Date(getDate_news().getTime() + 3 * HOUR));
		} else {
			// Adds nothing, so on KITKAT and later the stored time equals the JSON value.
			setDate_news(new Date(getDate_news().getTime() + 0 * HOUR));
		}

		// A JSONException from here on leaves the earlier fields, including the shifted date,
		// already set.
		setCatnews(jobj.getInt("catnews"));
		setShow_only_auth(jobj.getBoolean("show_only_auth"));
		setCount_comments(jobj.getInt("count_comments"));
	}

	/**
	 * setJSON never sets this, so a fresh item starts unviewed.
	 */
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getId_news() {
		return id_news;
	}

	public void setId_news(int id_news) {
		this.id_news = id_news;
	}

	public String getNdate() {
		return ndate;
	}

	public void setNdate(String ndate) {
		this.ndate = ndate;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public Bitmap getPics_bitmap() {
		return pics_bitmap;
	}

	public void setPics_bitmap(Bitmap pics_bitmap) {
		this.pics_bitmap = pics_bitmap;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitlenews() {
		return titlenews;
	}

	public void setTitlenews(String titlenews) {
		this.titlenews = titlenews;
	}

	public Date getDate_news() {
		return date_news;
	}

	public void setDate_news(Date date_news) {
		this.date_news = date_news;
	}

	public int getCatnews() {
		return catnews;
	}

	public void setCatnews(int catnews) {
		this.catnews = catnews;
	}

	public int getCount_comments() {
		return count_comments;
	}

	public void setCount_comments(int count_comments) {
		this.count_comments = count_comments;
	}

	public boolean isShow_only_auth() {
		return show_only_auth;
	}

	public void setShow_only_auth(boolean show_only_auth) {
		this.show_only_auth = show_only_auth;
	}

	public boolean isViewed() {
		return viewed;
	}

	/**
	 * Null until setText_preview is called; setJSON does not fill it.
	 */
	public String getText_preview() {
		return text_preview;
	}

	public void setText_preview(String text_preview) {
		this.text_preview = text_preview;
	}
}

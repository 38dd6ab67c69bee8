/*
 * Holds one news entry. setJSON fills it from a server JSON object, and it passes between Android
 * components as a Parcelable. setJSON reads every scalar field, turns the epoch-seconds date into
 * a Date and builds the share links. It leaves gallery and the bitmap alone, so callers set those
 * through their setters. writeToParcel and readFromParcel exchange values by position only, so
 * both must keep the same order. The bitmap is never written, so an item rebuilt by CREATOR has a
 * null bitmap.
 */
package com.fenvobex.models;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemInfo implements Parcelable {

	private int id_gal = 0;
	private String ndate;
	private int iduser = 0;
	private int num = 0;
	private String titlenews;
	/**
	 * writeToParcel calls getTime on this, so an item parcelled before setJSON or setDate_news has
	 * run throws NullPointerException.
	 */
	private Date date_news;
	private int id_news = 0;
	private String textnews;
	private String pics_full;
	
	private Bitmap pics_full_bitmap;
	
	public SocialNetworkItems socialNetwork;
	
	/**
	 * Written with writeSerializable, which works because ArrayList and PhotoGallItem are both
	 * Serializable.
	 */
	public ArrayList<PhotoGallItem> gallery;
	

	public int getId_gal() {
		return id_gal;
	}


	public void setId_gal(int id_gal) {
		this.id_gal = id_gal;
	}


	public String getNdate() {
		return ndate;
	}


	public void setNdate(String ndate) {
		this.ndate = ndate;
	}


	public int getIduser() {
		return iduser;
	}


	public void setIduser(int iduser) {
		this.iduser = iduser;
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


	public int getId_news() {
		return id_news;
	}


	public void setId_news(int id_news) {
		this.id_news = id_news;
	}


	public String getTextnews() {
		return textnews;
	}


	public void setTextnews(String textnews) {
		this.textnews = textnews;
	}


	public String getPics_full() {
		return pics_full;
	}


	public void setPics_full(String pics_full) {
		this.pics_full = pics_full;
	}


	public Bitmap getPics_full_bitmap() {
		return pics_full_bitmap;
	}


	public void setPics_full_bitmap(Bitmap pics_full_bitmap) {
		this.pics_full_bitmap = pics_full_bitmap;
	}

	public SocialNetworkItems getSocialNetwork() {
		return socialNetwork;
	}


	public void setSocialNetwork(SocialNetworkItems socialNetwork) {
		this.socialNetwork = socialNetwork;
	}


	public ArrayList<PhotoGallItem> getGallery() {
		return gallery;
	}


	public void setGallery(ArrayList<PhotoGallItem> gallery) {
		this.gallery = gallery;
	}
	

	/**
	 * Every key is required: a missing or unconvertible one throws JSONException. Fields assigned
	 * before that key keep their new values, which leaves the item half updated.
	 */
	public void setJSON(JSONObject jobj) throws JSONException {	
		id_gal = jobj.getInt("id_gal");
		ndate = jobj.getString("ndate");
		iduser = jobj.getInt("iduser");
		num = jobj.getInt("num");
		titlenews = jobj.getString("titlenews");
		// The long cast comes before the multiply so the milliseconds do not overflow int:
		// 1,500,000,000 seconds times 1000 is far past 2,147,483,647.
		date_news = new Date((long)jobj.getInt("date_news") * 1000);
		// One hour is 3,600,000 ms, so the shift below adds 10,800,000 ms to the parsed time.
		final long HOUR = 3600*1000;
		// older platforms get a fixed +3 hour shift
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {			
			date_news = new Date(date_news.getTime() + 3 * HOUR);
		}
		id_news = jobj.getInt("id_news");
		textnews = jobj.getString("textnews");
		pics_full = jobj.getString("pics_full");
		//social network data
		socialNetwork = new SocialNetworkItems(
				jobj.getString("shareurl_gg"),
				jobj.getString("shareurl_fb"),
				jobj.getString("shareurl_tw"),
				jobj.getString("shareurl_vk"));

	}

	/**
	 * CREATOR needs this empty constructor, and readFromParcel then supplies every parcelled
	 * field.
	 */
	public NewsItemInfo() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id_gal);
		dest.writeString(ndate);
		dest.writeInt(iduser);
		dest.writeInt(num);
		dest.writeString(titlenews);
		dest.writeLong(date_news.getTime());
		dest.writeInt(id_news);
		dest.writeString(textnews);
		dest.writeString(pics_full);
		dest.writeSerializable(socialNetwork);
		dest.writeSerializable(gallery);
	}

	/**
	 * Reads back exactly the eleven values writeToParcel writes, in the same order, so adding a
	 * field means changing both methods together.
	 */
	private void readFromParcel(Parcel in) {

			id_gal  = in.readInt();
			ndate = in.readString();
			iduser = in.readInt();
			num = in.readInt();
			titlenews = in.readString();
			date_news = new Date(in.readLong());
			id_news = in.readInt();
			textnews = in.readString();
			pics_full = in.readString();
			socialNetwork = (SocialNetworkItems) in.readSerializable();
			// The cast is unchecked, so a wrong element type would only fail later, when elements
			// of the list are used.
			gallery = (ArrayList<PhotoGallItem>) in.readSerializable();
	}

	public static final Parcelable.Creator<NewsItemInfo> CREATOR = new Parcelable.Creator<NewsItemInfo>() {
		public NewsItemInfo createFromParcel(Parcel in) {
			NewsItemInfo item = new NewsItemInfo();
			item.readFromParcel(in);
			return item;
		}

		public NewsItemInfo[] newArray(int size) {
			return new NewsItemInfo[size];
		}
	};
	

}

package com.fenvobex.models;

import java.io.Serializable;

/**
 * Signed-in or registering member. AuthEngine fills the names, photo, token and network on sign-in;
 * the registration form fills the names, gender, e-mail, password and birthday.
 */
public class SocialUser implements Serializable {

	/**
	 * No field is transient, so each one, the password included, goes with the object when it is
	 * serialized. A new field must be Serializable too.
	 */
	private String username;
	private String firstname;
	private String lastname;
	private String photo_url;
	/* sessionID the server returned at sign-in */
	private String token;
	/* network the user signed in with: "sh" for the club account, else the social network */
	private String socialname;
	/**
	 * 0 until the form sets it.
	 */
	private int gender = 0;
	private String email;
	private String password;
	/* birthday as epoch milliseconds */
	private long birthday = 0;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSocialname() {
		return socialname;
	}

	public void setSocialname(String socialname) {
		this.socialname = socialname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
}

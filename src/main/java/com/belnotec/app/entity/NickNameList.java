/*
 * Holds one nickname record made of a color key, the nickname text and a photo path. All three are
 * strings that start null and pass through plain getters and setters.
 */
package com.belnotec.app.entity;

public class NickNameList extends BaseEntity {
	private String colorkey;
	private String nickname;
	private String photopath;

	public String getColorkey() {
		return colorkey;
	}

	public void setColorkey(String colorkey) {
		this.colorkey = colorkey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

}

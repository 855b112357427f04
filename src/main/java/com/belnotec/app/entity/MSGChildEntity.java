package com.belnotec.app.entity;

/**
 * Row of the message popup: time and text.
 */
public class MSGChildEntity extends BaseEntity {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Holds one notice: an id, content text, start and end dates as long values, and a status. The
 * KEY_ constants name the JSON fields for the dates and content. They are static but not final, so
 * a reassignment anywhere changes them for every user of the class.
 */
package com.belnotec.app.entity;

public class NoticeEntity extends BaseEntity {
	public static String KEY_DATE_START = "startdate";
	public static String KEY_DATE_END = "enddate";
	public static String KEY_CONTENT = "content";
	private String noticeId = null;
	private String content = null;
	/**
	 * Both dates read as 0 until their setters run.
	 */
	private long startdate = 0;
	private long enddate = 0;
	private String status = null;

	public final String getNoticeId() {
		return noticeId;
	}

	public final void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getStartdate() {
		return startdate;
	}

	public final void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public final long getEnddate() {
		return enddate;
	}

	public final void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

}

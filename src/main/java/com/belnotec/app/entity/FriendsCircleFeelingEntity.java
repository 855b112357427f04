/*
 * Holds one friends-circle post. The eight KEY_ constants name the JSON keys for its scalar and
 * image fields, and the object also carries the post's comment list and a display flag.
 */
package com.belnotec.app.entity;

import java.util.List;

/**
 * One post of the friends circle, built by ParseJson from the keys below.
 */
public class FriendsCircleFeelingEntity extends BaseEntity {
	/**
	 * Each key string is the same as the field it fills, for example "createdat" fills createdat.
	 * The comments and showAll fields have no key here.
	 */
	public static final String KEY_CIRCLEID = "circleid";
	public static final String KEY_COLOR = "color";
	public static final String KEY_USERID = "userid";
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_SHARE_URL = "shareurl";
	public static final String KEY_IMGPATHES = "imgpathes";
	public static final String KEY_CREATE_DATE = "createdat";

	/**
	 * circleid and userid are ints here, so the JSON values behind KEY_CIRCLEID and KEY_USERID
	 * must be numbers.
	 */
	private int circleid;
	private int color;
	private int userid;
	private String nickname;
	private String content;
	private String shareurl;        //分享链接
	private List<String> imgpathes; //图片，没有时为null
	private long createdat;         //发表时间，毫秒数
	/**
	 * No KEY_ constant names this list, so it is not among the keys listed above.
	 */
	private List<FriendsCircleFeelingReviewEntity> comments;
	/**
	 * showAll is view state only. Nothing in the keys feeds it, so it starts false for every new
	 * post and changes only through setShowAll.
	 */
	private boolean showAll;        //是否展开全文

	public int getCircleid() {
		return circleid;
	}
	public void setCircleid(int circleid) {
		this.circleid = circleid;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * Returns the stored list itself, so changing it changes this post.
	 */
	public List<String> getImgpathes() {
		return imgpathes;
	}
	public void setImgpathes(List<String> imgpathes) {
		this.imgpathes = imgpathes;
	}
	public long getCreatedat() {
		return createdat;
	}
	public void setCreatedat(long createdat) {
		this.createdat = createdat;
	}
	/**
	 * Returns the stored list itself, so adding a comment through it changes this post without a
	 * call to setComments.
	 */
	public List<FriendsCircleFeelingReviewEntity> getComments() {
		return comments;
	}
	public void setComments(List<FriendsCircleFeelingReviewEntity> comments) {
		this.comments = comments;
	}
	public boolean isShowAll() {
		return showAll;
	}
	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}
}

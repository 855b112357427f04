/*
 * Holds one stored one-to-one chat message together with a copy of the friend's profile fields:
 * name, alias, colour, mobile, circles and head. msgFromType and msgType are small integer codes,
 * listed at their fields, that say who sent the message and what kind it is. The text and media
 * path fields hold the content. The transient fields imageId and bitmap are left out of Java
 * serialization and have getters but no setters.
 */
package com.belnotec.app.entity;

import android.graphics.Bitmap;

/**
 * One message of a one-to-one chat, stored locally. Field names are the table columns.
 */
public class ChatOne2OneMsgEntity extends BaseEntity {
	private int msgid;          //服务器消息Id
	private String userId;      //好友Id
	private String name;        //好友昵称
	private String alias;       //备注
	private String color;       //分类颜色
	private String mobile;
	private String visitcircle;
	private String viewcircle;
	private String headUrl;     //好友头像，列名 headurl
	/**
	 * Kept as a string of milliseconds, so it must be parsed to a number before comparing; as
	 * text, "999" sorts after "1000".
	 */
	private String sendTime;    //毫秒数
	private int msgFromType;    //0 自己 1 好友
	private int msgType;        //0 文本 1 语音 2 视频 3 图片
	private String text;
	private String audioPath;
	private String videoPath;
	private String imagePath;
	/**
	 * Only for ChatGroupAdapter, which nothing uses; never stored.
	 */
	private transient int imageId;
	/**
	 * transient keeps it out of Java serialization; this class has no setter for it, so getBitmap
	 * returns null unless something outside sets the field.
	 */
	private transient Bitmap bitmap;

	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVisitcircle() {
		return visitcircle;
	}
	public void setVisitcircle(String visitcircle) {
		this.visitcircle = visitcircle;
	}
	public String getViewcircle() {
		return viewcircle;
	}
	public void setViewcircle(String viewcircle) {
		this.viewcircle = viewcircle;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public int getMsgFromType() {
		return msgFromType;
	}
	public void setMsgFromType(int msgFromType) {
		this.msgFromType = msgFromType;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public int getImageId() {
		return imageId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
}

package com.belnotec.app.entity;

/**
 * Pushed one-to-one chat message (type 101). All values arrive as text.
 */
public class MessageEntity extends BaseEntity {
	private String uid;     //发送者Id
	private String msgid;
	private String msgtype; //0 文本 1 语音 2 视频 3 图片
	private String msg;
	private String time;    //毫秒数

	public String getUid() {
		return uid;
	}
	public String getMsgid() {
		return msgid;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public String getMsg() {
		return msg;
	}
	public String getTime() {
		return time;
	}
}

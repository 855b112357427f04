package com.belnotec.app.entity;

/**
 * Group chat message or group notice (push types 201-205). Field names are the push JSON keys
 * and the table columns.
 */
public class GroupChatMsgEntity extends BaseEntity {
	private String gid;      //群Id
	private String uid;      //发送者Id
	private String nick;     //发送者昵称
	private String head;     //发送者头像
	private String msgid;    //消息Id
	private String type;     //推送类型 "201".."205"
	/**
	 * 文本内容，语音或图片的服务器路径
	 */
	private String msg;
	private String voice;    //本地语音文件
	private String image;    //图片地址
	private int msgtype;     //0 文本 1 语音 3 图片 7 通知
	private int msgSource;   //5 自己 6 好友 7 系统
	private int sendResult;
	private long time;

	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getUid() {
		return uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * The text of a text message is msg, whether it came from the server or was set when sending.
	 */
	public String getText() {
		return msg;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	public int getMsgSource() {
		return msgSource;
	}
	public void setMsgSource(int msgSource) {
		this.msgSource = msgSource;
	}
	public void setSendResult(int sendResult) {
		this.sendResult = sendResult;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Same message of the same group; a message without msgid (a local notice) equals only itself.
	 * WorkService drops a pushed message that is already in the cached list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GroupChatMsgEntity) || msgid == null)
			return false;
		GroupChatMsgEntity m = (GroupChatMsgEntity) o;
		return msgid.equals(m.getMsgid()) && gid != null && gid.equals(m.getGid());
	}
}

/*
 * Holds one comment on a friends-circle post: the author's id and nickname, the text and, for a
 * reply, the id and nickname of the comment it answers.
 */
package com.belnotec.app.entity;

/**
 * Comment on a friends-circle post. forcommentid/forcommentnick name the comment it answers.
 */
public class FriendsCircleFeelingReviewEntity extends BaseEntity {
	private int commentid;
	private int commentuserid;
	private String commentnickname;
	private String comment;
	private int forcommentid;
	private String forcommentnick;  //"" 时不是回复

	public int getCommentid() {
		return commentid;
	}
	public int getCommentuserid() {
		return commentuserid;
	}
	public String getCommentnickname() {
		return commentnickname;
	}
	public void setCommentnickname(String commentnickname) {
		this.commentnickname = commentnickname;
	}
	public String getComment() {
		return comment;
	}
	public int getForcommentid() {
		return forcommentid;
	}
	public String getForcommentnick() {
		return forcommentnick;
	}
	/**
	 * Setting "" makes this count as a plain comment, not a reply.
	 */
	public void setForcommentnick(String forcommentnick) {
		this.forcommentnick = forcommentnick;
	}
}

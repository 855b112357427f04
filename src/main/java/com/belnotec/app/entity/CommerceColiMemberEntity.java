/*
 * Holds one member row keyed by userId, where equality and hashing both depend only on userId, so
 * duplicate ids collapse into one entry in a hash set. It declares Serializable again, although
 * BaseEntity already implements it.
 */
package com.belnotec.app.entity;

import java.io.Serializable;

public class CommerceColiMemberEntity extends BaseEntity implements Serializable{
	private String userId = "";
	private String phone = "";
	/**
	 * nickname has no initializer, so it starts null, unlike the other three strings.
	 */
	private String nickname;
	private String mobile = "";
	public CommerceColiMemberEntity(){
	}
	/**
	 * This constructor leaves nickname null and mobile empty.
	 */
	public CommerceColiMemberEntity(String userId,String phone){
		this.userId = userId;
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * The string leaves out mobile.
	 */
	@Override
	public String toString() {
		return "CommerceColiMemberEntity [userId=" + userId + ", phone="
				+ phone + ", nickname=" + nickname + "]";
	}
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(!(o instanceof CommerceColiMemberEntity))
			return false;
		
		// Two members with the same id are equal whatever their phone or nickname, and a null
		// userId throws NullPointerException here.
		return userId.equals(((CommerceColiMemberEntity)o).getUserId());
	}
	/**
	 * A numeric userId hashes to its own value. Any other id prints the stack trace and falls back
	 * to the hash of the userId string.
	 */
	@Override
	public int hashCode(){
    	try {
    		return Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	// This line is reached only after a parse failure, so "u12", for example, hashes as the
    	// string's hashCode. A null userId also lands here, because parseInt(null) throws
    	// NumberFormatException, and it yields 0.
    	return userId == null ? 0 : userId.hashCode();
    }
}

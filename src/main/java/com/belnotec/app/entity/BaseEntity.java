/*
 * Root of the entity beans: it makes them Serializable, gives each an int id through getKeyId and
 * setKeyId, and holds shared result-code constants.
 */
package com.belnotec.app.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILURE = 1;
	public static final int CODE_UNLOGIN = 2;
	public static final String DETAILS_UNLOGIN = "数据异常，请稍后再试";
	private int id;
	public int getKeyId() {
		return id;
	}
	public void setKeyId(int id) {
		this.id = id;
	}
	
}

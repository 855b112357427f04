/*
 * Pairs a message string with a byte array held in byteLength. Both are stored and returned by
 * reference, so callers share the same array.
 */
package com.belnotec.app.entity;

public class SocketRequestParameter extends BaseEntity {

	private byte[] byteLength;
	private String msg;

	public byte[] getByteLength() {
		return byteLength;
	}

	public void setByteLength(byte[] byteLength) {
		this.byteLength = byteLength;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

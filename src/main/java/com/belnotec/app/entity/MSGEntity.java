package com.belnotec.app.entity;

import java.util.List;

/**
 * Section of the message popup: a heading and its rows.
 */
public class MSGEntity extends BaseEntity {
	private String head;
	private List<MSGChildEntity> contents;

	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public List<MSGChildEntity> getContents() {
		return contents;
	}
	public void setContents(List<MSGChildEntity> contents) {
		this.contents = contents;
	}
}

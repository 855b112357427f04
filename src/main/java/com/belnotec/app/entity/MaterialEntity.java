package com.belnotec.app.entity;

import java.io.Serializable;

/**
 * Material file of a task, with its logo file. Not a BaseEntity: the task JSON gives each
 * material an "id" that need not be a number.
 */
public class MaterialEntity implements Serializable {
	private String filename;
	private int size;      //字节
	private String logo;   //logo 文件名
	private int logosize;  //字节
	private int isorder;   //0 移动数据下只下载不超过1M的

	public String getFilename() {
		return filename;
	}
	public int getSize() {
		return size;
	}
	public String getLogo() {
		return logo;
	}
	public int getLogosize() {
		return logosize;
	}
	public int getIsorder() {
		return isorder;
	}
}

/*
 * Read-only lease record with eleven string fields; PRICE, UNITAREA and CREDATE are strings too,
 * so arithmetic or sorting on them needs parsing first. Because it is Serializable, a whole
 * listing can go into an Intent extra.
 */
package com.evralin.louyu.vo;

import java.io.Serializable;

/** 出租的房屋；IMAGES 是逗号分隔的图片文件名 */
public class HouseLease implements Serializable {
	private String RID;
	private String TITLE;
	private String PRICE;
	private String CREDATE;
	private String ROOM;
	private String COMMUNITYNAME;
	private String UNITAREA;
	private String USERNAME;
	private String MOBILE;
	private String CONTENT;
	private String IMAGES;

	public String getRID() { return RID; }
	public String getTITLE() { return TITLE; }
	public String getPRICE() { return PRICE; }
	public String getCREDATE() { return CREDATE; }
	public String getROOM() { return ROOM; }
	public String getCOMMUNITYNAME() { return COMMUNITYNAME; }
	public String getUNITAREA() { return UNITAREA; }
	public String getUSERNAME() { return USERNAME; }
	/**
	 * This is the only setter, so USERNAME is the one field that can be replaced after the record
	 * is built.
	 */
	public void setUSERNAME(String USERNAME) { this.USERNAME = USERNAME; }
	public String getMOBILE() { return MOBILE; }
	public String getCONTENT() { return CONTENT; }
	public String getIMAGES() { return IMAGES; }
}

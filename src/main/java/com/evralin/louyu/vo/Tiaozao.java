/*
 * Read-only record of twelve string fields. PRICE and VIEWS are strings too, so sorting or sums on
 * them need parsing first, and KIND and STATE are compared as one-letter strings. Because it is
 * Serializable, one entry can go into an Intent extra.
 */
package com.evralin.louyu.vo;

import java.io.Serializable;

/** 跳蚤市场的一条信息：KIND A 出售、B 求购；STATE A 审核中、N 通过、R 不通过、C 取消、W 完成 */
public class Tiaozao implements Serializable {
	private String RID;
	private String TITLE;
	private String CONTENT;
	private String PRICE;
	private String OLD;
	private String KIND;
	private String STATE;
	private String PIC;
	private String CREDATE;
	private String VIEWS;
	private String USERNAME;
	private String MOBILE;

	public String getRID() { return RID; }
	public String getTITLE() { return TITLE; }
	public String getCONTENT() { return CONTENT; }
	public String getPRICE() { return PRICE; }
	public String getOLD() { return OLD; }
	public String getKIND() { return KIND; }
	public String getSTATE() { return STATE; }
	public String getPIC() { return PIC; }
	public String getCREDATE() { return CREDATE; }
	public String getVIEWS() { return VIEWS; }
	public String getUSERNAME() { return USERNAME; }
	public String getMOBILE() { return MOBILE; }
}

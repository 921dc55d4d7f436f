/*
 * Read-only coupon record with eleven fields, all strings, among them shop id and name and a start
 * and end time, so any numeric or date use needs parsing by the reader. Because it is
 * Serializable, a whole coupon can be put into an Intent extra or Bundle.
 */
package com.evralin.louyu.vo;

import java.io.Serializable;

/** 优惠券 */
public class CouponsListData implements Serializable {
	private String RID;
	private String SHOPID;
	private String SHOPNAME;
	private String YHQMC;
	private String TYPE;
	private String JVAL;
	private String MVAL;
	private String STARTTIME;
	private String ENDTIME;
	private String STATEA;
	private String ISAVAIL;

	public String getRID() { return RID; }
	public String getSHOPID() { return SHOPID; }
	public String getSHOPNAME() { return SHOPNAME; }
	public String getYHQMC() { return YHQMC; }
	public String getTYPE() { return TYPE; }
	public String getJVAL() { return JVAL; }
	public String getMVAL() { return MVAL; }
	public String getSTARTTIME() { return STARTTIME; }
	public String getENDTIME() { return ENDTIME; }
	public String getSTATEA() { return STATEA; }
	public String getISAVAIL() { return ISAVAIL; }
}

/*
 * Response whose data is a list of CallOrder entries; each holds a member's id, user name and
 * mobile alongside the fingerprint flag, all as strings.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 房屋成员的呼叫顺序 */
public class RsCallOrder extends BaseModel {
	private List<CallOrder> data;

	public List<CallOrder> getData() {
		return data;
	}

	public static class CallOrder {
		private String RID;
		private String USERNAME;
		private String MOBILE;
		/** 已录指纹：T */
		private String FINGERSETED;

		public String getRID() { return RID; }
		public String getUSERNAME() { return USERNAME; }
		public String getMOBILE() { return MOBILE; }
		public String getFINGERSETED() { return FINGERSETED; }
	}
}

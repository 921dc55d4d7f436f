/*
 * Response whose data lists GuestPass entries. RID is an int while PASSWORD, PHONE, ENDDATE and
 * STATUE are strings, so only RID can be compared numerically.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 访客密码 */
public class RsGuestPass extends BaseModel {
	private List<GuestPass> data;

	public List<GuestPass> getData() {
		return data;
	}

	public static class GuestPass {
		private int RID;
		private String PASSWORD;
		private String PHONE;
		private String ENDDATE;
		/** 有效：O */
		private String STATUE;

		public int getRID() { return RID; }
		public String getPASSWORD() { return PASSWORD; }
		public String getPHONE() { return PHONE; }
		public String getENDDATE() { return ENDDATE; }
		public String getSTATUE() { return STATUE; }
	}
}

/*
 * Response whose data lists MyFamilyList members. Each carries RID and USERID as separate strings,
 * plus USERNAME, REALNAME, MOBILE and CALLFLAG, all read-only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 房屋的家庭成员 */
public class RsMyFamilyList extends BaseModel {
	private List<MyFamilyList> data;

	public List<MyFamilyList> getData() {
		return data;
	}

	public static class MyFamilyList {
		private String RID;
		private String USERID;
		private String USERNAME;
		private String REALNAME;
		private String MOBILE;
		private String CALLFLAG;

		public String getRID() { return RID; }
		public String getUSERID() { return USERID; }
		public String getUSERNAME() { return USERNAME; }
		public String getREALNAME() { return REALNAME; }
		public String getMOBILE() { return MOBILE; }
		public String getCALLFLAG() { return CALLFLAG; }
	}
}

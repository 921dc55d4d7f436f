/*
 * Response whose data lists UsersKeys entries, each with RID, LOCKNAME, LOCKMAC_0 and the GAP
 * flag, all strings with getters only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 我的门禁钥匙 */
public class RsUsersKeysListResultVO extends BaseModel {
	private List<UsersKeys> data;

	public List<UsersKeys> getData() {
		return data;
	}

	public static class UsersKeys {
		private String RID;
		private String LOCKNAME;
		private String LOCKMAC_0;
		/** 在线：T */
		private String GAP;

		public String getRID() { return RID; }
		public String getLOCKNAME() { return LOCKNAME; }
		public String getLOCKMAC_0() { return LOCKMAC_0; }
		public String getGAP() { return GAP; }
	}
}

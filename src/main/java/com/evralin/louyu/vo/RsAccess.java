/*
 * Response whose data lists entries, each giving a lock name, an open time and an open type, all
 * strings with getters only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 开门记录 */
public class RsAccess extends BaseModel {
	private List<Access> data;

	public List<Access> getData() {
		return data;
	}

	public static class Access {
		private String LOCKNAME;
		private String OPENTIME;
		private String OPENTYPE;

		public String getLOCKNAME() { return LOCKNAME; }
		public String getOPENTIME() { return OPENTIME; }
		public String getOPENTYPE() { return OPENTYPE; }
	}
}

/*
 * Response whose data lists contacts, each a department name and a telephone string, with getters
 * only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 物业联系方式 */
public class RsContact extends BaseModel {
	private List<Contact> data;

	public List<Contact> getData() {
		return data;
	}

	public static class Contact {
		private String DEPARTMENT;
		private String TEL;

		public String getDEPARTMENT() { return DEPARTMENT; }
		public String getTEL() { return TEL; }
	}
}

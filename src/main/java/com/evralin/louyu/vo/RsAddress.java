/*
 * Response whose data lists Address entries, each with an id, name, phone and address text. RID is
 * a String here, not an int.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 收货地址 */
public class RsAddress extends BaseModel {
	private List<Address> data;

	public List<Address> getData() {
		return data;
	}

	public static class Address {
		private String RID;
		private String NAME;
		private String TEL;
		private String ADDRESS;

		public String getRID() { return RID; }
		public String getNAME() { return NAME; }
		public String getTEL() { return TEL; }
		public String getADDRESS() { return ADDRESS; }
	}
}

/*
 * Response whose data lists Payment bills. BILLTOTAL is a String, so amounts need parsing, and
 * UUID is a plain String field, not java.util.UUID.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 物业账单 */
public class RsPayment extends BaseModel {
	private List<Payment> data;

	public List<Payment> getData() {
		return data;
	}

	public static class Payment {
		private String BILLNAME;
		private String BILLDATE;
		private String BILLTOTAL;
		private String BILLSTATE;
		private String UUID;

		public String getBILLNAME() { return BILLNAME; }
		public String getBILLDATE() { return BILLDATE; }
		public String getBILLTOTAL() { return BILLTOTAL; }
		public String getBILLSTATE() { return BILLSTATE; }
		public String getUUID() { return UUID; }
	}
}

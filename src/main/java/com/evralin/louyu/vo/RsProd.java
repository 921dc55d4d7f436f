/*
 * PRICE is a primitive double and RID an int, so either reads 0 when never set, unlike the String
 * fields, which read null.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 商户的商品分类（CATEGORYNAME）或商品（PRODNAME、PRICE） */
public class RsProd extends BaseModel {
	private List<Prod> data;

	public List<Prod> getData() {
		return data;
	}

	public static class Prod {
		private int RID;
		private String CATEGORYNAME;
		private String PRODNAME;
		private double PRICE;

		public int getRID() { return RID; }
		public String getCATEGORYNAME() { return CATEGORYNAME; }
		public String getPRODNAME() { return PRODNAME; }
		public double getPRICE() { return PRICE; }
	}
}

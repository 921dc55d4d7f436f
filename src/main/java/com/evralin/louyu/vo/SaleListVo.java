/*
 * Response whose data lists SaleVo shops. RID is an int, while SHOPNAME, SHOPIMAGE, REMARK, TEL
 * and ADDRESS are strings, all read-only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 社区商户 */
public class SaleListVo extends BaseModel {
	private List<SaleVo> data;

	public List<SaleVo> getData() {
		return data;
	}

	public static class SaleVo {
		private int RID;
		private String SHOPNAME;
		private String SHOPIMAGE;
		private String REMARK;
		private String TEL;
		private String ADDRESS;

		public int getRID() { return RID; }
		public String getSHOPNAME() { return SHOPNAME; }
		public String getSHOPIMAGE() { return SHOPIMAGE; }
		public String getREMARK() { return REMARK; }
		public String getTEL() { return TEL; }
		public String getADDRESS() { return ADDRESS; }
	}
}

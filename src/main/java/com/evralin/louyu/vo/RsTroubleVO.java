/*
 * Response whose data lists TroubleVO entries, each with MEMO, CREDATE and STATUS_DSC strings;
 * unlike RsFeedBackVO, there is no TYPE_DSC.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 我的报修 */
public class RsTroubleVO extends BaseModel {
	private List<TroubleVO> data;

	public List<TroubleVO> getData() { return data; }

	public static class TroubleVO {
		private String MEMO;
		private String CREDATE;
		private String STATUS_DSC;

		public String getMEMO() { return MEMO; }
		public String getCREDATE() { return CREDATE; }
		public String getSTATUS_DSC() { return STATUS_DSC; }
	}
}

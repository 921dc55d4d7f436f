/*
 * Response whose data lists FeedBackVO entries, each with MEMO, CREDATE, TYPE_DSC and STATUS_DSC
 * strings; the entries are read-only, with no constructor or setters.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 我的意见反馈 */
public class RsFeedBackVO extends BaseModel {
	private List<FeedBackVO> data;

	public List<FeedBackVO> getData() { return data; }

	public static class FeedBackVO {
		private String MEMO;
		private String CREDATE;
		private String TYPE_DSC;
		private String STATUS_DSC;

		public String getMEMO() { return MEMO; }
		public String getCREDATE() { return CREDATE; }
		public String getTYPE_DSC() { return TYPE_DSC; }
		public String getSTATUS_DSC() { return STATUS_DSC; }
	}
}

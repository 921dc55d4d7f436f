/*
 * Response whose data is a list of ads, each with a picture URL and a link URL stored as strings.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 广告位的广告 */
public class ReAdVO extends BaseModel {
	private List<AdVO> data;

	public List<AdVO> getData() {
		return data;
	}

	public static class AdVO {
		private String PICURL;
		private String LINKURL;

		public String getPICURL() { return PICURL; }
		public String getLINKURL() { return LINKURL; }
	}
}

/*
 * Response whose data lists GuestPassFace entries, each with an id, an ENDTIME string and an
 * IMGPATH image path, all read-only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 访客人脸通行 */
public class RsGuestPassFace extends BaseModel {
	private List<GuestPassFace> data;

	public List<GuestPassFace> getData() {
		return data;
	}

	public static class GuestPassFace {
		private String RID;
		private String ENDTIME;
		private String IMGPATH;

		public String getRID() { return RID; }
		public String getENDTIME() { return ENDTIME; }
		public String getIMGPATH() { return IMGPATH; }
	}
}

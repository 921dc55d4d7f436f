/*
 * Response whose data lists photos, each an id and an image path, both strings with getters only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 已录入的人脸照片 */
public class RsFaceList extends BaseModel {
	private List<FaceList> data;

	public List<FaceList> getData() {
		return data;
	}

	public static class FaceList {
		private String RID;
		private String IMGPATH;

		public String getRID() { return RID; }
		public String getIMGPATH() { return IMGPATH; }
	}
}

/*
 * Response whose data lists rates. Unlike most models here, the item fields are lower-case, and
 * fee is a String that must be parsed before use.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 小区的人脸服务费率 */
public class RsFacePayList extends BaseModel {
	private List<FacePayList> data;

	public List<FacePayList> getData() {
		return data;
	}

	public static class FacePayList {
		private String id;
		private String type_name;
		private String fee;

		public String getId() { return id; }
		public String getType_name() { return type_name; }
		public String getFee() { return fee; }
	}
}

/*
 * Response whose data lists SortList tags, each an int RID and a NAME string.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 圈子标签 */
public class SortListResultVO extends BaseModel {
	private List<SortList> data;

	public List<SortList> getData() {
		return data;
	}

	public static class SortList {
		private int RID;
		private String NAME;

		public int getRID() {
			return RID;
		}

		public String getNAME() {
			return NAME;
		}
	}
}

/*
 * Every level of the choice uses the same Place type, which has a name field for each level plus
 * one RID, all strings with getters only.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 认证房屋时逐级选择的小区、楼栋、单元、房号 */
public class RsSearchHousing extends BaseModel {
	private List<Place> data;

	public List<Place> getData() {
		return data;
	}

	public static class Place {
		private String RID;
		private String COMMUNITYNAME;
		private String BLOCKNAME;
		private String CELLNAME;
		private String UNITNO;

		public String getRID() { return RID; }
		public String getCOMMUNITYNAME() { return COMMUNITYNAME; }
		public String getBLOCKNAME() { return BLOCKNAME; }
		public String getCELLNAME() { return CELLNAME; }
		public String getUNITNO() { return UNITNO; }
	}
}

/*
 * Response whose data lists Housing entries, each giving ids, numbers and display names for a
 * house's community, block, cell and unit.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 我的房屋 */
public class RsHousing extends BaseModel {
	private List<Housing> data;

	public List<Housing> getData() {
		return data;
	}

	/**
	 * Housing is also the item type of RsSUserVO's data, so the login answer and this response
	 * share it, and changing a field here changes both.
	 */
	public static class Housing {
		/**
		 * RID is an int, while every other field is a String.
		 */
		private int RID;
		private String STATE;
		private String USERTYPE;
		private String COMMUNITYID;
		private String COMMUNITYNAME;
		private String BLOCKID;
		private String BLOCKNO;
		private String BLOCKNAME;
		private String CELLID;
		private String CELLNO;
		/**
		 * CEllNAME has an upper-case E followed by a lower-case l, and getCEllNAME matches it, so
		 * keep this exact spelling when touching the field or its readers.
		 */
		private String CEllNAME;
		private String UNITID;
		private String UNITNO;
		private String UNITAREA;
		private String OPERID;
		private String INDOORUNIT_REQD;

		public int getRID() { return RID; }
		public String getSTATE() { return STATE; }
		public String getUSERTYPE() { return USERTYPE; }
		public String getCOMMUNITYID() { return COMMUNITYID; }
		public String getCOMMUNITYNAME() { return COMMUNITYNAME; }
		public String getBLOCKID() { return BLOCKID; }
		public String getBLOCKNO() { return BLOCKNO; }
		public String getBLOCKNAME() { return BLOCKNAME; }
		public String getCELLID() { return CELLID; }
		public String getCELLNO() { return CELLNO; }
		public String getCEllNAME() { return CEllNAME; }
		public String getUNITID() { return UNITID; }
		public String getUNITNO() { return UNITNO; }
		public String getUNITAREA() { return UNITAREA; }
		public String getOPERID() { return OPERID; }
		public String getINDOORUNIT_REQD() { return INDOORUNIT_REQD; }
	}
}

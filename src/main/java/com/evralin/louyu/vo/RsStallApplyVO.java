/*
 * Response whose data lists StallApplyVO entries, each with RID, COMMUNITYID, CARNO and the
 * one-letter STATE, all strings, so state checks compare strings.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 我的车辆 */
public class RsStallApplyVO extends BaseModel {
	private List<StallApplyVO> data;

	public List<StallApplyVO> getData() {
		return data;
	}

	/** STATE：A/C 月卡未激活，B 审核中，P 月卡车，L 已锁 */
	public static class StallApplyVO {
		private String RID;
		private String COMMUNITYID;
		private String CARNO;
		private String STATE;

		public String getRID() { return RID; }
		public String getCOMMUNITYID() { return COMMUNITYID; }
		public String getCARNO() { return CARNO; }
		public String getSTATE() { return STATE; }
	}
}

/*
 * Response whose data lists periods, each with an id, start and end time strings and a status
 * flag. The times stay unparsed strings, so comparing them needs parsing.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 免打扰时间 */
public class RsDelMyNoDisturbTime extends BaseModel {
	private List<DelMyNoDisturbTime> data;

	public List<DelMyNoDisturbTime> getData() {
		return data;
	}

	public static class DelMyNoDisturbTime {
		private String RID;
		private String STARTTIME;
		private String ENDTIME;
		/** 开启：T */
		private String STATUS;

		public String getRID() { return RID; }
		public String getSTARTTIME() { return STARTTIME; }
		public String getENDTIME() { return ENDTIME; }
		public String getSTATUS() { return STATUS; }
	}
}

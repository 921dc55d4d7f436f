/*
 * Response whose data lists units, each with an int RID and a MAC address string.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 室内机 */
public class RsIndoor extends BaseModel {
	private List<Indoor> data;

	public List<Indoor> getData() {
		return data;
	}

	public static class Indoor {
		private int RID;
		private String MAC;

		public int getRID() { return RID; }
		public String getMAC() { return MAC; }
	}
}

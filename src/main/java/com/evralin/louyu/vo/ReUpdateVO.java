/*
 * Unlike the list responses, data here is a single UpdateVO that holds version number, force flag,
 * memo and URL, all as strings.
 */
package com.evralin.louyu.vo;

/** 应用升级信息 */
public class ReUpdateVO extends BaseModel {
	private UpdateVO data;

	public UpdateVO getData() {
		return data;
	}

	public static class UpdateVO {
		private String VERSIONNUMBER;
		private String IS_FORCE_UP;
		private String MEMO;
		private String URL;

		public String getVERSIONNUMBER() { return VERSIONNUMBER; }
		public String getIS_FORCE_UP() { return IS_FORCE_UP; }
		public String getMEMO() { return MEMO; }
		public String getURL() { return URL; }
	}
}

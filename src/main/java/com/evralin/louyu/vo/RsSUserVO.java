/*
 * Carries three separate payloads: rid, a list of RsHousing.Housing in data, and a UserMap in map.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 登录应答：房屋列表、用户编号和会话信息 */
public class RsSUserVO extends BaseModel {
	private String rid;
	private List<RsHousing.Housing> data;
	private UserMap map;

	public String getRid() { return rid; }
	public List<RsHousing.Housing> getData() { return data; }
	public UserMap getMap() { return map; }

	/**
	 * UserMap holds session strings, including LOGINTOKEN and NETEASATOKEN, and exposes them
	 * through getters only.
	 */
	public static class UserMap {
		private String PRODUCTKEY;
		private String DEVICENAME;
		private String DEVICESECRET;
		private String LOGINTOKEN;
		private String USERNAME;
		private String HEADIMGURL;
		private String NETEASATOKEN;

		public String getPRODUCTKEY() { return PRODUCTKEY; }
		public String getDEVICENAME() { return DEVICENAME; }
		public String getDEVICESECRET() { return DEVICESECRET; }
		public String getLOGINTOKEN() { return LOGINTOKEN; }
		public String getUSERNAME() { return USERNAME; }
		public String getHEADIMGURL() { return HEADIMGURL; }
		public String getNETEASATOKEN() { return NETEASATOKEN; }
	}
}

/*
 * Read-only notice holding a title, content and creation date, each a plain string.
 */
package com.evralin.louyu.vo;

/** 通知公告 */
public class Msg {
	private String NOTICETITLE;
	private String NOTICECONTENT;
	private String CREDATE;

	public String getNOTICETITLE() { return NOTICETITLE; }
	public String getNOTICECONTENT() { return NOTICECONTENT; }
	public String getCREDATE() { return CREDATE; }
}

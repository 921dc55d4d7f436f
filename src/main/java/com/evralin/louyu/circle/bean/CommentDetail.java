/*
 * Holds one comment on a circle post. CircleAdapter and CommentAdapter display its name, text and
 * date; it also carries the id of the user being replied to.
 */
package com.evralin.louyu.circle.bean;

import java.io.Serializable;

/** 评论 */
public class CommentDetail implements Serializable {
	private String USERNAME;
	private String TOREPLYUSERID;
	private String CONTENTINFO;
	private String ADDDATE;

	public String getUSERNAME() {
		return USERNAME;
	}

	public String getTOREPLYUSERID() {
		return TOREPLYUSERID;
	}

	public String getCONTENTINFO() {
		return CONTENTINFO;
	}

	public String getADDDATE() {
		return ADDDATE;
	}
}

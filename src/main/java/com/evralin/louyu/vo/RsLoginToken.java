/*
 * The token comes back in rid, beside the shared code and msg.
 */
package com.evralin.louyu.vo;

/** 网易云信的 token */
public class RsLoginToken extends BaseModel {
	private String rid;

	public String getRid() {
		return rid;
	}
}

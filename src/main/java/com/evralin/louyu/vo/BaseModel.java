/*
 * Response types in this package extend it to read code and msg.
 */
package com.evralin.louyu.vo;

/** 服务器应答的公共部分 */
public class BaseModel {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

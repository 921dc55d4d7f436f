/*
 * Adds one rid string to the shared code and msg.
 */
package com.evralin.louyu.vo;

/** 停车场的应答：rid 里是停车场自己的 JSON */
public class BaseOtherModel extends BaseModel {
	private String rid;

	public String getRid() {
		return rid;
	}
}

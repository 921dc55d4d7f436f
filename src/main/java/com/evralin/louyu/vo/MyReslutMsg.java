/*
 * The count is a String; parse it before doing arithmetic.
 */
package com.evralin.louyu.vo;

/** 停车场的余位：data 是剩余车位数 */
public class MyReslutMsg extends BaseModel {
	private String data;

	public String getData() {
		return data;
	}
}

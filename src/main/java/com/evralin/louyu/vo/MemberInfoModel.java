/*
 * Same shape as BaseOtherModel: the shared code and msg plus one rid string.
 */
package com.evralin.louyu.vo;

/** 上传人脸的应答，rid 为新照片的编号 */
public class MemberInfoModel extends BaseModel {
	private String rid;

	public String getRid() {
		return rid;
	}
}

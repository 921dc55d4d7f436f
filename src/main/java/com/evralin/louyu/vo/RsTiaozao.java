/*
 * Wraps the shared code and msg with a list of Tiaozao.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 跳蚤市场的一页信息 */
public class RsTiaozao extends BaseModel {
	private List<Tiaozao> data;

	public List<Tiaozao> getData() {
		return data;
	}
}

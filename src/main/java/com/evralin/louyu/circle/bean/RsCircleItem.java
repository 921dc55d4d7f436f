/*
 * Response wrapper that adds the list of circle posts to the response fields from BaseModel.
 */
package com.evralin.louyu.circle.bean;

import com.evralin.louyu.vo.BaseModel;

import java.util.List;

/** 圈子信息列表 */
public class RsCircleItem extends BaseModel {
	private List<CircleItem2> data;

	public List<CircleItem2> getData() {
		return data;
	}
}

/*
 * Wraps the shared code and msg with a list of HouseLease.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 房屋租赁列表 */
public class RsHouseLease extends BaseModel {
	private List<HouseLease> data;

	public List<HouseLease> getData() {
		return data;
	}
}

/*
 * Pairs the shared code and msg with a list of CouponsListData records.
 */
package com.evralin.louyu.vo;

import java.util.List;

public class CouponsListResponseModel extends BaseModel {
	private List<CouponsListData> data;

	public List<CouponsListData> getData() {
		return data;
	}
}

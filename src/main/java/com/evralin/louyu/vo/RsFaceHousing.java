/*
 * Wraps the shared code and msg with a list of FaceHousing.
 */
package com.evralin.louyu.vo;

import java.util.List;

public class RsFaceHousing extends BaseModel {
	private List<FaceHousing> data;

	public List<FaceHousing> getData() {
		return data;
	}
}

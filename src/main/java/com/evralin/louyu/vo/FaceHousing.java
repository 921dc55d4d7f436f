/*
 * Identifies a house by community, block, cell and unit ids plus a display name; because it is
 * Serializable, it can be passed in an Intent extra.
 */
package com.evralin.louyu.vo;

import java.io.Serializable;

/** 可续费人脸服务的房屋 */
public class FaceHousing implements Serializable {
	private String communityId;
	private String blockId;
	private String cellId;
	private String unitId;
	private String houseName;

	public String getCommunityId() { return communityId; }
	public String getBlockId() { return blockId; }
	public String getCellId() { return cellId; }
	public String getUnitId() { return unitId; }
	public String getHouseName() { return houseName; }
}

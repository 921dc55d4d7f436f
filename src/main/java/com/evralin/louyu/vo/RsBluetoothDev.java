/*
 * Wraps the shared code and msg with a list of BluetoothDev.
 */
package com.evralin.louyu.vo;

import java.util.List;

/** 用户的蓝牙门禁设备 */
public class RsBluetoothDev extends BaseModel {
	private List<BluetoothDev> data;

	public List<BluetoothDev> getData() {
		return data;
	}
}

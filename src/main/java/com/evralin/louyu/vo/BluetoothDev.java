/*
 * Read-only holder for a lock's id, MAC, name and community id, all kept as strings and exposed
 * only through getters.
 */
package com.evralin.louyu.vo;

/** 蓝牙门禁设备 */
public class BluetoothDev {
	private String LOCKID;
	private String LOCKMAC;
	private String LOCKNAME;
	private String COMMUNITYID;

	public String getLOCKID() { return LOCKID; }
	public String getLOCKMAC() { return LOCKMAC; }
	public String getLOCKNAME() { return LOCKNAME; }
	public String getCOMMUNITYID() { return COMMUNITYID; }
}

/*
 * Holds the device credentials and message topics as static fields, all null until assigned.
 */
package com.evralin.louyu.util;

/** 阿里云物联网设备三元组与主题 */
public class DemoConfig {
	public static String productKey;
	public static String deviceName;
	public static String deviceSecret;
	public static String pubTopic;
	public static String subTopic;
}

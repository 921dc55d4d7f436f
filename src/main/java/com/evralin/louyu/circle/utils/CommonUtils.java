package com.evralin.louyu.circle.utils;

/**
 * 各界面共用的弹框
 */
public class CommonUtils {
}

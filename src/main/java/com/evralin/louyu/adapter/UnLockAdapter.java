package com.evralin.louyu.adapter;

/** 钥匙宫格的适配器（解锁页只声明了它的字段） */
public class UnLockAdapter {
}

/*
 * Holds one stored notice title; MsgDao.queryAll builds one of these for each row it reads.
 */
package com.evralin.louyu.base.db.entity;

/**
 * 本地保存的通知（小喇叭）
 */
public class MsgPo {
	private String title;

	public MsgPo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

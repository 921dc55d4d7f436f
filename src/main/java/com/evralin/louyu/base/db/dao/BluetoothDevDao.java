/*
 * Stores door-lock devices in a SQLite table in bluetooth.db, one row per device holding its id,
 * MAC, name and community id; callers can clear the table or add rows, and none of the shown code
 * reads them back.
 */
package com.evralin.louyu.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evralin.louyu.vo.BluetoothDev;

/**
 * 本地保存的蓝牙门禁设备
 */
public class BluetoothDevDao {

	private SQLiteOpenHelper helper;

	public BluetoothDevDao(Context context) {
		// The database is version 1 and onUpgrade is empty, so a later change to the schema here
		// would not alter databases that already exist.
		helper = new SQLiteOpenHelper(context, "bluetooth.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE bluetooth (LOCKID TEXT, LOCKMAC TEXT, LOCKNAME TEXT, COMMUNITYID TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void deleteBluetooth() {
		helper.getWritableDatabase().delete("bluetooth", null, null);
	}

	public void insertBluetooth(BluetoothDev dev) {
		ContentValues values = new ContentValues();
		values.put("LOCKID", dev.getLOCKID());
		values.put("LOCKMAC", dev.getLOCKMAC());
		values.put("LOCKNAME", dev.getLOCKNAME());
		values.put("COMMUNITYID", dev.getCOMMUNITYID());
		// This is a plain insert and the table has no key column, so inserting the same lock twice
		// gives two identical rows.
		helper.getWritableDatabase().insert("bluetooth", null, values);
	}
}

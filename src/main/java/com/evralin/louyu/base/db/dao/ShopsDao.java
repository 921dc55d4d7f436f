/*
 * Caches community shops in shops.db, keyed by RID. insert writes one shop's name, image, remark,
 * phone and address, and replaces any row that already has the same RID.
 */
package com.evralin.louyu.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evralin.louyu.vo.SaleListVo;

/**
 * 本地缓存的社区商户
 */
public class ShopsDao {

	private SQLiteOpenHelper helper;

	public ShopsDao(Context context) {
		helper = new SQLiteOpenHelper(context, "shops.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Because RID is the primary key, the replace rule in insert updates a known shop
				// instead of adding a second row for it.
				db.execSQL("CREATE TABLE shops (RID INTEGER PRIMARY KEY, SHOPNAME TEXT, SHOPIMAGE TEXT, REMARK TEXT, TEL TEXT, ADDRESS TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void insert(SaleListVo.SaleVo shop) {
		ContentValues values = new ContentValues();
		values.put("RID", shop.getRID());
		values.put("SHOPNAME", shop.getSHOPNAME());
		values.put("SHOPIMAGE", shop.getSHOPIMAGE());
		values.put("REMARK", shop.getREMARK());
		values.put("TEL", shop.getTEL());
		values.put("ADDRESS", shop.getADDRESS());
		// Writing the same shop again overwrites all six of its columns with the new values.
		helper.getWritableDatabase().insertWithOnConflict("shops", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}

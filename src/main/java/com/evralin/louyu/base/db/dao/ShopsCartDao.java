/*
 * Keeps a shopping cart in shops_cart.db, one row per product with its shop id, name, price and
 * count. save inserts or replaces a product's row, or deletes it once the count is zero or below;
 * query returns one shop's rows ordered by product id.
 */
package com.evralin.louyu.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evralin.louyu.vo.Detail;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：每个商户选中的商品和件数
 */
public class ShopsCartDao {

	private SQLiteOpenHelper helper;

	public ShopsCartDao(Context context) {
		helper = new SQLiteOpenHelper(context, "shops_cart.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// PRODID is the primary key, so a product has a single cart row across all shops;
				// saving it under a different shop id moves that row to the new shop.
				db.execSQL("CREATE TABLE cart (PRODID INTEGER PRIMARY KEY, SHOPID INTEGER, PRODNAME TEXT, PRICE REAL, COUNT INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 件数为 0 时从购物车去掉 */
	public void save(int shopId, Detail good) {
		// A negative count is handled the same way as zero: the row is deleted and nothing is
		// written.
		if (good.getCount() <= 0) {
			deleteGood(good.getProdId());
			return;
		}
		ContentValues values = new ContentValues();
		values.put("PRODID", good.getProdId());
		values.put("SHOPID", shopId);
		values.put("PRODNAME", good.getProdName());
		values.put("PRICE", good.getPrice());
		values.put("COUNT", good.getCount());
		// CONFLICT_REPLACE makes this an upsert. Saving product 5 with count 2 and then with count
		// 3 leaves one row, whose COUNT is 3.
		helper.getWritableDatabase().insertWithOnConflict("cart", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<Detail> query(int shopId) {
		List<Detail> goods = new ArrayList<Detail>();
		Cursor c = helper.getReadableDatabase().query("cart", new String[] { "PRODID", "PRODNAME", "PRICE", "COUNT" },
				"SHOPID=?", new String[] { String.valueOf(shopId) }, null, null, "PRODID");
		while (c.moveToNext()) {
			// The column indexes follow the projection above: 0 is PRODID, 1 is PRODNAME, 2 is
			// PRICE and 3 is COUNT.
			goods.add(new Detail(c.getInt(0), c.getString(1), c.getDouble(2), c.getInt(3)));
		}
		c.close();
		return goods;
	}

	public void deleteGood(int prodId) {
		helper.getWritableDatabase().delete("cart", "PRODID=?", new String[] { String.valueOf(prodId) });
	}
}

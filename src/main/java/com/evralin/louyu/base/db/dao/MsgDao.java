/*
 * Keeps notice titles in a single-column SQLite table in msg.db. insert stores the title of a Msg,
 * queryAll reads every stored title back as a MsgPo, and deleteAll empties the table.
 */
package com.evralin.louyu.base.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evralin.louyu.base.db.entity.MsgPo;
import com.evralin.louyu.vo.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的通知，首页小喇叭先显示这些
 */
public class MsgDao {

	private SQLiteOpenHelper helper;

	public MsgDao(Context context) {
		helper = new SQLiteOpenHelper(context, "msg.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The table has no key, so a duplicate title is kept as a separate row.
				db.execSQL("CREATE TABLE msg (TITLE TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public List<MsgPo> queryAll() {
		List<MsgPo> list = new ArrayList<MsgPo>();
		// The query has no selection and no ORDER BY, so it returns every row in whatever order
		// SQLite gives them.
		Cursor cursor = helper.getReadableDatabase().query("msg", new String[] { "TITLE" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(new MsgPo(cursor.getString(0)));
		}
		// The cursor is closed before returning; on an empty table the loop never runs and an
		// empty list comes back.
		cursor.close();
		return list;
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete("msg", null, null);
	}

	public void insert(Msg msg) {
		ContentValues values = new ContentValues();
		values.put("TITLE", msg.getNOTICETITLE());
		helper.getWritableDatabase().insert("msg", null, values);
	}
}

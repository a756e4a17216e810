package com.zalneno.smw.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalneno.smw.db.AreaDBOpenHelper;
import com.zalneno.smw.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区表 dao
 * Reads the area tree (province, city, district) from the area_table of AreaDBOpenHelper. Each
 * row names its parent by parentcode; the top level has parentcode ROOT_CODE (1). An empty table
 * is filled once with the areas below.
 */
public class AreaTableDao {

	private static final String TAG = "AreaTableDao";

	/**
	 * Parentcode of the top-level rows, so queryAreaByParentcode(ROOT_CODE) returns the provinces.
	 */
	public static final int ROOT_CODE = 1;

	private static final int TYPE_PROVINCE = 1;
	private static final int TYPE_CITY = 2;
	private static final int TYPE_DISTRICT = 3;

	/**
	 * Seed rows: area_code, area_name, area_type, parentcode (codes of GB/T 2260).
	 */
	private static final Object[][] AREAS = {
			{110000, "北京市", TYPE_PROVINCE, ROOT_CODE},
			{110101, "东城区", TYPE_DISTRICT, 110000},
			{110102, "西城区", TYPE_DISTRICT, 110000},
			{110105, "朝阳区", TYPE_DISTRICT, 110000},
			{110106, "丰台区", TYPE_DISTRICT, 110000},
			{110107, "石景山区", TYPE_DISTRICT, 110000},
			{110108, "海淀区", TYPE_DISTRICT, 110000},
			{110109, "门头沟区", TYPE_DISTRICT, 110000},
			{110111, "房山区", TYPE_DISTRICT, 110000},
			{110112, "通州区", TYPE_DISTRICT, 110000},
			{110113, "顺义区", TYPE_DISTRICT, 110000},
			{110114, "昌平区", TYPE_DISTRICT, 110000},
			{110115, "大兴区", TYPE_DISTRICT, 110000},
			{110116, "怀柔区", TYPE_DISTRICT, 110000},
			{110117, "平谷区", TYPE_DISTRICT, 110000},
			{110118, "密云区", TYPE_DISTRICT, 110000},
			{110119, "延庆区", TYPE_DISTRICT, 110000},
			{120000, "天津市", TYPE_PROVINCE, ROOT_CODE},
			{120101, "和平区", TYPE_DISTRICT, 120000},
			{120102, "河东区", TYPE_DISTRICT, 120000},
			{120103, "河西区", TYPE_DISTRICT, 120000},
			{120104, "南开区", TYPE_DISTRICT, 120000},
			{120105, "河北区", TYPE_DISTRICT, 120000},
			{120106, "红桥区", TYPE_DISTRICT, 120000},
			{130000, "河北省", TYPE_PROVINCE, ROOT_CODE},
			{130100, "石家庄市", TYPE_CITY, 130000},
			{130102, "长安区", TYPE_DISTRICT, 130100},
			{130104, "桥西区", TYPE_DISTRICT, 130100},
			{130105, "新华区", TYPE_DISTRICT, 130100},
			{130200, "唐山市", TYPE_CITY, 130000},
			{130202, "路南区", TYPE_DISTRICT, 130200},
			{130203, "路北区", TYPE_DISTRICT, 130200},
			{130600, "保定市", TYPE_CITY, 130000},
			{130602, "竞秀区", TYPE_DISTRICT, 130600},
			{130606, "莲池区", TYPE_DISTRICT, 130600},
	};

	private static AreaTableDao sInstance;

	private AreaDBOpenHelper mHelper;

	private AreaTableDao(Context context) {
		// The singleton outlives whatever component first asks for it, so it keeps the application
		// context, not an Activity.
		mHelper = AreaDBOpenHelper.getInstance(context.getApplicationContext());
		// Seeding runs on the thread of the first getInstance call and opens the writable
		// database.
		initAreas();
	}

	/**
	 * Synchronized so two threads cannot build two instances and seed the table twice.
	 */
	public static synchronized AreaTableDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AreaTableDao(context);
		}
		return sInstance;
	}

	/**
	 * Fills the table with AREAS when it holds no row yet.
	 */
	private void initAreas() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Any existing row, even from a partial table, skips seeding, so later edits to AREAS
		// never reach an installed database.
		if (DatabaseUtils.queryNumEntries(db, AreaDBOpenHelper.areatable) > 0) {
			return;
		}
		// All rows are committed together or none are, with one commit instead of one per insert.
		db.beginTransaction();
		try {
			for (Object[] area : AREAS) {
				ContentValues values = new ContentValues();
				values.put("area_code", (Integer) area[0]);
				values.put("area_name", (String) area[1]);
				values.put("area_type", (Integer) area[2]);
				values.put("parentcode", (Integer) area[3]);
				db.insert(AreaDBOpenHelper.areatable, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Log.d(TAG, "area table filled with " + AREAS.length + " areas");
	}

	/**
	 * 查询下级地区
	 * The areas under parentcode in table order, or null when it has none.
	 */
	public List<AreaModel> queryAreaByParentcode(int parentcode) {
		List<AreaModel> list = queryAreas("parentcode=?", new String[]{String.valueOf(parentcode)});
		// Callers must test for null, not for an empty list.
		return list.isEmpty() ? null : list;
	}

	/**
	 * 查询同级地区
	 * The areas on the same level as areacode (those that share its parent), the list to go back
	 * to from areacode's children; empty when areacode is unknown.
	 */
	public List<AreaModel> queryAreaListByareacode(int areacode) {
		// For example, 130102 has parent 130100, so this gives 长安区, 桥西区 and 新华区. For an unknown
		// code the subquery is NULL, and parentcode=NULL matches no row.
		return queryAreas("parentcode=(SELECT parentcode FROM " + AreaDBOpenHelper.areatable
				+ " WHERE area_code=?)", new String[]{String.valueOf(areacode)});
	}

	/**
	 * 根据编码查询地区名称
	 * The name of the area, or null when areacode is unknown.
	 */
	public String queryAreaNameBycode(int areacode) {
		String name = null;
		Cursor c = mHelper.getReadableDatabase().query(AreaDBOpenHelper.areatable,
				new String[]{"area_name"}, "area_code=?", new String[]{String.valueOf(areacode)},
				null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	private List<AreaModel> queryAreas(String selection, String[] selectionArgs) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		Cursor c = mHelper.getReadableDatabase().query(AreaDBOpenHelper.areatable,
				new String[]{"area_code", "area_name", "area_type", "parentcode"},
				selection, selectionArgs, null, null, "id");
		if (c != null) {
			while (c.moveToNext()) {
				AreaModel model = new AreaModel();
				model.setArea_code(c.getInt(0));
				model.setArea_name(c.getString(1));
				model.setArea_type(c.getInt(2));
				model.setParentcode(c.getInt(3));
				list.add(model);
			}
			c.close();
		}
		return list;
	}
}

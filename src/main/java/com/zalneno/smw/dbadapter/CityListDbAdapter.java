/*
 * Keeps a local city list in sync through a content provider and reads it back as CityListModel
 * objects. A single shared instance holds the application context and its ContentResolver. On
 * save, it first reads all stored cities to collect their codes, then builds one batch where a
 * known code becomes an update and any other code becomes an insert. Lookups by name, by code and
 * for the full list each query a different path under the cities URI, then map cursor rows through
 * convertToCity.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表DbAdapter
 *
 */
public class CityListDbAdapter extends BaseDbAdapter {

	private static final String TAG = "CityListDbAdapter";
	private static CityListDbAdapter sInstance = null;

	public interface SendReceiveType {

		int SEND = 0;
		int RECEIVE = 1;
	}

	/**
	 * Each call rebinds the shared instance to the caller's application context and resolver, so
	 * the first call must come before any other method.
	 */
	public static synchronized CityListDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CityListDbAdapter();
		}

		// Keeping the application context stops the long-lived singleton from holding on to a
		// short-lived Activity.
		sInstance.mContext = context.getApplicationContext();
		sInstance.mResolver = sInstance.mContext.getContentResolver();

		return sInstance;
	}

	/**
	 * 删除所有城市
	 */
	public void DeleteAllCity() {
		// A null selection matches every row, so this empties the whole city table.
		mResolver.delete(DBTableCityList.URI_TABLE_CITYS, null, null);
	}

	/**
	 * Mutates existCityCode: a matched code is removed after its update is queued. For example,
	 * with existing [A, B] and incoming [A, C, A], the result is update A, insert C, insert A.
	 * Stored cities that are missing from citylist are neither updated nor deleted.
	 */
	private List<ContentProviderOperation> UpdateOperations(List<String> existCityCode, List<CityListModel> citylist) {
		if(citylist == null) {
			return null;
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		Uri insertUri = DBTableCityList.URI_TABLE_CITYS;

		for(CityListModel entity : citylist) {
			ContentProviderOperation operation;
			ContentValues values;

			if(existCityCode != null && existCityCode.contains(entity.getCityCode())) {
				values = convertToValues(entity);
				// An update targets the single row at cities/<code> instead of using a where
				// clause.
				operation = ContentProviderOperation.newUpdate(Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, entity.getCityCode())).withValues(values).build();

				existCityCode.remove(entity.getCityCode());
			} else {
				values = convertToValues(entity);
				operation = ContentProviderOperation.newInsert(insertUri).withValues(values).build();
			}
			operations.add(operation);
		}

		return operations;
	}

	/**
	 * 更新数据库城市信息
	 * 
	 * @param citylist
	 */
	public void iUCityList(List<CityListModel> citylist) {
		// Returns early on null or empty input, so no query and no batch run at all.
		if(citylist == null || citylist.size() == 0) {
			Log.d(TAG, "No question's information need to be saved.");
			return;
		}

		// 先查询系统有那些城市信息
		List<CityListModel> existcitylist = getCityList();
		List<String> existcode = new ArrayList<String>();
		if(existcitylist != null) {
			for(CityListModel entity : existcitylist) {
				existcode.add(entity.getCityCode());
			}
		}

		// UpdateOperations builds an ArrayList, so the cast holds, and applyBatch requires an
		// ArrayList.
		ArrayList<ContentProviderOperation> operations = (ArrayList<ContentProviderOperation>) UpdateOperations(existcode, citylist);
		try {
			// Batch failures are only logged; the caller gets no signal that the save did not
			// happen.
			mResolver.applyBatch(DBTableCityList.AUTHORITY, operations);
		} catch (RemoteException e) {
			Log.w(TAG, "Refresh friend's information failed: " + e);
		} catch (OperationApplicationException e) {
			Log.w(TAG, "Refresh friend's information failed: " + e);
		}
	}

	/**
	 * 根据城市名称查询城市是否开通
	 * 
	 * @param cityname
	 * @return
	 */
	public CityListModel searchSingleCity(String cityname) {
		// The raw city name becomes a path segment, and the provider decides how that segment is
		// matched.
		Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, cityname);
		Cursor cursor = defaultQuery(uri);
		CityListModel model;
		if(cursor != null && cursor.moveToFirst()) {
			model = convertToCity(cursor);
		} else {
			model = null;
		}
		if(cursor != null) {
			cursor.close();
		}

		return model;
	}

	/**
	 * 根据城市code查询城市是否开通
	 * 
	 * @param citycode
	 * @return
	 */
	public CityListModel searchSingleCityByCode(String citycode) {
		// The code/ prefix lets the provider tell a code lookup apart from a name lookup on the
		// same base URI.
		Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, "code/" + citycode);
		Cursor cursor = defaultQuery(uri);
		CityListModel model;
		if(cursor != null && cursor.moveToFirst()) {
			model = convertToCity(cursor);
		} else {
			model = null;
		}
		if(cursor != null) {
			cursor.close();
		}

		return model;
	}

	/**
	 * 获取城市列表
	 * 
	 * @return
	 */
	public List<CityListModel> getCityList() {
		Uri uri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, "list");
		Cursor cursor = defaultQuery(uri);
		List<CityListModel> citylist = null;
		if(cursor != null) {
			// convertToCityList reads the current row before it advances, so the cursor must
			// already be on the first row. An empty cursor therefore yields null here.
			if(cursor.moveToFirst()) {
				citylist = convertToCityList(cursor);
			}
			cursor.close();
		}
		return citylist;
	}

	/**
	 * Database column <--> Pojo class
	 * 
	 * @param citymodel
	 * @return
	 */
	private ContentValues convertToValues(CityListModel citymodel) {
		ContentValues values = new ContentValues();

		mDataAdapter.putStringToValues(values, "city_code", citymodel.getCityCode());
		mDataAdapter.putStringToValues(values, "city_name", citymodel.getCityName());
		mDataAdapter.putStringToValues(values, "app_id", citymodel.getAppID());
		mDataAdapter.putStringToValues(values, "app_key", citymodel.getAppKey());
		mDataAdapter.putStringToValues(values, "city_name_key", citymodel.getCityNameKey());
		mDataAdapter.putStringToValues(values, "service_tel", citymodel.getServiceTel());
		mDataAdapter.putStringToValues(values, "open_state", citymodel.getOpenState());

		// level goes straight into the values, unlike the string fields, which go through the data
		// adapter helper.
		values.put("level", citymodel.getLevel());

		return values;
	}

	/**
	 * Database column <--> Pojo class
	 * 
	 * @param cursor
	 * @return
	 */
	private CityListModel convertToCity(Cursor cursor) {
		CityListModel entity;
		if(cursor == null) {
			Log.e(TAG, "cursor is null in convertToCityList");
			entity = null;
		} else {
			entity = new CityListModel();

			entity.setCityCode((String) mDataAdapter.getValueFromCursor(cursor, "city_code", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			entity.setCityName((String) mDataAdapter.getValueFromCursor(cursor, "city_name", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			entity.setAppID((String) mDataAdapter.getValueFromCursor(cursor, "app_id", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			entity.setAppKey((String) mDataAdapter.getValueFromCursor(cursor, "app_key", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			entity.setCityNameKey((String) mDataAdapter.getValueFromCursor(cursor, "city_name_key", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			// The cast must agree with the DT_INT type requested from the adapter, or it throws at
			// runtime.
			entity.setLevel((Integer) mDataAdapter.getValueFromCursor(cursor, "level", BaseDbAdapter.DataAdapter.DataType.DT_INT));

			entity.setServiceTel((String) mDataAdapter.getValueFromCursor(cursor, "service_tel", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
			entity.setOpenState((String) mDataAdapter.getValueFromCursor(cursor, "open_state", BaseDbAdapter.DataAdapter.DataType.DT_STRING));
		}
		return entity;
	}

	/**
	 * Database column <--> Pojo class
	 * 
	 * @param cursor
	 * @return
	 */
	private List<CityListModel> convertToCityList(Cursor cursor) {
		ArrayList<CityListModel> cityList = new ArrayList<CityListModel>();

		if(cursor != null) {
			// The do-while handles the row that is current on entry, then advances until
			// moveToNext returns false.
			do {
				CityListModel entity = convertToCity(cursor);

				if(entity != null) {
					cityList.add(entity);
				}
			} while (cursor.moveToNext());
		}

		return cityList;
	}
}

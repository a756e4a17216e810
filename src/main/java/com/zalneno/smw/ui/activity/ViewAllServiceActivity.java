/*
 * Shows every service of one category in a grid and keeps the user's chosen service ids in a cache
 * entry per city. The saved ids are loaded once and pre-mark each service; after each toggle
 * reported by HorizServiceAdapter the whole list is written back and RESULT_OK is set.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.SubServiceItem;
import com.zalneno.smw.ui.adapter.HorizServiceAdapter;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个服务类别的全部服务（extra "subitem" 为 SubServiceItem.CategoryList 的 JSON）：
 * 点击图标打开服务，点击加号把服务加入或移出“我的服务”（缓存 key_custom_service + 城市码 里的 contentId 列表，
 * 首页自定义模块 ServiceCustomGridView 从这里读取）。
 * 有改动时结果为 RESULT_OK，添加服务页据此重新读取。
 */
public class ViewAllServiceActivity extends BaseActivity implements HorizServiceAdapter.INotifySelectListener {

	static final String CUSTOM_SERVICE_KEY = "key_custom_service";

	private final Gson gson = new Gson();
	/**
	 * Stays an empty list when nothing is cached or the cached JSON decodes to null.
	 */
	private List<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("view_all_service_activity"));
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		SubServiceItem.CategoryList category = null;
		String json = getIntent().getStringExtra("subitem");
		if (!TextUtils.isEmpty(json)) {
			category = gson.fromJson(json, SubServiceItem.CategoryList.class);
		}
		((TextView) findViewById(res.getId("top_title_tx"))).setText(
				category == null || category.catalog_name == null ? "全部服务" : category.catalog_name);
		// Must run before the loop below, since isSelect is taken from the saved ids.
		loadSelected();
		HorizServiceAdapter adapter = new HorizServiceAdapter(this, this);
		if (category != null && category.resultList != null) {
			for (QueryServiceGroupResponse.GroupResponse service : category.resultList) {
				// contains compares with equals, so a service is marked only when its contentId
				// exactly matches a saved id.
				service.isSelect = selected.contains(service.contentId);
				adapter.mlist.add(service);
			}
		}
		((GridView) findViewById(res.getId("all_service_gridview"))).setAdapter(adapter);
	}

	private void loadSelected() {
		// The key is suffixed with the current city code, so each city keeps its own selection.
		String value = new CacheHelper(this, CUSTOM_SERVICE_KEY + SpUtils.getStringToSp(this, "selected_city_code")).regetValue();
		if (!TextUtils.isEmpty(value)) {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			List<String> list = gson.fromJson(value, type);
			if (list != null) {
				selected = list;
			}
		}
	}

	@Override
	public void notifySelect(QueryServiceGroupResponse.GroupResponse record) {
		if (record.isSelect) {
			// The contains check keeps the saved list free of duplicates when the same service is
			// selected again.
			if (!selected.contains(record.contentId)) {
				selected.add(record.contentId);
			}
		} else {
			// remove(Object) drops the first equal id and does nothing when the id is absent.
			selected.remove(record.contentId);
		}
		// The whole list is serialized and saved on each toggle, not just the change.
		CacheHelper cache = new CacheHelper(this, CUSTOM_SERVICE_KEY + SpUtils.getStringToSp(this, "selected_city_code"));
		cache.setValue(gson.toJson(selected));
		cache.save();
		// Set on every toggle, even one that undoes an earlier one, so any change at all triggers
		// a reload on return.
		setResult(RESULT_OK);
	}
}

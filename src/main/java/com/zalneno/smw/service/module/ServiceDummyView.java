/*
 * Placeholder module that builds a bare View kept GONE; on fill it only logs the style of module
 * data it was given and ignores any other data.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * 未知类型部件的占位：不占空间、不显示内容，使页面在服务端下发了本版本不认识的部件时照常显示其余部件。
 */
public class ServiceDummyView extends AbsServiceView {

	public ServiceDummyView(Context context, String from) {
		super(context, from);
		initViews();
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = new View(context);
		}
		// GONE takes no layout space, so neighbouring modules close up around it.
		root.setVisibility(View.GONE);
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if (data instanceof CachedGroupView.ServiceViewStyle) {
			Log.d("ServiceDummyView", "unsupported module style: "
					+ ((CachedGroupView.ServiceViewStyle) data).getServiceViewStyle());
		}
	}
}

/*
 * Base for card views: it holds the context, its resource helper and a root view that subclasses
 * create, and declares the lifecycle hooks they must implement.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

public abstract class BaseView {
	protected Context context;
	protected ResUtil resUtil;
	protected View root;

	public BaseView(Context context) {
		super();
		this.context = context;
		this.resUtil = ResUtil.getResofR(context);
	}

	public View getView() {
		// A missing root is returned as null; otherwise it is set to fill a LinearLayout parent
		// with weight 1.
		if(root!=null)
			root.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return root;
	}
	
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onDestroy();
	
	
}

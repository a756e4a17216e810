/*
 * A full-screen popup that offers three share targets in a grid, with a title and an optional
 * cancel button. The constructor inflates the layout and makes it focusable with a key listener so
 * that Back reaches `onKey`. It then sets the popup animation and calls `initViews`, which binds a
 * grid adapter built from parallel arrays of icons and names. Tapping any of the three grid
 * entries or Cancel dismisses the popup.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.ui.adapter.ShareGridViewAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 分享至GridView弹出框界面
 */
@NBSInstrumented
public class SharedMenu extends PopupWindow implements AdapterView.OnItemClickListener,
		View.OnKeyListener {
	
	private Context mContext;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private GridView gvContainer;
	private TextView tvText;
	private Button btnCancel;
	private String sharetext = "";
	/**
	 * The order here must match `iconIds` in `initViews` and positions 0–2 in `onItemClick`.
	 */
	public static String[] iconNames = { "微信", "QQ", "新浪微博", };
	private ShareGridViewAdapter adapter;
	
	public SharedMenu(Context context) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("winning_gift_menu"), null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(layout);
		// Without focus the layout would not receive key events, so the Back handling in `onKey`
		// would never run.
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(this);
		// 设置弹出窗体动画效果
        this.setAnimationStyle(ResUtil.getResofR(mContext).getStyle("PopupAnimation"));  
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		gvContainer = (GridView) layout.findViewById(ResUtil.getResofR(mContext).getId("gvContainer"));
		gvContainer.setFocusableInTouchMode(true);
		tvText = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId("tvText"));
		btnCancel = (Button) layout.findViewById(ResUtil.getResofR(mContext).getId("btnCancel"));

		// The three drawables follow the same order as `iconNames`, so each grid cell pairs the
		// right icon with its name.
		int[] iconIds = { ResUtil.getResofR(mContext).getDrawable("weixin_login"), ResUtil.getResofR(mContext).getDrawable("qq_login"),ResUtil.getResofR(mContext).getDrawable("weibo_login")};
			adapter = new ShareGridViewAdapter(mContext, iconIds, iconNames);

		gvContainer.setAdapter(adapter);
		gvContainer.setOnItemClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * 设置标题内容
	 */
	public void setTitleText(String text) {
		tvText.setText(text);
	}


	/**
	 * 设置分享榜单内容
	 * @param text
     */
	public void setShareText(String text){
		this.sharetext  = text;
	}
	/**
	 * 显示or隐藏底部的取消按钮
	 */
	public void showCancelButton(boolean flag) {
		// `GONE` removes the button's space from the layout, rather than leaving a blank gap.
		if (flag) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * The position follows the adapter order; each of positions 0–2 only dismisses the popup, and
	 * any other position is ignored.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		switch (position) {
		case 0:// 微信

			this.dismiss();
			break;
		case 1:// QQ

			this.dismiss();
			break;
		case 2:// 新浪微博

			this.dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * Back is consumed only while the popup is showing. Otherwise `onKey` returns false so the
	 * event continues to other handlers.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			if (isShowing()) {  
	            dismiss();  
	            return true;  
	        }  
		}
		return false;
	}

}

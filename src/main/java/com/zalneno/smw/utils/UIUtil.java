/*
 * Static helpers for views: dp to pixel conversion, showing and hiding the soft keyboard through
 * InputMethodManager, sizing a ListView to its whole content, and a click throttle. The methods
 * are independent of each other. The only shared state is the time of the last accepted click,
 * which isFastDoubleClick reads and writes under the class lock.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 界面工具：尺寸换算、软键盘、列表高度、防连点。
 */
public class UIUtil {

	/** 两次点击间隔小于这个毫秒数算连点。 */
	private static final long FAST_CLICK_INTERVAL = 800;
	/**
	 * elapsedRealtime in milliseconds of the last accepted click; 0 means no click has been
	 * accepted yet.
	 */
	private static long lastClickTime;

	/** dp 转像素，四舍五入。 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5, and 10dp gives 15.5, which casts to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 收起 view 所在窗口的软键盘。 */
	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 让输入框获得焦点并弹出软键盘。 */
	public static void showSoftInputFromWindow(Activity activity, EditText editText) {
		if (activity == null || editText == null) {
			return;
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The soft input mode is set on the window, so it stays in force after this call returns.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 软键盘显示时收起，收起时为 view 弹出。 */
	@SuppressWarnings("deprecation")
	public static void showOrHideKeyboard(Context context, View view) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// When the view is the active input target, the keyboard is toggled; otherwise it is
		// requested for the view. A null view does nothing.
		if (view != null && imm.isActive(view)) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 把 ListView 的高度设为全部条目（加分隔线）的高度，用于嵌在 ScrollView 里不能自己滚动的列表。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the list width is 0, so items are measured with an unspecified width;
		// after layout, their width is capped at the list's width.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				listView.getWidth() > 0 ? listView.getWidth() : 0,
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with a null convertView, so this costs one getView call per
			// row.
			View item = adapter.getView(i, null, listView);
			// measure reads the child's layout params, and a row built without a parent may have
			// none; it gets match-parent width and wrap-content height.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// n rows have n-1 dividers. Four rows of 50px with a 2px divider and 8px of padding at top
		// and bottom give 200 + 6 + 16 = 222.
		int dividers = adapter.getCount() > 0 ? listView.getDividerHeight() * (adapter.getCount() - 1) : 0;
		params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/** 距上次返回 false 的调用不到 FAST_CLICK_INTERVAL 毫秒时返回 true（这次点击应忽略）。 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// A reading earlier than the stored time counts as a new click. Clicks at 1000, 1500 and
		// 1900 ms: 1000 is accepted, 1500 is ignored (500 < 800), and 1900 is accepted because it
		// is measured from 1000 (900 ms).
		if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}

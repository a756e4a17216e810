/*
 * Shows feedback to the user: short text toasts, a toast with the app icon and a points line, two
 * kinds of progress dialog, and confirm dialogs with one or two buttons. Toasts go through
 * runOnMain, so any thread may request them, and they use the application context. Dialogs are
 * built and shown on the calling thread with the given context, without a title bar and with views
 * made in code. Each passes through show, which skips finishing activities and logs instead of
 * throwing, and is returned already shown so the caller can dismiss it later.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.config.AppConfig;

/**
 * 提示与对话框：文字提示（Toast）、带图标的提示、进度框、确认框。
 * 对话框的界面在代码里搭建，不用布局文件。确认框的按钮点下后先调用调用方的监听，再关闭对话框。
 */
public class DialogUtil {
	private static final String TAG = "DialogUtil";
	private static final String DEFAULT_CANCEL = "取消";
	private static final String DEFAULT_OK = "确定";

	/**
	 * Created on the first request from a background thread, then reused for every later post to
	 * the main looper.
	 */
	private static Handler sMainHandler;

	// ---------------------------------------------------------------------------------------
	// 提示
	// ---------------------------------------------------------------------------------------

	/** 短时文字提示；在非主线程调用时转到主线程显示。 */
	public static void toast(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// Prefers the application context so the toast does not keep an activity referenced, and
		// falls back to the given context when that is null.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String text = msg;
		runOnMain(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
	}

	/**
	 * 带应用图标的提示：第一行 title；第二行是数字时显示为“积分+N”（如获得的积分），
	 * 否则原样显示（如失败原因），为空时不显示。
	 */
	public static void imgtoast(Context context, String title, String points) {
		if (context == null) {
			return;
		}
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String first = title == null ? "" : title.trim();
		String p = points == null ? "" : points.trim();
		// p.length() > 0 is needed because isDigitsOnly returns true for an empty string, which
		// would show a bare "积分+". Points "20" shows "积分+20", "网络错误" is shown unchanged, and null
		// or blank leaves the second line empty, which showImageToast then omits.
		final String second = p.length() > 0 && TextUtils.isDigitsOnly(p) ? "积分+" + p : p;
		runOnMain(() -> showImageToast(app, first, second));
	}

	/**
	 * Builds a custom toast view: a vertical column centred on screen over translucent black
	 * (alpha 0xCC), the icon when it is found, then one or two white lines of text.
	 */
	@SuppressWarnings("deprecation")
	private static void showImageToast(Context context, String title, String second) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		int pad = dp(context, 16);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xCC000000);

		int icon = ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon);
		// A lookup result of 0 means there is no drawable by that name, so the icon is left out
		// and the text still shows.
		if (icon != 0) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(icon);
			int size = dp(context, 40);
			root.addView(iv, new LinearLayout.LayoutParams(size, size));
		}
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitle.setGravity(Gravity.CENTER);
		root.addView(tvTitle);
		if (!TextUtils.isEmpty(second)) {
			TextView tvSecond = new TextView(context);
			tvSecond.setText(second);
			tvSecond.setTextColor(Color.WHITE);
			tvSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvSecond.setGravity(Gravity.CENTER);
			root.addView(tvSecond);
		}
		Toast toast = new Toast(context);
		// setView makes this a custom-view toast; the deprecation warning for it is suppressed on
		// this method.
		toast.setView(root);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// ---------------------------------------------------------------------------------------
	// 进度框
	// ---------------------------------------------------------------------------------------

	/** 显示一个带转圈和文字的进度框并返回它；按返回键可关闭，点框外不关闭。 */
	public static Dialog showProgress(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must run before setContentView, or the framework throws; build
		// keeps the same order for the confirm dialogs.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 20);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		ProgressBar bar = new ProgressBar(context);
		// The spinner is 36 dp square, and the text sits 12 dp to its right.
		root.addView(bar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
		TextView tv = new TextView(context);
		tv.setText(msg == null ? "" : msg);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(context, 12);
		root.addView(tv, lp);
		dialog.setContentView(root);
		// Back closes the dialog but a touch outside does not, so it stays up until the caller
		// dismisses it or the user presses back.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		show(context, dialog);
		return dialog;
	}

	/** 显示系统样式的进度框（ProgressDialog）并返回它；按返回键可关闭，点框外不关闭。 */
	@SuppressWarnings("deprecation")
	public static Dialog showProgressDialog(Context context, String msg) {
		// A platform ProgressDialog with an indeterminate spinner; it follows the same cancel
		// rules and show path as showProgress.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setMessage(msg == null ? "" : msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		show(context, dialog);
		return dialog;
	}

	// ---------------------------------------------------------------------------------------
	// 确认框：左边是取消按钮，右边是确定按钮
	// ---------------------------------------------------------------------------------------

	/** 确认框，按钮为“取消”“确定”；“取消”只关闭对话框。 */
	public static Dialog confirm(Context context, String title, String msg, View.OnClickListener okListener) {
		// Every overload ends in the seven-argument confirm; a null cancelListener makes the
		// cancel button only dismiss.
		return confirm(context, title, msg, DEFAULT_CANCEL, DEFAULT_OK, okListener, null);
	}

	/** 确认框，按钮为“取消”“确定”。 */
	public static Dialog confirm(Context context, String title, String msg, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		return confirm(context, title, msg, DEFAULT_CANCEL, DEFAULT_OK, okListener, cancelListener);
	}

	/** 确认框，按钮文字由调用方给出；取消按钮只关闭对话框。 */
	public static Dialog confirm(Context context, String title, String msg, String cancelText, String okText,
			View.OnClickListener okListener) {
		return confirm(context, title, msg, cancelText, okText, okListener, null);
	}

	/**
	 * 确认框：标题（为空时不显示）、正文、左边的取消按钮（cancelText）和右边的确定按钮（okText）。
	 * 按钮点下时调用对应的监听（可为 null），然后关闭对话框。返回已显示的对话框。
	 */
	public static Dialog confirm(Context context, String title, String msg, String cancelText, String okText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Both ButtonClick objects receive this dialog before it is shown, so a click always
		// dismisses the dialog its button belongs to.
		Dialog dialog = new Dialog(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// A null button text falls back to 取消 or 确定.
		Button cancel = makeButton(context, cancelText == null ? DEFAULT_CANCEL : cancelText,
				new ButtonClick(dialog, cancelListener));
		Button ok = makeButton(context, okText == null ? DEFAULT_OK : okText, new ButtonClick(dialog, okListener));
		// Width 0 with weight 1 on each button splits the row into two equal halves; cancel is
		// added first, so it sits on the left.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		build(context, dialog, title, msg, buttons);
		show(context, dialog);
		return dialog;
	}

	/** 只有一个“确定”按钮的提示框；点下时调用 okListener（可为 null），然后关闭。 */
	public static Dialog singleConfirm(Context context, String title, String msg, View.OnClickListener okListener) {
		Dialog dialog = new Dialog(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// With weight 1 and no sibling, the single button takes the full row width.
		Button ok = makeButton(context, DEFAULT_OK, new ButtonClick(dialog, okListener));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		build(context, dialog, title, msg, buttons);
		show(context, dialog);
		return dialog;
	}

	// ---------------------------------------------------------------------------------------

	/** 按钮点击：先调调用方的监听，再关闭（仍显示着的）对话框。 */
	private static final class ButtonClick implements View.OnClickListener {
		private final Dialog dialog;
		private final View.OnClickListener listener;

		ButtonClick(Dialog dialog, View.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// The caller's listener runs first, while the dialog is still showing, so it can still
			// read views inside the dialog.
			if (listener != null) {
				listener.onClick(v);
			}
			// isShowing avoids a second dismiss when the listener has already closed the dialog,
			// and a failing dismiss is logged instead of ending the click with an exception.
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (RuntimeException e) {
					Log.w(TAG, "dismiss failed", e);
				}
			}
		}
	}

	private static void build(Context context, Dialog dialog, String title, String msg, View buttons) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = dp(context, 20);
		root.setPadding(pad, pad, pad, dp(context, 10));
		// A null or empty title leaves out the title view entirely, so the message becomes the
		// first line.
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = dp(context, 12);
			root.addView(tvTitle, lp);
		}
		TextView tvMsg = new TextView(context);
		tvMsg.setText(msg == null ? "" : msg);
		tvMsg.setTextColor(0xFF333333);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvMsg.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = dp(context, 16);
		root.addView(tvMsg, lp);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(root);
		// The window background is made transparent after setContentView, so only the white root
		// area is drawn behind the content.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private static Button makeButton(Context context, String text, View.OnClickListener listener) {
		Button b = new Button(context);
		b.setText(text);
		// Keeps the button text exactly as given instead of any upper-casing from the theme.
		b.setAllCaps(false);
		b.setOnClickListener(listener);
		return b;
	}

	/** 宿主 Activity 已结束时不显示；没有窗口可依附（如用应用 Context）时只记日志。 */
	private static void show(Context context, Dialog dialog) {
		// A finishing activity gets no dialog; the caller still receives the Dialog object, which
		// stays unshown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			// show can throw, for example WindowManager.BadTokenException when the context, such
			// as an application context, has no window token; the failure is logged and the dialog
			// stays unshown.
			dialog.show();
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot show dialog", e);
		}
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once and synchronously; from any other thread it
		// is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		// The class lock means two background threads calling at once still create at most one
		// Handler.
		synchronized (DialogUtil.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(r);
	}

	private static int dp(Context context, float dp) {
		// The same rounding as CommonUtil.dip2px: at density 2, 16 dp gives 32.5, truncated to 32
		// px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

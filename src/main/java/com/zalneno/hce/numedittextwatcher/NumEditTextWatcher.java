/*
 * Keeps an amount field in a valid form after each edit. It rewrites the text into a canonical
 * shape and writes it back only when it changed, then moves the cursor to the end of the new text.
 */
package com.zalneno.hce.numedittextwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框的输入限制：
 * 小数点后最多两位；以小数点开头时前面补0；整数部分不能以多余的0开头（如 "05" 改为 "5"）。
 */
public class NumEditTextWatcher implements TextWatcher {

	private static final int DECIMAL_DIGITS = 2;

	private final EditText editText;

	public NumEditTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String fixed = fix(text);
		// The replace call fires afterTextChanged again; the loop stops only because fix returns
		// its own output unchanged, so any change to fix must keep that property.
		if (!fixed.equals(text)) {
			// replace会再次回调afterTextChanged，此时内容已合法，不再改动
			s.replace(0, s.length(), fixed);
			if (editText != null) {
				// The cursor always goes to the end; min guards against the field holding less
				// text than the fixed string.
				editText.setSelection(Math.min(fixed.length(), editText.getText().length()));
			}
		}
	}

	private static String fix(String text) {
		String result = text;
		int dot = result.indexOf('.');
		// 只保留第一个小数点
		if (dot >= 0) {
			// Example: "1.234.5" has its first dot at 1, the part after it "234.5" becomes "2345"
			// with dots removed, and is cut to "23", giving "1.23".
			String decimals = result.substring(dot + 1).replace(".", "");
			if (decimals.length() > DECIMAL_DIGITS) {
				decimals = decimals.substring(0, DECIMAL_DIGITS);
			}
			result = result.substring(0, dot + 1) + decimals;
		}
		if (result.startsWith(".")) {
			// ".5" becomes "0.5".
			result = "0" + result;
		}
		// 去掉整数部分多余的前导0
		while (result.length() > 1 && result.charAt(0) == '0' && result.charAt(1) != '.') {
			// Strips one zero at a time while a digit, not a dot, follows it: "005" becomes "5",
			// "00.5" becomes "0.5", and a single "0" stays.
			result = result.substring(1);
		}
		return result;
	}
}

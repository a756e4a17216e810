/*
 * Shows a withdrawal failure page with a fixed title and heading, the reason passed in the intent,
 * and two buttons sharing one listener.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 提现失败：显示失败原因，“返回”回到我的钱包（WithDrawFailClickListener）。
 */
public class WithDrawFailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("withdraw_result_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("提现");
		// An absent or empty reason extra shows 请稍后再试 instead.
		String reason = getIntent().getStringExtra("reason");
		((TextView) findViewById(res.getId("tv_result_title"))).setText("提现失败");
		((TextView) findViewById(res.getId("tv_result_desc"))).setText(
				TextUtils.isEmpty(reason) ? "请稍后再试" : reason);
		// One listener serves both the confirm and back buttons, so both act the same.
		WithDrawFailClickListener listener = new WithDrawFailClickListener(this);
		findViewById(res.getId("btn_result_ok")).setOnClickListener(listener);
		findViewById(res.getId("btn_back")).setOnClickListener(listener);
	}
}

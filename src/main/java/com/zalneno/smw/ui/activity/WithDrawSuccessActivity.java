/*
 * Shows the outcome of a withdrawal request: a fixed title and success message, plus the amount
 * from the intent extra "amount". One listener serves both the confirm and the back buttons.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 提现成功：显示提现金额，“完成”回到我的钱包（WithDrawSuccessClickListener）。
 */
public class WithDrawSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("withdraw_result_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("提现");
		// When the extra is missing, the description shows the currency sign with no number.
		String amount = getIntent().getStringExtra("amount");
		((TextView) findViewById(res.getId("tv_result_title"))).setText("提现申请成功");
		((TextView) findViewById(res.getId("tv_result_desc"))).setText(
				"¥" + (amount == null ? "" : amount) + " 将转入您的微信钱包");
		WithDrawSuccessClickListener listener = new WithDrawSuccessClickListener(this);
		findViewById(res.getId("btn_result_ok")).setOnClickListener(listener);
		findViewById(res.getId("btn_back")).setOnClickListener(listener);
	}
}

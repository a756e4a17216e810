/*
 * Confirms a finished top-up by showing the amount from the intent, and every button closes this
 * screen. "Deposit again" opens DepositeActivity with is_close set to 1, so that page's back
 * action returns to MyRedBagActivity. The done and back buttons open MyRedBagActivity directly.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zalneno.smw.utils.ResUtil;

/**
 * 充值成功：显示充值金额；“继续充值”回到充值页（DepositAgainListener），“完成”回到钱包。
 */
public class DepositeSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("deposite_success_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("充值");
		String amount = getIntent().getStringExtra("amount");
		((TextView) findViewById(res.getId("tv_deposite_amount"))).setText("¥" + (amount == null ? "" : amount));
		findViewById(res.getId("btn_deposite_again")).setOnClickListener(new DepositAgainListener(this));
		findViewById(res.getId("btn_deposite_done")).setOnClickListener(v -> toWallet());
		findViewById(res.getId("btn_back")).setOnClickListener(v -> toWallet());
	}

	private void toWallet() {
		startActivity(new Intent(this, MyRedBagActivity.class));
		finish();
	}

	@NBSInstrumented
	static class DepositAgainListener implements View.OnClickListener {
		final DepositeSuccessActivity activity;

		DepositAgainListener(DepositeSuccessActivity depositesuccessactivity)
		{
			super();
			activity = depositesuccessactivity;
		}

		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			Intent intent = new Intent(activity, DepositeActivity.class);
			// is_close 1 makes DepositeActivity open MyRedBagActivity when the user goes back from
			// it.
			intent.putExtra("is_close", 1);
			activity.startActivity(intent);
			// Closed so the success page is not left under the new deposit page.
			activity.finish();
			NBSEventTraceEngine.onClickEventExit();
		}

	}
}

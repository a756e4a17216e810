package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * 充值成功：显示充值金额；“继续充值”回到充值页（DepositeSuccessActivity$1），“完成”回到钱包。
 * 本类不声明匿名类（$1 已是那个监听器）。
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
		// DepositeSuccessActivity$1 returns to the deposit page.
		findViewById(res.getId("btn_deposite_again")).setOnClickListener(new DepositeSuccessActivity$1(this));
		findViewById(res.getId("btn_deposite_done")).setOnClickListener(v -> toWallet());
		findViewById(res.getId("btn_back")).setOnClickListener(v -> toWallet());
	}

	private void toWallet() {
		// Done and back both go to the wallet and close this page.
		startActivity(new Intent(this, MyRedBagActivity.class));
		finish();
	}
}

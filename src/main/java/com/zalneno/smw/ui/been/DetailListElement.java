/*
 * Holds one wallet transaction record and renders it as a list row. getViewForListElement inflates
 * the list_item layout and fills it: the amount, then a label and a counterpart text chosen by
 * txncode (and by extchnl for top-ups), then a status text chosen by flag, then the time. The
 * fields are public and must be filled before the view is requested.
 */
package com.zalneno.smw.ui.been;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.syderia.BeiJingServU.R;

public class DetailListElement implements ListElement {

	public String userid;

	public String amount;

	public String txntime;

	public String termid;

	/**
	 * 充值来源：2 支付宝，其他为微信钱包
	 */
	public int extchnl;

	public String tradeno;

	/**
	 * 交易状态：0、20 待处理 10 完成 30、40 失败
	 */
	public int flag;

	/**
	 * txncode 101 打赏 111 收红包 121 提现 122 充值
	 */
	public int txncode;

	public String details;

	public String txnseq;

	public DetailListElement() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView) {

		// convertView is ignored, so a new row with no parent is inflated on every call.
		LinearLayout view = (LinearLayout) layoutInflater.inflate(getLayoutId(), null);

		TextView tv_0 = (TextView) view.findViewById(R.id.id_tv_0);
		TextView tv_1 = (TextView) view.findViewById(R.id.id_tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.id_tv_2);
		TextView tv_3 = (TextView) view.findViewById(R.id.id_tv_3);
		TextView tv_4 = (TextView) view.findViewById(R.id.id_tv_4);
		TextView tv_5 = (TextView) view.findViewById(R.id.id_tv_5);

		tv_0.setText("¥" + amount);

		// tv_2 is hidden on every row. For a txncode other than 101, 111, 121 or 122, tv_1 and
		// tv_3 keep whatever text the layout gives them.
		tv_2.setVisibility(View.GONE);
		if (txncode == 111) {
			tv_1.setText("红包");
			tv_3.setText("来自：柚兔");
		} else if (txncode == 101) {
			tv_1.setText("打赏");
			tv_3.setText("目标商户：柚兔");
		} else if (txncode == 121) {
			tv_1.setText("提现");
			tv_3.setText("目标账户：微信钱包");
		} else if (txncode == 122) {
			tv_1.setText("充值");
			if (extchnl == 2) {
				tv_3.setText("来自： 支付宝");
			} else {
				tv_3.setText("来自：微信钱包");
			}
		}

		switch (flag) {
		case 0:
			tv_4.setText("待处理");
			break;
		case 10:
			tv_4.setText("完成");
			break;
		case 20:
			tv_4.setText("待处理");
			break;
		case 30:
			tv_4.setText("失败");
			break;
		case 40:
			tv_4.setText("失败");
			break;
		// A flag outside 0, 10, 20, 30 and 40 leaves the status blank.
		default:
			tv_4.setText("");
			break;
		}

		tv_5.setText(txntime);

		return view;
	}

}

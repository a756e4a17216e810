/*
 * Shows a payment code for the active user's card service and waits for it to be paid. requestCode
 * asks UserProxy for a new code, with the answer delivered through PayCodeAgentCallback.
 * create2Code and createBarCode draw the code strings with zxing. queryStatus polls the result for
 * the current qrcode every QUERY_INTERVAL ms while the page is resumed, and a reply with both
 * return codes "000000" shows a toast and closes the page. onResume fetches a fresh code each
 * time, onPause stops polling, and tapping either image fetches another code.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QRCodeResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

/**
 * 付款码：向服务器取一次性的付款码（PayCodeAgentCallback），显示为二维码和条形码，
 * 并每3秒查询一次收款结果，付款完成后提示并关闭。FLAG_STR 是卡服务（"80" 公交、"91" 门禁 ...），
 * TITLE 是页面标题。点击码图刷新付款码。
 */
public class PayCodeActivity extends BaseActivity implements View.OnClickListener {

	private static final long QUERY_INTERVAL = 3000;

	final Gson gson = new Gson();
	/** 当前付款码：二维码内容、条形码内容 */
	String qrcode;
	String barcode;
	String errorMsg;
	/** 付款码的数字（或出错时的提示） */
	TextView tmlabel;

	private ImageView iv_qrcode;
	private ImageView iv_barcode;
	/**
	 * Used when the intent carries no FLAG_STR.
	 */
	private String flag = "80";
	private boolean resumed;
	private final Handler handler = new Handler();
	/**
	 * A single Runnable instance, so that removeCallbacks cancels exactly the pending poll.
	 */
	private final Runnable queryTask = this::queryStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("FLAG_STR") != null) {
			flag = getIntent().getStringExtra("FLAG_STR");
		}
		String title = getIntent().getStringExtra("TITLE");
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("pay_code_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText(TextUtils.isEmpty(title) ? "付款" : title);
		findViewById(res.getId("btn_back")).setOnClickListener(this);
		tmlabel = (TextView) findViewById(res.getId("tmlabel"));
		iv_qrcode = (ImageView) findViewById(res.getId("iv_qrcode"));
		iv_barcode = (ImageView) findViewById(res.getId("iv_barcode"));
		iv_qrcode.setOnClickListener(this);
		iv_barcode.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		requestCode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Stops the pending poll; a query already in flight is dropped by the resumed check in
		// onStatus.
		handler.removeCallbacks(queryTask);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(this).getId("btn_back")) {
			finish();
		} else {
			requestCode();
		}
	}

	/** 取新的付款码，结果由 PayCodeAgentCallback 交回 */
	private void requestCode() {
		// Cancels any poll for the old code before a new code is requested.
		handler.removeCallbacks(queryTask);
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (user == null) {
			tmlabel.setText("请先登录");
			return;
		}
		tmlabel.setText("正在获取付款码…");
		UserProxy.getInstance(this).getQRCode(user.getmUserid(), flag, new PayCodeAgentCallback(this));
	}

	/** 二维码图片（内容为 code） */
	void create2Code(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// Square side of three fifths of the window width; a 1080 px wide window gives 648 px.
		int side = CommonUtil.getWindowWidth(this) * 3 / 5;
		iv_qrcode.setImageBitmap(encode(code, BarcodeFormat.QR_CODE, side, side));
	}

	/** 条形码图片（内容为 code） */
	void createBarCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		int width = CommonUtil.getWindowWidth(this) * 4 / 5;
		// Four fifths of the window width and 80 dp high, encoded as CODE_128.
		iv_barcode.setImageBitmap(encode(code, BarcodeFormat.CODE_128, width, CommonUtil.dip2px(this, 80)));
	}

	/** zxing 编码为黑白位图；编码失败时返回 null */
	private static Bitmap encode(String code, BarcodeFormat format, int width, int height) {
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height);
			int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					// Fills row by row at index y * width + x; in a matrix 3 wide, cell (1, 2)
					// lands at index 7.
					pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}

	/** 查询当前付款码的收款结果；未付款时3秒后再查 */
	void queryStatus() {
		if (!resumed || TextUtils.isEmpty(qrcode)) {
			return;
		}
		// Records which code this query was for, so onStatus can drop the reply if the code was
		// refreshed in the meantime.
		final String queried = qrcode;
		UserProxy.getInstance(this).queryPayStatus(qrcode, barcode, (status, jsonObj) -> {
			QRCodeResponse response = null;
			// Only status 200 with a non-empty "map" string is parsed. Anything else leaves
			// response null, which counts as not paid yet.
			if (status == 200 && jsonObj != null) {
				String map = jsonObj.optString("map");
				if (!TextUtils.isEmpty(map)) {
					response = NBSGsonInstrumentation.fromJson(gson, map, QRCodeResponse.class);
				}
			}
			final QRCodeResponse result = response;
			runOnUiThread(() -> onStatus(queried, result));
		});
	}

	private void onStatus(String queried, QRCodeResponse response) {
		if (!queried.equals(qrcode)) {
			return;
		}
		// Both RTN_CODE and BusinessRetCode must be "000000". Any other answer, including a failed
		// query, schedules another poll after 3 s while the page is resumed.
		if (response != null && "000000".equals(response.RTN_CODE) && "000000".equals(response.BusinessRetCode)) {
			Toast.makeText(this, TextUtils.isEmpty(response.BusinessRetMsg) ? "支付成功" : response.BusinessRetMsg,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (resumed) {
			handler.postDelayed(queryTask, QUERY_INTERVAL);
		}
	}
}

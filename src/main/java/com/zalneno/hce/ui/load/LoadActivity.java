/*
 * Shows a two-page top-up screen: one page for the normal card and one for the phone card,
 * switched by a pager or two radio tabs. Each top-up button validates the amount and builds an
 * order map, then asks the server to sign it. The signed order opens PayActivity, and a broadcast
 * receiver waits for the payment result. That result either loads money onto the phone card or
 * hands over to LoadNormalCardActivity. Every server reply comes back through reportBackContent,
 * which routes it by request tag; the phone card number fetched on each resume must arrive before
 * a phone card top-up can be sent.
 */
package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.hce.http.protocol.HttpAsyncTask;
import com.zalneno.hce.http.protocol.HttpRequestEntity;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.RequestContentTemplate;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.numedittextwatcher.NumEditTextWatcher;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HintVo;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 充值
 *
 */
public class LoadActivity extends Activity implements IContentReportor {
	
	private LinearLayout linearLayoutBack;
	private ViewPager page;
	private RadioButton radioButtonPhoneCard;
	private RadioButton radioButtonNormalCard;
	/**
	 * Pages in pager order: index 0 is the normal card page and index 1 is the phone card page,
	 * matching the indices given to the tab click listeners.
	 */
	private List<View> viewList = new ArrayList<View>();
	private View viewNormalCard;
	private View viewPhoneCard;
	private Button buttonLoadNormalCard;
	private EditText editTextNormalCardLoadMoney;

	private TextView textViewPhoneCardNo;
	private EditText editTextPhoneCardLoadMoney;
	private Button buttonLoadPhoneCard;
	
	/**
	 * 获取卡序号
	 */
	private String TAG_GET_PREOCESS = "tag_get_process";
	/**
	 * 申请充值
	 */
	private String TAG_PHONE_LOADMONEY = "tag_phone_loadmoney";
	
	private final String TAG_ALI_PAY = "tag_ali_pay";
	
	/**
	 * 第三方申请充值签名
	 */
	private String TAG_DFH_SIGN = "tag_dfh_sign";
	
	private static final int SDK_PAY_FLAG = 1;
	
	private HttpAsyncTask httpAsyncTask;
	HttpRequestEntity httpRequestEntity;
	RequestContentTemplate reqContent;
	
	/**
	 * 卡号
	 */
	private String cardNo = "";
	
	/**
	 * Amount text of the last normal card top-up that passed validation.
	 */
	private String costmoney = "";
	
	/**
	 * Stays null until the first successful signing response registers it; onDestroy unregisters
	 * it only if it was created.
	 */
	private ReceiveBroadCast receiveBroadCast;

	public LoadActivity() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are looked up by name through ResUtil rather than through generated R
		// constants.
		setContentView(ResUtil.getResofR(this).getLayout("hce_oad"));
		
		getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages are inflated without a parent because the pager adapter attaches them itself.
		viewNormalCard = inflater.inflate(ResUtil.getResofR(this).getLayout("hce_load_normal_card"), null);
		viewPhoneCard = inflater.inflate(ResUtil.getResofR(this).getLayout("hce_load_phone_card"), null);
		page = (ViewPager) findViewById(ResUtil.getResofR(this).getId("load_vp"));
		//底部菜单
		radioButtonPhoneCard=(RadioButton)findViewById(ResUtil.getResofR(this).getId("load_phonecard_btn"));
		radioButtonNormalCard=(RadioButton)findViewById(ResUtil.getResofR(this).getId("load_normal_btn"));
		linearLayoutBack =(LinearLayout)findViewById(ResUtil.getResofR(this).getId("load_back_btn"));
		//通卡充值菜单
		buttonLoadNormalCard = (Button) viewNormalCard.findViewById(ResUtil.getResofR(this).getId("load_normal_card_load_btn"));
		editTextNormalCardLoadMoney = (EditText) viewNormalCard.findViewById(ResUtil.getResofR(this).getId("load_normal_card_money_edittxt"));
		//手机卡充值菜单
		textViewPhoneCardNo = (TextView) viewPhoneCard.findViewById(ResUtil.getResofR(this).getId("load_phone_card_cardno_txt"));
		editTextPhoneCardLoadMoney = (EditText) viewPhoneCard.findViewById(ResUtil.getResofR(this).getId("load_phone_card_load_money_edittxt"));
		buttonLoadPhoneCard = (Button) viewPhoneCard.findViewById(ResUtil.getResofR(this).getId("load_phone_card_load_btn"));
		
		// initView must run after every view above is found, because it wires the adapter and tabs
		// to these fields.
		initView();
		initAction();
		
	}
	
	private void initView() {

		viewList.add(viewNormalCard);
		viewList.add(viewPhoneCard);
		// The phone card page stays hidden until a card number lookup succeeds in
		// reportBackContent.
		viewPhoneCard.setVisibility(View.INVISIBLE);
		String userName = PreferencesUtils.getInstance().takeString(LoadActivity.this.getApplicationContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name());
		// A null username fails the second test and an empty one fails the first, so either case
		// hides the normal card page.
		if(!"".equals(userName) && userName != null){
			viewNormalCard.setVisibility(View.VISIBLE);
		}else{
			viewNormalCard.setVisibility(View.INVISIBLE);
		}

		
		// The adapter serves the two prebuilt views straight from viewList instead of creating
		// pages on demand.
		page.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			// The view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});

		// Swiping triggers select through onPageSelected, so the tab highlight follows the pager.
		page.setCurrentItem(0);
		page.setOnPageChangeListener(new PageTabOnPageChangeListener());

		// Tab 1 jumps to the phone card page and tab 0 to the normal card page.
		radioButtonPhoneCard.setOnClickListener(new PageTabTitleOnClickListener(1));
		radioButtonNormalCard.setOnClickListener(new PageTabTitleOnClickListener(0));
	}
	
	/**
	 * Requests the card number on every resume, including when the user returns from payment, so
	 * cardNo is refreshed each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		httpGetProcess();
	}

	@Override
	protected void onDestroy() {
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	/**
	 * Sets up both top-up buttons and the back button; both top-up flows build the same order
	 * fields and differ only in the subject name and the amount source.
	 */
	private void initAction() {
		//通卡充值
		editTextNormalCardLoadMoney.addTextChangedListener(new NumEditTextWatcher(
				editTextNormalCardLoadMoney));
		buttonLoadNormalCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String amount = editTextNormalCardLoadMoney.getText().toString();
				// 空或非数字不解析，由下面的isNumber判断提示
				Double money = CommonUtil.isNumber(amount) ? Double.valueOf(amount) : Double.NaN;
				if(money <= 0){
					Toast.makeText(getApplicationContext(), "充值金额不能为0", 0).show();
				}else{
					costmoney = editTextNormalCardLoadMoney.getText().toString();
					boolean bool = CommonUtil.isNumber(costmoney);
					if(bool){
						
						// Fixed order fields; the order number comes from getOutTradeNo and the
						// time from DateUtil.
						String merNo = "00000008", inSource = "02", orderNo = getOutTradeNo(), subjectName = "通卡充值", 
								orderAmt = costmoney, orderCcy = "RMB", orderTime = DateUtil.getCurrentDateStr(), orderContent = "市民卡充值";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.mer_no.name(), merNo);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.in_source.name(), inSource);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_no.name(), orderNo);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name(), subjectName);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name(), orderAmt);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_ccy.name(), orderCcy);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_time.name(), orderTime);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_content.name(), orderContent);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.notify_url.name(), "http://api.payment.example/hcecard/remote/dfhnotify");
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.return_url.name(), "http://api.payment.example/hcecard/remote/txn/charge");
						// user_id is added only when an active account exists; otherwise the key
						// is absent and PayModel later receives null for it.
						UserModel usermodel = AccountsDbAdapter.getInstance(LoadActivity.this).getActiveAccount();
						if (usermodel != null) {
							map.put(Contants.PROTOCOL_REQ_BODY_DATA.user_id.name(), usermodel.getmUserid());
						}
						// The signing reply returns through reportBackContent under TAG_DFH_SIGN.
						HttpMessageUtils.httpDfhSign(getApplicationContext(), TAG_DFH_SIGN, LoadActivity.this, map);
						
					}else{
						Toast.makeText(getApplicationContext(), "输入信息非数字", 1).show();
					}
				}
			}
		});
		
		//手机卡充值
		editTextPhoneCardLoadMoney.addTextChangedListener(new NumEditTextWatcher(
				editTextPhoneCardLoadMoney));
		buttonLoadPhoneCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A phone card top-up needs the card number from the progress lookup; without one
				// the button starts a new lookup and shows an error.
				if(!"".equals(cardNo) && cardNo != ""){
					String amount = editTextPhoneCardLoadMoney.getText().toString();
					// 空或非数字按0处理
					Double money = CommonUtil.isNumber(amount) ? Double.valueOf(amount) : 0;
					if(money <= 0){
						Toast.makeText(getApplicationContext(), "充值金额不能为0", 0).show();
					}else{
						String merNo = "00000008", inSource = "02", orderNo = getOutTradeNo(), subjectName = "HCE充值", 
								orderAmt = editTextPhoneCardLoadMoney.getText().toString(), orderCcy = "RMB", orderTime = DateUtil.getCurrentDateStr(), orderContent = "市民卡充值";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.mer_no.name(), merNo);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.in_source.name(), inSource);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_no.name(), orderNo);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name(), subjectName);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name(), orderAmt);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_ccy.name(), orderCcy);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_time.name(), orderTime);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.order_content.name(), orderContent);
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.notify_url.name(), "http://api.payment.example/hcecard/remote/dfhnotify");
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.return_url.name(), "http://api.payment.example/hcecard/remote/txn/charge");
						UserModel usermodel = AccountsDbAdapter.getInstance(LoadActivity.this).getActiveAccount();
						if (usermodel != null) {
							map.put(Contants.PROTOCOL_REQ_BODY_DATA.user_id.name(), usermodel.getmUserid());
						}
						HttpMessageUtils.httpDfhSign(getApplicationContext(), TAG_DFH_SIGN, LoadActivity.this, map);
					}

				}else{
					// Retrying the lookup lets a later press succeed once the card number has
					// arrived.
					httpGetProcess();
					Toast.makeText(getApplicationContext(), "卡号异常", 0).show();
				}
			}
		});
		
		linearLayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only positions 0 and 1 are handled; the chosen tab is checked and orange while the other is
	 * unchecked and black.
	 */
	private void select(int position) {
		switch (position) {
			case 0 :
				radioButtonPhoneCard.setChecked(false);
				radioButtonNormalCard.setChecked(true);
				radioButtonPhoneCard.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("black")));
				radioButtonNormalCard.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("darkorange")));
				break;
			case 1 :
				radioButtonPhoneCard.setChecked(true);
				radioButtonNormalCard.setChecked(false);
				radioButtonPhoneCard.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("darkorange")));
				radioButtonNormalCard.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("black")));
				break;
		}
	}
	
	/**
	 * Each request replaces the shared reqContent, httpRequestEntity and httpAsyncTask fields;
	 * replies are told apart only by their request code.
	 */
	private void httpGetProcess(){
		reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardpCode.name(), Contants.ADF_SMK_CODE);
		// Asks for the card progress; a successful reply carries cardFaceNo.
		httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.GET_PROGRESS.getValue());
		httpRequestEntity.setRequestCode(TAG_GET_PREOCESS);
		httpAsyncTask = new HttpAsyncTask(getApplicationContext(), LoadActivity.this);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	/**
	 * 充值金额
	 * @param txnAmt
	 */
	private void httpLoadMoney(String txnAmt){
		// Sends the top-up for the current cardNo; it is called only from the receiver after a
		// phone card payment.
		reqContent = new RequestContentTemplate();
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(), cardNo);
		reqContent.appendData(Contants.PROTOCOL_REQ_BODY_DATA.txnAmt.name(), txnAmt);
		httpRequestEntity = new HttpRequestEntity(reqContent, Contants.SERVER_HOST, Contants.PROTOCOL_COMMAND.PHONE_CARD_LOAD.getValue());
		httpRequestEntity.setRequestCode(TAG_PHONE_LOADMONEY);
		// The amount travels as user data so the result screen can show it without keeping it in a
		// field.
		httpRequestEntity.setUserData(txnAmt);
		httpAsyncTask = new HttpAsyncTask(getApplicationContext(), LoadActivity.this);
		httpAsyncTask.execute(httpRequestEntity);
	}
	
	public class PageTabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Keeps the tab highlight in step when the page changes by swiping.
		 */
		@Override
		public void onPageSelected(int position) {
			select(position);
		}

	}

	/**
	 * Moves the pager to a fixed page index and updates the tab highlight.
	 */
	private class PageTabTitleOnClickListener implements View.OnClickListener {

		private int index = 0;

		public PageTabTitleOnClickListener(int position) {
			super();
			index = position;
		}

		@Override
		public void onClick(View v) {
			page.setCurrentItem(index);
			select(index);
		}
	}

	/**
	 * Any reply whose rtnCode is missing or empty gets a generic data error toast; "000000" counts
	 * as success and any other code as an error.
	 */
	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {
		String  rtnCode = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		if(!"".equals(rtnCode) && rtnCode != null){
			if(!"000000".equals(rtnCode)){//error
				// Errors from the card number lookup are not shown, so the lookup that runs on
				// every resume fails silently.
				if(!responseContent.getResponseCode().equals(TAG_GET_PREOCESS)){
					String  rtnMsg = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
					Toast.makeText(this.getApplicationContext(), rtnMsg, 0).show();
				}
			}else{//success
				// A successful lookup stores the card number, displays it and reveals the phone
				// card page.
				if(responseContent.getResponseCode().equals(TAG_GET_PREOCESS)){
					cardNo = (String) responseContent.getInMapData("cardFaceNo");
					textViewPhoneCardNo.setText(cardNo);
					viewPhoneCard.setVisibility(View.VISIBLE);
				}else if(responseContent.getResponseCode().equals(TAG_PHONE_LOADMONEY)){
					String balance = (String) responseContent.getInMapData("balance");
					Intent intent = new Intent(LoadActivity.this, HintActivity.class);
					List<HintVo> list = new LinkedList<HintVo>();
					HintVo hintVo1 = new HintVo();
					hintVo1.setTxt1("充值金额");
					hintVo1.setTxt2((String) responseContent.getUserData());
					list.add(hintVo1);
					
					HintVo hintVo2 = new HintVo();
					hintVo2.setTxt1("卡号");
					hintVo2.setTxt2(cardNo);
					list.add(hintVo2);
					
					HintVo hintVo3 = new HintVo();
					hintVo3.setTxt1("余额");
					hintVo3.setTxt2(balance);
					list.add(hintVo3);
					
					intent.putExtra("list", (Serializable)list);
					startActivity(intent);
				}else if (responseContent.getResponseCode().equals(TAG_DFH_SIGN)){
					String signature = (String) responseContent.getData();
					final UserModel usermodel = AccountsDbAdapter.getInstance(this).getActiveAccount();
					// With no active account the signed order is dropped and no payment screen
					// opens.
					Map<String, Object> map = (Map<String, Object>) responseContent.getUserData();
					if (usermodel != null) {
						// Rebuilds the order from the signed map, with "MD5" as the sign type and
						// the returned signature.
						PayModel payModel = new PayModel(
								(String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.mer_no.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.in_source.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_no.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_ccy.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_time.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_content.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.notify_url.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.return_url.name())
								, (String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.user_id.name())
								, "MD5"
								, signature);

						Intent payIntent = new Intent(this, PayActivity.class);
						payIntent.putExtra("model", payModel);
						// The subject name marks which flow started the order: loadtype 1 for the
						// phone card and 2 for the normal card; any other subject adds no
						// loadtype.
						if (((String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name())).equals("HCE充值")) {
							payIntent.putExtra("loadtype", 1);
						} else if (((String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.subject_name.name())).equals("通卡充值")) {
							payIntent.putExtra("loadtype", 2);
						}

						payIntent.putExtra("amt",(String) map.get(Contants.PROTOCOL_REQ_BODY_DATA.order_amt.name()));


						// 只注册一次，一次付款结果只触发一次充值
						if (receiveBroadCast == null) {
							receiveBroadCast = new ReceiveBroadCast();
							IntentFilter intentFilter = new IntentFilter();
							// The receiver listens on the action named by Contants.TAG_SP.
							intentFilter.addAction(Contants.TAG_SP);
							registerReceiver(receiveBroadCast,intentFilter);
						}

						// PayActivity receives the model, loadtype and amount; the receiver later
						// reads the loadtype and amount from the broadcast it receives.
						startActivity(payIntent);
					}
				}
			}
		}else{
			Toast.makeText(this.getApplicationContext(), "获取数据异常", 0).show();
		}
	}


	/**
	 * Acts on a payment result broadcast: loadtype 1 starts the phone card top-up request, 2 opens
	 * LoadNormalCardActivity, and a missing loadtype defaults to 3, which does nothing.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("loadtype",3) == 1){
				httpLoadMoney(intent.getStringExtra("amt"));
			}else if(intent.getIntExtra("loadtype",3) == 2){
				// The paid amount is passed on under the "cost" key.
				Intent normalCardIntent = new Intent(getApplicationContext(),LoadNormalCardActivity.class);
				normalCardIntent.putExtra("cost",intent.getStringExtra("amt"));
				startActivity(normalCardIntent);
			}
		}
	}

	/**
	 * 生成商户订单号
	 *
	 * @return
	 */
	public static String getOutTradeNo() {
		// Builds a 15-character order number from the month, day and time, followed by a random
		// int; for example, 0315142530 plus 1234567890 gives 031514253012345.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key += r.nextInt();
		// Only the first five characters of the random part remain; a negative int puts a minus
		// sign right after the timestamp.
		key = key.substring(0, 15);
		return key;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
}

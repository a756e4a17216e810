/*
 * Waits for an NFC tag through foreground dispatch, reads it as an ISO-DEP card and reports what
 * it read as one text to a Cordova callback. The callback is found through the key taken from the
 * launching intent, so onCreate stores that key before it calls onNewIntent with its own intent.
 * Each tag intent goes through onNewIntent, which runs a fixed order of exchanges: card number,
 * balance, ten records, load initialisation, then load credit. Every exchange goes through
 * TransferCmd, which also strips the status word. A Handler starts a looping animation once
 * onCreate has set it up.
 */
package com.jaltania.nfc_test;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.utils.ResUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;

public class MainActivity extends Activity {
	private Resources res;
	private NfcAdapter nfcAda;
	private PendingIntent pendingIntent;
	/**
	 * These two arrays and the filter array below are not assigned here, so
	 * enableForegroundDispatch gets null for both, which makes every discovered tag go to this
	 * activity while it is in front.
	 */
	String[][] techListsArray;
	IntentFilter[] intentFiltersArray;
	/**
	 * Value of the "CallbackContext" extra of the launching intent, used to fetch the Cordova
	 * callback; onNewIntent does nothing while it is null or empty.
	 */
	private String key;
	ImageView nfcfg;
	AnimationSet set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getStringExtra("CallbackContext");
		nfcAda = NfcAdapter.getDefaultAdapter(this);
		// errorCallback finishes only when a callback exists for key, so without one the layout is
		// still set up below.
		if (nfcAda == null) {
			errorCallback("nfc_notfound");
		} else if (!nfcAda.isEnabled()) {
			errorCallback("nfc_disabled");
		}
		setContentView(ResUtil.getResofR(this).getLayout("nfcard"));
		ImageView nfc_close = (ImageView) findViewById(ResUtil.getResofR(this).getId("nfc_close"));
		nfc_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		res = getResources();
		// SINGLE_TOP makes tag intents come back to this running instance through onNewIntent
		// instead of starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// Handles the launching intent in case it already carries a tag; with no EXTRA_TAG it
		// returns at once.
		onNewIntent(getIntent());
		nfcfg=(ImageView) findViewById(ResUtil.getResofR(this).getId("nfc_fg_id"));
		set   =   new   AnimationSet( true );
		// Moves the view vertically from 40% to 5% of the parent's height with no horizontal
		// change; it runs for 2000 ms, slows towards the end and restarts forever.
		TranslateAnimation translate=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.4f, 
				Animation.RELATIVE_TO_PARENT, 0.05f);
		  translate.setDuration(2000);  
		  translate.setInterpolator(new DecelerateInterpolator());
		  translate.setRepeatCount(Animation.INFINITE);
		  translate.setRepeatMode(Animation.RESTART);
		  set.addAnimation(translate);
		  // Posting a message puts the start of the animation on the main looper after onCreate
		  // returns; the handler skips it if nfcfg was not found.
		  mHanlder.sendEmptyMessage(0);
		
	}
	private void errorCallback(String result) {

		CallbackContext callback = DFHPlugin.retriveCallback(key);
		if (callback != null) {
			callback.error(result);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.nfcAda != null) {
			// Dispatch is switched off on pause and back on in onResume, so tags are only captured
			// while this activity is in the foreground.
			this.nfcAda.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.nfcAda != null) {
			nfcAda.enableForegroundDispatch(this, pendingIntent, this.intentFiltersArray, this.techListsArray);
		}
	}
	/**
	 * Set to true when the tag lists NfcA; nothing here sets it back to false.
	 */
	boolean isCpu=false;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String recv = "";

		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// Returns without any callback when there is no tag or no key, as for the launching intent
		// in onCreate.
		if (tag == null || key == null || key.isEmpty()) {
			return;
		}
		String[] techList = tag.getTechList();
		CallbackContext callback = DFHPlugin.retriveCallback(key);
		if (callback == null) {
			return;
		}
		for (String tech : techList) {
			recv += tech + "\n";
			if(tech.equals("android.nfc.tech.NfcA")){
				this.isCpu=true;
			}
		}

		byte[] id = tag.getId();
		recv += bytesToHexString(id) + "\n";
		//从系统获得Tag对象 用该对象创建对该标准的连接  
	    Tag tagFromIntent = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);  
	    // IsoDep.get returns null for a tag without ISO-DEP support; this path and every failed
	    // step below return without calling success or error, and the activity stays open.
	    IsoDep nfcatag = IsoDep.get(tagFromIntent);  
	    if (nfcatag == null){  
	        Toast.makeText(MainActivity.this,  
	                "The tag is not nfca", Toast.LENGTH_SHORT).show();  
	        return;
	    }else{
	    	Toast.makeText(MainActivity.this,  
	                "The tag is  nfca", Toast.LENGTH_SHORT).show();  
	    }
	    try {  
	            nfcatag.connect();
	    }  
	    catch (IOException e){  
	        e.printStackTrace(); 
	        Toast.makeText(MainActivity.this,  
	                "nfca connect error", Toast.LENGTH_SHORT).show();
	        return;
	    }  
	    //读卡号
	    StringBuffer CardNo=new StringBuffer();
	    if (!GetCardNo (nfcatag,CardNo)){
    		return;
    	}
    	recv += CardNo.toString() + "\n";
	    //读电子钱包余额
	    StringBuffer Balance=new StringBuffer();
	    if (!GetCardBalance(nfcatag,Balance)){
	    	return;
	    }
	    recv += "\u7535\u5b50\u94b1\u5305\u4f59\u989d:" + Balance.toString();
	    //读电子存折记录
	    HashMap<String,String> resRecord=new HashMap<String,String>();
	    if (!GetCardRecord(nfcatag,resRecord)){
	    	return;
	    }
	    recv += resRecord.get("Record1") + "\n";
	    recv += resRecord.get("Record2") + "\n";
	    recv += resRecord.get("Record3") + "\n";
	    recv += resRecord.get("Record4") + "\n";
	    recv += resRecord.get("Record5") + "\n";
	    recv += resRecord.get("Record6") + "\n";
	    recv += resRecord.get("Record7") + "\n";
	    recv += resRecord.get("Record8") + "\n";
	    recv += resRecord.get("Record9") + "\n";
	    recv += resRecord.get("Record10") + "\n";
	    //电子钱包圈存初始化	    
	    HashMap<String,String> CardInitInfo=new HashMap<String,String>();
	    HashMap<String,String> CardInitInfo_res=new HashMap<String,String>();
	    // The amount goes into the load command as padded hex; 100 becomes 64 and then 00000064.
	    CardInitInfo.put("Money","100");
	    CardInitInfo.put("Terminal","");
	    CardInitInfo.put("CardNo",CardNo.toString());
	    if(!CardInitForLoad(CardInitInfo,nfcatag,CardInitInfo_res)){
	    	return;
	    }
	    recv += CardInitInfo_res.get("Command") + "\n";
	    recv += CardInitInfo_res.get("Result") + "\n";

	    //电子钱包圈存确认
	    HashMap<String,String> CardCreditInfo=new HashMap<String,String>();
	    HashMap<String,String> CardCreditInfo_res=new HashMap<String,String>();
	    // The credit command is built from the TradeTime produced by the initialisation step, so
	    // the two steps must run in this order.
	    CardCreditInfo.put("TradeTime",CardInitInfo_res.get("TradeTime"));
	    CardCreditInfo.put("MAC2","12345678");
	    if(!CardCreditForLoad(CardCreditInfo,nfcatag,CardCreditInfo_res)){
	    	return;
	    }
	    recv += CardCreditInfo_res.get("Command") + "\n";
	    recv += CardCreditInfo_res.get("Result") + "\n";
		// tag cannot be null here because of the early return above, so the full text is always
		// sent before the activity finishes.
		callback.success(tag != null ? recv : "");
		finish();
	}

	/////////////////////////////
	//和非接卡发送数据
	public boolean TransferCmd(IsoDep nfcatag,String cmd,StringBuffer recv){
		// Sends one command given as a hex string and appends the hex reply to recv. Callers must
		// empty recv first, because the length test counts what it already holds. A reply longer
		// than two bytes loses its last four hex characters (the status word) without their value
		// being checked. For example, 12 34 90 00 becomes "12349000" and then "1234". A reply made
		// only of a status word succeeds only when it is 9000.
		byte[] scmd=hexStringToByte(cmd);
		byte[] srecv=null;
		
		try{
			srecv= nfcatag.transceive(scmd);  
		}catch(IOException e){
			Log.i("transfer error",cmd);
			e.printStackTrace(); 
			return false;
		}
		// An empty reply makes bytesToHexString return null, which StringBuffer appends as the
		// four characters "null", so the test below reports failure.
		recv.append(bytesToHexString(srecv));
		if(recv.length()!=4){
			recv.delete(recv.length()-4, recv.length());//末尾4个字符是状态字
		}else if(!"9000".equals(recv.toString())){
			return false;//只有状态字且不是9000：卡片返回错误
		}
		return true;
	}
	/////////////////////////
	//命令集
	/////////////////////////
	public boolean GetCardNo(IsoDep nfcatag,StringBuffer recv){
		String cmd="";
		StringBuffer msg=new StringBuffer();
		// Two exchanges; only the second reply is kept, and its first hex character is dropped
		// before it is appended as the card number.
		boolean res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			cmd="";	
			msg.delete(0, msg.length());
			res=TransferCmd(nfcatag,cmd,msg);
			if(res){
				msg.delete(0, 1);//前面一个字符须删除
				recv.append(msg);//卡号
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
	public boolean GetCardBalance(IsoDep nfcatag,StringBuffer recv){
		String cmd="";
		StringBuffer msg=new StringBuffer();
		//返回字节转字符后余额为16进制明文字符串，转换为10进制
		boolean res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			cmd="";	
			msg.delete(0, msg.length());
			res=TransferCmd(nfcatag,cmd,msg);
			if(res){
				// The reply is read as one hex number, so "000003E8" gives "1000"; a non-hex
				// reply, or one above 7FFFFFFF, throws NumberFormatException out of onNewIntent.
				int balance=Integer.parseInt(msg.toString(),16);
				recv.append(Integer.toString(balance));//余额
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
	public boolean GetCardRecord(IsoDep nfcatag,HashMap<String, String> recv){
		String cmd="";
		StringBuffer msg=new StringBuffer();
		// One setup exchange, then ten reads stored as Record1 to Record10 in order. Any failure
		// returns false at once, and the entries stored before it stay in recv.
		boolean res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			cmd="";
			msg.delete(0, msg.length());
			res=TransferCmd(nfcatag,cmd,msg);
			if(res){
				recv.put("Record1",msg.toString());
				cmd="";
				msg.delete(0, msg.length());
				res=TransferCmd(nfcatag,cmd,msg);
				if(res){
					recv.put("Record2",msg.toString());
					cmd="";
					msg.delete(0, msg.length());
					res=TransferCmd(nfcatag,cmd,msg);
					if(res){
						recv.put("Record3",msg.toString());
						cmd="";
						msg.delete(0, msg.length());
						res=TransferCmd(nfcatag,cmd,msg);
						if(res){
							recv.put("Record4",msg.toString());
							cmd="";
							msg.delete(0, msg.length());
							res=TransferCmd(nfcatag,cmd,msg);
							if(res){
								recv.put("Record5",msg.toString());
								cmd="";
								msg.delete(0, msg.length());
								res=TransferCmd(nfcatag,cmd,msg);
								if(res){
									recv.put("Record6",msg.toString());
									cmd="";
									msg.delete(0, msg.length());
									res=TransferCmd(nfcatag,cmd,msg);
									if(res){
										recv.put("Record7",msg.toString());
										cmd="";
										msg.delete(0, msg.length());
										res=TransferCmd(nfcatag,cmd,msg);
										if(res){
											recv.put("Record8",msg.toString());
											cmd="";
											msg.delete(0, msg.length());
											res=TransferCmd(nfcatag,cmd,msg);
											if(res){
												recv.put("Record9",msg.toString());
												cmd="";
												msg.delete(0, msg.length());
												res=TransferCmd(nfcatag,cmd,msg);
												if(res){
													recv.put("Record10",msg.toString());
												}else{
													return false;
												}
											}else{
												return false;
											}
										}else{
											return false;
										}
										
									}else{
										return false;
									}
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
	public boolean CardInitForLoad(HashMap<String, String> in,IsoDep nfcatag,HashMap<String, String> recv ){
		String cmd="";
		StringBuffer msg=new StringBuffer();
		// The first exchange must succeed before the load command is built; its reply is
		// discarded.
		boolean res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			cmd="";
			msg.delete(0, msg.length());
		}else{
			return false;
		}
		
		String buWei="00000000";
		// Number of hex digits in the amount, used to left-pad it with zeros to eight; an amount
		// over eight hex digits would make substring throw.
		int len=Integer.toHexString(Integer.parseInt(in.get("Money"))).length();
		cmd="";
		cmd+="01";                                                            //密钥标示为电子钱包
		cmd+=buWei.substring(0, 8-len);                                       //金额不足8位前面补零
		cmd+=Integer.toHexString(Integer.parseInt(in.get("Money"))).toUpperCase();
		cmd+=in.get("Terminal");                                              //终端机编号
		cmd+="10";
		
		// The command is "01", the padded amount, the terminal value and "10". With Money 100 it
		// starts 0100000064.
		res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			Date now=new Date();
			SimpleDateFormat dateFormat=new SimpleDateFormat("");
			recv.put("Command", cmd);
			recv.put("Result", msg.toString());
			// The reply is cut at fixed hex offsets 0-8, 8-12, 12-14, 14-16, 16-24 and 24-32, so
			// it must hold at least 32 hex characters or substring throws.
			recv.put("OldBalance", msg.substring(0, 8).toString());//原电子钱包余额，4字节
			recv.put("TradeMoney", in.get("Money"));           //交易金额
			recv.put("TradeCounter", msg.substring(8, 12).toString());//脱机交易序号，2字节
			recv.put("KeyVersion", msg.substring(12, 14).toString());       		 //密钥版本标示 ，1字节
			recv.put("", msg.substring(14, 16).toString());
			recv.put("Random", msg.substring(16, 24).toString());               //PBOC随机数,4字节
			recv.put("MAC1", msg.substring(24, 32).toString());              //PBOC MAC,4字节
			recv.put("TradeType", "02");              //交易类型
			recv.put("Terminal", in.get("Terminal"));                //终端机编号
			// RandomCal is the card's random value, the trade counter and "8000" joined as one
			// string.
			recv.put("RandomCal", recv.get("Random")+recv.get("TradeCounter")+"8000");
			recv.put("TradeTime", dateFormat.format(now));//交易时间
			// Takes characters 3 to 18 of the card number, so CardNo must be at least 19
			// characters long.
			recv.put("TradeCardNo", in.get("CardNo").substring(3, 19));             //卡号
		}else{
			return false;
		}
		return true;
	}
	public boolean CardCreditForLoad(HashMap<String, String> in,IsoDep nfcatag,HashMap<String, String> recv ){
		String cmd="";
		StringBuffer msg=new StringBuffer();
		// The command is the trade time, then MAC2, then "04", joined as hex text.
		cmd+=in.get("TradeTime");
		cmd+=in.get("MAC2");
		cmd+="04";
		boolean res=TransferCmd(nfcatag,cmd,msg);
		if(res){
			recv.put("",msg.toString());
			recv.put("Command", cmd);
			recv.put("Result", msg.toString());
			recv.put("TradeTime", in.get("TradeTime"));
			recv.put("MAC2", in.get("MAC2"));
		}else{
			// The command and whatever reply text was gathered are still recorded on failure. That
			// text is empty after an IOException and is the status word after a card error.
			recv.put("Command", cmd);
			recv.put("Result", msg.toString());
			return false;
		}
		return true;
	}
	////////////////////////
	//释放连接
	//////////////////////////
	public boolean HaltCard(IsoDep nfcatag){ 
		// Returns true only if close did not throw.
		boolean res=false;
		try{
			nfcatag.close();
			res=true;
 		}catch(IOException e){
 			Log.i("close error","");
 			e.printStackTrace();  
 			Toast.makeText(MainActivity.this,  
 	                "", Toast.LENGTH_SHORT).show();
 		}
		return res;
	}
	
	////////////////////////////////////////////////////////
	// 辅助工具
	////////////////////////////////////////////////////////
	private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Returns null, not an empty string, for a null or empty array.
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The shift works on the sign-extended int, and the 0x0F mask keeps only the high
            // nibble; so 0xFF gives digits f and f, which are uppercased at the end to "FF".
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
         String hexstr = stringBuilder.toString().toUpperCase();
        return hexstr;
    }	
	public static byte[] hexStringToByte(String hex){
        // Reads two characters per byte; a trailing odd character is ignored, so "ABC" gives one
        // byte, 0xAB.
        int len = (hex.length()/2);
        byte[] result = new byte[len];  
        char[] achar = hex.toCharArray();
        for(int i = 0; i < len; i++) {
         int pos = i * 2;
         result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
	}
	private static byte toByte(char c) {
        // Only 0-9 and uppercase A-F are found; any other character, lowercase included, gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
	}
	/**
	 * Built when the activity is created on the main thread, so handleMessage runs there and may
	 * touch the view.
	 */
	private final Handler mHanlder = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (nfcfg != null) {
				nfcfg.startAnimation(set);
			}
		}
	};
	
	

}

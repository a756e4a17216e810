/*
 * Runs an NFC card top-up: once the reader reports a card, it walks the card through a chain of
 * synchronous APDU commands, asks the server to authorize the load, then sends the credit command
 * and reports the finished load. loadCard drives the card side up to the load-initialize step and
 * fires the first HTTP request. reportBackContent receives both server replies, tells them apart
 * by their request tags, and either issues the credit APDU or opens the result screen. Card-side
 * failures become Handler messages that show toasts. Reader mode is switched on in onCreate and
 * onResume and off in onPause and after the card accepts the credit.
 */
package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalneno.hce.apdu.ApduResultVo;
import com.zalneno.hce.apdu.reader.LoyaltyCardReader;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HintVo;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.smw.utils.ResUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoadNormalCardActivity extends Activity  implements
        LoyaltyCardReader.InitCallback, IContentReportor {

    /**
     * Every APDU goes through this one reader, including the credit command sent from
     * reportBackContent, so that step relies on the card connection opened during loadCard.
     */
    public LoyaltyCardReader mLoyaltyCardReader;
    /**
     * Polls only for NFC-A tags and skips the platform's NDEF check, so the raw tag reaches the
     * reader for its own APDU exchange.
     */
    public static int READER_FLAGS =
            NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    private Handler handler;
    private String cardFaceNo;
    /**
     * This tag and TAG_EPLOAD are passed with each HTTP request and compared against
     * getResponseCode() to route the two server replies.
     */
    private String TAG_EPLOADINIT = "tag_eploadinit";
    private String TAG_EPLOAD = "tag_epload";
    /**
     * Amount string exactly as received, dot included; it is sent to the server and shown on the
     * result screen, while cost holds the digit-only form used in the APDU.
     */
    private String amt;
    private TelephonyManager tm;
    private String cost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("hce_load_phone_card_touch"));

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        amt = getIntent().getStringExtra("cost");
        // With an extra of "10.00", dropping the dot gives "1000", which is parsed to 1000 and
        // handed with width 8 to ByteUtils.intToStr2 for the load-initialize command.
        cost = getIntent().getStringExtra("cost").replace(".","");
        cost = ByteUtils.intToStr2(Integer.parseInt(cost), 8);

        // Passing this activity as the InitCallback makes onInit, and so loadCard, run once the
        // reader is ready to exchange APDUs.
        mLoyaltyCardReader = new LoyaltyCardReader(null, this);
        enableReaderMode();

        // Toasts are routed through this Handler, bound to the looper of the thread running
        // onCreate, so loadCard and reportBackContent can report from whichever thread calls them.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1 comes from a failed select of either application, 2 from a failed
                // card-number read, password check or load initialization, 3 from a rejected
                // credit command, and 4 carries the success text.
                switch(msg.what){
                    case 1:
                        Toast.makeText(getApplicationContext(), "选择主应用失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "圈存初始化失败,请重试", Toast.LENGTH_SHORT).show();

                        break;
                    case 3:
                        Toast.makeText(getApplicationContext(), "圈存失败,请重试", Toast.LENGTH_SHORT).show();

                        break;
                    case 4:
                        Toast.makeText(getApplicationContext(), "圈存成功", Toast.LENGTH_LONG).show();

                        break;
                }
            }
        };

    }

    public void onClick(View v) {

    }
    ApduResultVo apduResultVo;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the user
        // cannot leave while a load is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回按钮
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each step runs only when the previous response's getRs() is true; the first failing step
     * sends a single Handler message and the method ends. Full success ends in an HTTP request
     * whose reply arrives later in reportBackContent.
     */
    private void loadCard(){
        String sdata = "00A4040008A000000632010105";
        apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
        Log.e("loadCard sdata=",sdata);
        Log.e("loadCard rdata=",apduResultVo.getData());
        if (!apduResultVo.getRs()) {
            //选择主应用失败
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            //get一代卡卡号
            sdata = "00B0950000";
            apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
            Log.v("loadCard sdata=",sdata);
            Log.v("loadCard rdata=",apduResultVo.getData());
            if (!apduResultVo.getRs()) {
                //圈存失败
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                // The card number is the 20 characters at offsets 24 to 44 of the read response,
                // so a response shorter than 44 characters throws here; the value is kept for both
                // server requests and the result screen.
                cardFaceNo = apduResultVo.getData().substring(24, 44);
                Log.e("cardFaceNo=",cardFaceNo);
                //选择电子钱包应用
                sdata = "00A4040008D156000043302001";
                apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
                Log.e("loadCard sdata=",sdata);
                Log.e("loadCard rdata=",apduResultVo.getData());
                if (!apduResultVo.getRs()) {
                    //选择电子钱包应用失败
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    //验证密码
                    sdata = "0020000003123456";
                    apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
                    Log.e("loadCard sdata=",sdata);
                    Log.e("loadCard rdata=",apduResultVo.getData());
                    if (!apduResultVo.getRs()) {
                        //密码验证失败
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else {
                        //圈存初始化
                        sdata = "805000020B01"+cost+tm.getDeviceId().substring(0,12);
                        apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
                        Log.e("loadCard sdata=",sdata);
                        Log.e("loadCard rdata=",apduResultVo.getData());

                        if (!apduResultVo.getRs()) {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {//解析调用网络init
                            // The response is read as six consecutive fields of 8, 4, 2, 2, 8 and
                            // 8 characters, so it needs at least 32 characters; only ran and
                            // appOnlineNum go into the server request.
                            String appBalance = apduResultVo.getData().substring(0,8);
                            String appOnlineNum = apduResultVo.getData().substring(8,12);
                            String appWithMak = apduResultVo.getData().substring(12,14);
                            String appWithSk = apduResultVo.getData().substring(14,16);
                            String ran = apduResultVo.getData().substring(16,24);
                            String rsRan = apduResultVo.getData().substring(24,32);

                            Map<String,Object> map = new HashMap<String, Object>();
                            map.put(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(),cardFaceNo);
                            // The server receives the card's random value followed by its online
                            // transaction number and a fixed suffix.
                            map.put("random",ran+appOnlineNum+"8000");
                            map.put("tranNo",tm.getDeviceId().substring(0,12));
                            map.put("amt",amt);
                            // This activity is passed as the reporter with TAG_EPLOADINIT, so the
                            // reply is handled by the init branch of reportBackContent.
                            HttpMessageUtils.httpEpLoadInit(this,TAG_EPLOADINIT,this,map);
                            }
                    }
                }
            }
        }
    }

    @Override
    public void onInit(){
        loadCard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reader mode is released whenever the activity leaves the foreground and is turned back
        // on in onResume.
        disableReaderMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableReaderMode();
    }

    private void enableReaderMode() {
        // On a device without NFC the adapter is null and reader mode is skipped without any
        // message.
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            nfc.enableReaderMode(this, mLoyaltyCardReader, READER_FLAGS, null);
        }

    }

    private void disableReaderMode() {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            nfc.disableReaderMode(this);
        }
    }

    @Override
    public void reportBackContent(ResponseContentTamplate responseContent) {
        String rtnCode = (String)responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
        // "".equals(null) is false, so a null code still reaches the second test and gets the same
        // toast as an empty one.
        if ("".equals(rtnCode) || rtnCode == null) {
            Toast.makeText(getApplicationContext(),"获取数据异常",Toast.LENGTH_SHORT).show();
        }else if(!"000000".equals(rtnCode)) {
            String rtnMsg = (String)responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
            Toast.makeText(getApplicationContext(),rtnMsg,Toast.LENGTH_SHORT).show();
        }else{

            if (responseContent.getResponseCode().equals(TAG_EPLOADINIT)) {
                //网络请求成功 之后
                String time = (String)responseContent.getInMapData("time");
                String mac2 = (String)responseContent.getInMapData("mac2");
                // The credit-for-load APDU carries the server time plus mac2. The load is reported
                // to the server only when the card accepted it.
                String sdata = "805200000B"+time+mac2;
                apduResultVo = mLoyaltyCardReader.sendSynApdu(sdata);
                Log.e("loadCard sdata=",sdata);
                Log.e("loadCard rdata=",apduResultVo.getData());
                if (!apduResultVo.getRs()) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    return;
                }

                //关闭场状态
                disableReaderMode();
                Map<String,Object> map = new HashMap<String, Object>();
                map.put(Contants.PROTOCOL_REQ_BODY_DATA.cardFaceNo.name(),cardFaceNo);
                map.put("amt",amt);
                // TAG_EPLOAD routes this second reply to the branch below, which builds the result
                // screen.
                HttpMessageUtils.httpEpLoad(this,TAG_EPLOAD,this,map);

            } else if (responseContent.getResponseCode().equals(TAG_EPLOAD)) {
                // The result screen gets three label/value rows (card number, amount, balance from
                // the reply), and finish() removes this activity so back does not return to the
                // tap prompt.
                Intent intent = new Intent(this, HintActivity.class);
                List<HintVo> list = new LinkedList<HintVo>();
                HintVo hintVo1 = new HintVo();
                hintVo1.setTxt1("充值卡号");
                hintVo1.setTxt2(cardFaceNo);
                list.add(hintVo1);
                HintVo hintVo2 = new HintVo();
                hintVo2.setTxt1("充值金额");
                hintVo2.setTxt2(amt);
                list.add(hintVo2);
                HintVo hintVo3 = new HintVo();
                hintVo3.setTxt1("余额");
                hintVo3.setTxt2((String)responseContent.getInMapData("balance"));
                list.add(hintVo3);
                // LinkedList is Serializable, so the list can travel as an extra as long as each
                // HintVo can be serialized too.
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
                finish();
            }
        }

    }
}

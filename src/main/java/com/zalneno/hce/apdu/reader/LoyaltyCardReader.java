package com.zalneno.hce.apdu.reader;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.zalneno.hce.apdu.ApduResultVo;
import com.zalneno.hce.utils.ByteUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Callback class, invoked when an NFC card is scanned while the device is running in reader mode.
 * <p/>
 * Reader mode can be invoked by calling NfcAdapter
 */
public class LoyaltyCardReader implements NfcAdapter.ReaderCallback {
    // Weak reference to prevent retain loop. mAccountCallback is responsible for exiting
    // foreground mode before it becomes invalid (e.g. during onPause() or onStop()).
    private WeakReference<AccountCallback> mAccountCallback;

    private WeakReference<InitCallback> mInitCallback;

    public interface AccountCallback {
        public void onAccountReceived(String TAG, ApduResultVo apduResultVo);
    }

    public interface InitCallback {
        public void onInit();
    }

    private static final String TAG = "LoyaltyCardReader";

    private IsoDep isoDep;


    /**
     * Both callbacks are held weakly, so their owner must stay alive for as long as the reader is
     * in use.
     */
    public LoyaltyCardReader(AccountCallback accountCallback, InitCallback initCallback) {
        mAccountCallback = new WeakReference<AccountCallback>(accountCallback);
        mInitCallback = new WeakReference<InitCallback>(initCallback);
    }

    /**
     * Sends one hex APDU over the connected tag and reports the outcome to the account callback
     * with the caller's TAG. Nothing is reported if no tag is connected. An IOException leaves the
     * reply empty, which is reported as a failure.
     */
    public void sendAsynApdu(String TAG, String sendApduData) {
        ApduResultVo apduResultVo = new ApduResultVo();
        if (isoDep == null) {

        } else {
            byte[] apduBytes;
            String rdata = "";
            try {
                Log.v("req=>", sendApduData);

                //1.发往卡片
                apduBytes = ByteUtils.HexString2Bytes(sendApduData);
                byte[] rs = isoDep.transceive(apduBytes);

                //2.接收反馈
                rdata = ByteUtils.Bytes2HexString(rs);

            } catch (IOException e) {
                e.printStackTrace();
            }

            int rlen = rdata.length();
            if (rlen == 0) {
                apduResultVo.setRs(false);
                apduResultVo.setData("");
                mAccountCallback.get().onAccountReceived(TAG, apduResultVo);
            } else {
                // Expects at least four hex digits in the reply: the last two bytes are SW1 and
                // SW2.
                String sw1 = rdata.substring(rlen - 4, rlen - 2);
                String sw2 = rdata.substring(rlen - 2, rlen);
                Log.v("sw1 sw2", sw1 + " " + sw2);
                // Only SW1 90 or 61 counts as success. Any other status is reported as a failure,
                // with the status word as data.
                if (!"90".equals(sw1) && (!"61".equals(sw1))) {
                    apduResultVo.setRs(false);
                    apduResultVo.setData(sw1 + sw2);
                    mAccountCallback.get().onAccountReceived(TAG, apduResultVo);
                } else {
                    // For 61xx the status word itself becomes data, because the card still has xx
                    // bytes waiting. For 90 with an SW2 other than 00, data is left unset.
                    if ("61".equals(sw1)) apduResultVo.setData(sw1 + sw2);
                    if ("90".equals(sw1) && "00".equals(sw2)) {
                        apduResultVo.setData(rdata.substring(0, rlen - 4));
                    }
                    Log.v("rep<=", rdata.substring(0, rlen - 4));
                    apduResultVo.setRs(true);
                    mAccountCallback.get().onAccountReceived(TAG, apduResultVo);
                }

            }
        }
    }

    /**
     * Works like sendAsynApdu but returns the result instead of calling back. It starts as a
     * failure with empty data, and that is what is returned when no tag is connected.
     */
    public ApduResultVo sendSynApdu(String sendApduData) {
        ApduResultVo apduResultVo = new ApduResultVo();
        apduResultVo.setRs(false);
        apduResultVo.setData("");
        if (isoDep == null) {

        } else {
            byte[] apduBytes;
            String rdata = "";
            try {
                Log.v("req=>", sendApduData);

                //1.发往卡片
                apduBytes = ByteUtils.HexString2Bytes(sendApduData);
                byte[] rs = isoDep.transceive(apduBytes);

                //2.接收反馈
                rdata = ByteUtils.Bytes2HexString(rs);

            } catch (IOException e) {
                e.printStackTrace();
            }

            int rlen = rdata.length();
            if (rlen == 0) {
                apduResultVo.setRs(false);
                apduResultVo.setData("");
            } else {
                String sw1 = rdata.substring(rlen - 4, rlen - 2);
                String sw2 = rdata.substring(rlen - 2, rlen);
                Log.v("sw1 sw2", sw1 + " " + sw2);
                if (!"90".equals(sw1) && (!"61".equals(sw1))) {
                    apduResultVo.setRs(false);
                    apduResultVo.setData(sw1 + sw2);
                } else {
                    if ("61".equals(sw1)) apduResultVo.setData(sw1 + sw2);
                    if ("90".equals(sw1) && "00".equals(sw2)) {
                        apduResultVo.setData(rdata.substring(0, rlen - 4));
                    }
                    Log.v("rep<=", rdata.substring(0, rlen - 4));
                    apduResultVo.setRs(true);
                }

            }
        }


        return apduResultVo;

    }

    /**
     * Callback when a new tag is discovered by the system.
     * <p/>
     * <p>Communication with the card should take place here.
     *
     * @param tag Discovered tag
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        Log.i(TAG, "New tag discovered");
        // Android's Host-based Card Emulation (HCE) feature implements the ISO-DEP (ISO 14443-4)
        // protocol.
        //
        // In order to communicate with a device using HCE, the discovered tag should be processed
        // using the IsoDep class.
        isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            try {
                // The init callback fires only after connect succeeds, which tells the owner that
                // transceive can now be used.
                isoDep.connect();
                if (mInitCallback != null) {
                    mInitCallback.get().onInit();
                }

            } catch (IOException e) {
                Log.e(TAG, "Error communicating with card: " + e.toString());
            }
        }
    }
}

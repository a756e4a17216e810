/*
 * Emulates a card over NFC host card emulation. getValue parses each incoming command APDU, the
 * command is dispatched on its CLA and INS bytes, and the answer is a hex payload plus a status
 * word. Select stores appTag, the preferences namespace for file reads and writes. Get-challenge
 * stores a random string, and the next write-binary or write-record must use it in its MAC. Both
 * are instance fields, so a write is accepted only after a challenge on the same service object,
 * and file access uses the most recent selection.
 */
package com.zalneno.hce.apdu.service;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import com.zalneno.hce.apdu.ApduConstant;
import com.zalneno.hce.apdu.ApduVo;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.CommonUtil;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PbocUtils;
import com.zalneno.hce.utils.PreferencesUtils;

public class ApduService extends HostApduService {


    // 选择aid
    private String appTag = "";
    // 获取随机数
    private String random = "";

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // Null means the command is malformed: under 5 bytes, or shorter than its length byte
        // claims. It is answered with 6581.
        ApduVo apduVo = getValue(commandApdu);


        if (apduVo == null) {
            // 卡片未正确接收到APDU指令
            return retByte(ApduConstant.RSP_ERROR_DATA_NOCOMPLETE);
        } else {
            if (getRandom(commandApdu)) {

                // The length byte is read here as the challenge size in bytes. For example, 04
                // asks for 8 hex digits, which are returned followed by 9000.
                int le = ByteUtils.hex2Int(apduVo.getLC());
                random = ByteUtils.getRandomString(le * 2);
                return retByte(random + ApduConstant.RSP_SUCCESS);
            } else if (writeBrinary(commandApdu)) {
                if ("".equals(random)) {
                    return retByte(ApduConstant.RSP_ERROR_NORANDOM);
                } else {
                    // lc counts hex characters of the body, and the last 8 (4 bytes) are the MAC,
                    // so a shorter body is rejected. For example, LC 0C gives lc 24: 16 data
                    // characters and 8 MAC characters.
                    int lc = ByteUtils.hex2Int(apduVo.getLC()) * 2;
                    if (apduVo.getVALUE().length() != lc || lc < 8) {
                        return retByte(ApduConstant.RSP_ERROR_LCLE);
                    } else {
                        String data = apduVo.getVALUE().substring(0, lc - 8);
                        String mac = apduVo.getVALUE().substring(lc - 8, lc);

                        // The MAC covers the header and LC hex followed by the data, using
                        // ApduConstant.key with the stored challenge.
                        String trueMac = PbocUtils.PBOC_MAC(apduVo.getCLA() + apduVo.getINS() + apduVo.getP1() + apduVo.getP2() + apduVo.getLC() + data, ApduConstant.key, random);

                        if (!mac.equals(trueMac)) {
                            return retByte(ApduConstant.RSP_ERROR_MAC);
                        } else {
                            // The challenge is cleared only after a match, so a failed MAC leaves
                            // it usable for another attempt.
                            random = "";
                            // 写入二进制
                            String p1Binary = ByteUtils.hexString2binaryString(apduVo.getP1());
                            // Only a P1 with its top bit set addresses a file, and its low five
                            // bits give the file name. For example, P1 96 (10010110) passes and
                            // takes 10110.
                            if ("1".equals(p1Binary.substring(0, 1))) {

                                String binaryFileName = CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(p1Binary.substring(3, 8)), 4);
                                String strFile = PreferencesUtils.getInstance().takeString(getApplicationContext(), appTag, binaryFileName);
                                // P2 is a byte offset, doubled into a hex-character index. The
                                // write overwrites in place and must end within the stored string,
                                // so a file never grows and a missing file is rejected.
                                int startPostion = ByteUtils.hex2Int(apduVo.getP2()) * 2;

                                if (strFile == null || startPostion < 0 || data.length() + startPostion > strFile.length()) {
                                    return retByte(ApduConstant.RSP_ERROR_LCLE);
                                }

                                strFile = strFile.substring(0, startPostion) + data + strFile.substring(data.length() + startPostion, strFile.length());

                                PreferencesUtils.getInstance().saveString(getApplicationContext(), appTag, binaryFileName, strFile.toString());

                                Log.i("binaryFileName", binaryFileName);
                                Log.i("write data", strFile);
                                return retByte(ApduConstant.RSP_SUCCESS);
                            }
                            // Reached when P1's top bit is clear.
                            return retByte(ApduConstant.RSP_ERROR_CLAINS_UNKNOW);
                        }

                    }
                }
            } else if (readBrinary(commandApdu)) {
                // Files are named as in write-binary, but the top bit of P1 is not checked here.
                String binary = ByteUtils.hexString2binaryString(apduVo.getP1());
                String binaryFileName = CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(binary.substring(3, 8)), 4);
                String strFile = PreferencesUtils.getInstance().takeString(getApplicationContext(), appTag, binaryFileName);
                int startPostion = ByteUtils.hex2Int(apduVo.getP2()) * 2;
                if (strFile == null) {
                    return retByte(ApduConstant.RSP_ERROR_NOFILE);
                }
                // LC 00 reads from the offset to the end; any other value is a byte count. For
                // example, P2 02 with LC 03 returns hex characters 4 to 10.
                int endPostion = ByteUtils.hex2Int(apduVo.getLC());
                if (endPostion == 0) {
                    endPostion = strFile.length();
                } else {
                    endPostion = startPostion + endPostion * 2;
                }
                if (startPostion < 0 || startPostion > endPostion || endPostion > strFile.length()) {
                    return retByte(ApduConstant.RSP_ERROR_LCLE);
                }
                return retByte(strFile.substring(startPostion, endPostion) + ApduConstant.RSP_SUCCESS);
            } else if (writeecord(commandApdu)) {
                if ("".equals(random)) {
                    return retByte(ApduConstant.RSP_ERROR_NORANDOM);
                } else {
                    int lc = ByteUtils.hex2Int(apduVo.getLC()) * 2;
                    if (apduVo.getVALUE().length() != lc || lc < 8) {
                        return retByte(ApduConstant.RSP_ERROR_LCLE);
                    } else {
                        String data = apduVo.getVALUE().substring(0, lc - 8);
                        String mac = apduVo.getVALUE().substring(lc - 8, lc);

                        String trueMac = PbocUtils.PBOC_MAC(apduVo.getCLA() + apduVo.getINS() + apduVo.getP1() + apduVo.getP2() + apduVo.getLC() + data, ApduConstant.key, random);

                        if (!mac.equals(trueMac)) {
                            return retByte(ApduConstant.RSP_ERROR_MAC);
                        } else {
                            random = "";
                            // 写入记录，存到第一个空的记录位置
                            String p2Binary = ByteUtils.hexString2binaryString(apduVo.getP2());
                            // recordFileName is only logged; storage uses the keys 0018-1 to
                            // 0018-10.
                            String recordFileName = CommonUtil.addZeroForNum(ByteUtils.binaryString2hexString(p2Binary.substring(0, 5)), 4);
                            boolean saved = false;
                            // Data goes into the first slot that is empty or absent; when all ten
                            // are filled the write fails with 6700.
                            for (int i = 1; i <= 10; i++) {
                                String tempcode = PreferencesUtils.getInstance().takeString(getApplicationContext(), appTag, "0018-" + i);
                                if ("".equals(tempcode) || tempcode == null) {
                                    PreferencesUtils.getInstance().saveString(getApplicationContext(), appTag, "0018-" + i, data);
                                    saved = true;
                                    break;
                                }
                            }

                            if (!saved) {
                                return retByte(ApduConstant.RSP_ERROR_LCLE);
                            }
                            Log.i("recordFileName", recordFileName);
                            Log.i("write data", data);
                            return retByte(ApduConstant.RSP_SUCCESS);
                        }
                    }
                }
            } else if (selectAidApdu(commandApdu)) {
                // This AID answers with the stored user id from the ApduConstant.TAG namespace and
                // leaves appTag unchanged.
                if (apduVo.getVALUE().equals("F0010203040506")) {
                    return retByte(PreferencesUtils.getInstance().takeString(this, ApduConstant.TAG, Contants.TAG_USER_UNQUE) + ApduConstant.RSP_SUCCESS);
                } else {
                    // Any other AID becomes the namespace for later file access, lower-cased with
                    // its first hex character dropped.
                    appTag = apduVo.getVALUE().toLowerCase();
                    appTag = appTag.substring(1, appTag.length());
                    return retByte(ApduConstant.RSP_SUCCESS);
                }
            } else {
                // Unmatched CLA/INS pairs get 6D00, including a known instruction sent with the
                // other class byte.
                return retByte(ApduConstant.RSP_ERROR_CLAINS_UNKNOW);
            }
        }


    }

    /**
     * Nothing is reset here, so appTag and random survive deactivation for the life of the service
     * object.
     */
    @Override
    public void onDeactivated(int reason) {
    }

    /**
     * 选择AID
     */
    private boolean selectAidApdu(byte[] apdu) {
        return apdu.length >= 2 && apdu[0] == (byte) 0x00 && apdu[1] == (byte) 0xa4;
    }

    /**
     * 读二进制
     */
    private boolean readBrinary(byte[] apdu) {
        return apdu.length >= 2 && apdu[0] == (byte) 0x00 && apdu[1] == (byte) 0xB0;
    }

    /**
     * 写二进制
     */
    private boolean writeBrinary(byte[] apdu) {
        // Both write commands require CLA 04, while select, read and challenge require CLA 00.
        return apdu.length >= 2 && apdu[0] == (byte) 0x04 && apdu[1] == (byte) 0xd6;
    }

    /**
     * 获取随机数
     */
    private boolean getRandom(byte[] apdu) {
        return apdu.length >= 2 && apdu[0] == (byte) 0x00 && apdu[1] == (byte) 0x84;
    }

    /**
     * 写纪录
     */
    private boolean writeecord(byte[] apdu) {
        return apdu.length >= 2 && apdu[0] == (byte) 0x04 && apdu[1] == (byte) 0xDC;
    }

    /**
     * 获取具体数据
     */
    private ApduVo getValue(byte[] apdu) {
        // The header is CLA, INS, P1, P2 and one length byte, each kept as a two-character hex
        // string.
        ApduVo apduVo = new ApduVo();
        if (apdu.length < 5) {
            apduVo = null;
        } else {
            byte CLA = apdu[0];
            byte INS = apdu[1];
            byte P1 = apdu[2];
            byte P2 = apdu[3];

            byte LC = apdu[4];

            int len = ByteUtils.bytetoint(LC);

            String hexApdu = ByteUtils.Bytes2HexString(apdu);

            Log.i("apdu req:", hexApdu);

            apduVo.setCLA(ByteUtils.byte2Hex(CLA));
            apduVo.setINS(ByteUtils.byte2Hex(INS));
            apduVo.setP1(ByteUtils.byte2Hex(P1));
            apduVo.setP2(ByteUtils.byte2Hex(P2));
            apduVo.setLC(ByteUtils.byte2Hex(LC));

            // With exactly 5 bytes the length byte is kept as LC but the body is empty;
            // get-challenge and read-binary carry their expected length this way. Bytes after the
            // declared body are ignored.
            if (apdu.length == 5) {
                apduVo.setVALUE("");
            } else if (len * 2 + 10 > hexApdu.length()) {
                return null;
            } else {
                apduVo.setVALUE(hexApdu.substring(10, len * 2 + 10));
            }

            Log.i("apdu info:", apduVo.toString());
        }

        return apduVo;
    }

    /**
     * Every response path ends here, with any status word already appended as hex.
     */
    private byte[] retByte(String hexStr) {
        return ByteUtils.HexString2Bytes(hexStr);
    }
}

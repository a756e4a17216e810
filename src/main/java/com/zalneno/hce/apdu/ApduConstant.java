/*
 * Holds the hex status-word strings that ApduService returns alone or appends to its responses,
 * the MAC key, the preference namespace for the user id, and labels for APDU kinds.
 */
package com.zalneno.hce.apdu;

public class ApduConstant {

    public static String RSP_SUCCESS = "9000";
    public static String RSP_ERROR_DATA_NOCOMPLETE = "6581";
    public static String RSP_ERROR_CLAINS_UNKNOW = "6D00";
    public static String RSP_ERROR_LCLE = "6700";
    public static String RSP_ERROR_NORANDOM = "6984";
    public static String RSP_ERROR_MAC = "6988";
    public static String RSP_ERROR_NOFILE = "6A82";

    public static String BLANK = " ";
    public static String EMPTY = "";

    /**
     * Passed as the key to PbocUtils.PBOC_MAC when write commands are checked.
     */
    public static String key = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    public static String TAG = "com.zalneno.hce";

    public enum TAG_APDU {
        select, getrand, writebinary, readbinary
    }
}

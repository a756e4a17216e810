/*
 * Holds one APDU command split into its header fields and data field, each a string set on its own
 * through setters. toString renders the fields as name=value pairs joined by ApduConstant.BLANK.
 */
package com.zalneno.hce.apdu;

/**
 * 一条APDU命令拆分后的各字段（均为大写十六进制字符串）
 * CLA、INS、P1、P2、LC 各一个字节，VALUE 为LC之后的数据域
 */
public class ApduVo {

    private String CLA;
    private String INS;
    private String P1;
    private String P2;
    private String LC;
    private String VALUE;

    public String getCLA() {
        return CLA;
    }

    public void setCLA(String CLA) {
        this.CLA = CLA;
    }

    public String getINS() {
        return INS;
    }

    public void setINS(String INS) {
        this.INS = INS;
    }

    public String getP1() {
        return P1;
    }

    public void setP1(String p1) {
        P1 = p1;
    }

    public String getP2() {
        return P2;
    }

    public void setP2(String p2) {
        P2 = p2;
    }

    public String getLC() {
        return LC;
    }

    public void setLC(String LC) {
        this.LC = LC;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    @Override
    public String toString() {
        // A field that was never set appears as the text "null", because string concatenation
        // prints it that way.
        return "CLA=" + CLA + ApduConstant.BLANK + "INS=" + INS + ApduConstant.BLANK + "P1=" + P1
                + ApduConstant.BLANK + "P2=" + P2 + ApduConstant.BLANK + "LC=" + LC
                + ApduConstant.BLANK + "VALUE=" + VALUE;
    }
}

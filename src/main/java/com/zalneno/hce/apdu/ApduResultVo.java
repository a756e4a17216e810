/*
 * Holds a pass/fail flag and a hex payload for one APDU exchange; on failure the payload is the
 * status word.
 */
package com.zalneno.hce.apdu;

/**
 * apdu命令返回结果
 */
public class ApduResultVo {

    /**
     * 返回结果
     */
    private boolean rs;
    /**
     * 返回数据
     */
    private String data;

    public boolean getRs() {
        return rs;
    }

    public void setRs(boolean rs) {
        this.rs = rs;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


}

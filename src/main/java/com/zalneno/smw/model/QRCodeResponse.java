/*
 * Holds a bar code, a QR code, and the business and return codes and messages.
 */
package com.zalneno.smw.model;

public class QRCodeResponse {
	public String barCode;
	public String QRcode;
	public String BusinessRetCode;
	public String BusinessRetMsg;
	public String RTN_CODE;
	public String SERVICE_NAME;
	public String RTN_MSG;
}

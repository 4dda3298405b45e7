/*
 * Plain data holder whose public string fields carry the parameters of a payment order; it has no
 * behavior, and every field starts null.
 */
package com.lordadex.android.wxapi.bean.inner;

public class AliPayContent {
	public String sign;
	public String body;
	public String subject;
	public String out_trade_no;
	public String total_fee;
	public String seller_id;
	public String notify_url;
	public String _input_charset;
	public String service;
	public String payment_type;
	public String partner;
	public String prestr;
	public String it_b_pay;
	public String sign_type;
}

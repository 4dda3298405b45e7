/*
 * Holds a payment response made of a message, a code and a nested content object with the fields a
 * WeChat pay request needs, and renders each of them as name=value inside braces.
 */
package com.lordadex.android.wxapi.bean.inner;

public class WechatPay {
	public String result_msg;
	public String result_code;
	public WechatPayContent content;
	@Override
	public String toString() {
		StringBuilder b=new StringBuilder();
		b.append("{");
		b.append("result_msg=").append(result_msg);
		b.append("result_code=").append(result_code);
		// The content is printed under the label template, and pairs have no separator, so output
		// reads like result_msg=okresult_code=0template={...}.
		b.append("template=").append(content);
		b.append("}");
		return b.toString();
	}
	public static class WechatPayContent{
	    public String _package;
	    public String appid;
	    public String sign;
	    public String partnerid;
	    public String prepayid;
	    public String nonceStr;
	    public String timestamp;
	    @Override
		public String toString() {
			StringBuilder b=new StringBuilder();
			b.append("{");
			b.append("_package=").append(_package);
			b.append("appid=").append(appid);
			b.append("sign=").append(sign);
			b.append("partnerid=").append(partnerid);
			b.append("prepayid=").append(prepayid);
			// Field nonceStr is printed under the lowercase label noncestr.
			b.append("noncestr=").append(nonceStr);
			b.append("timestamp=").append(timestamp);
			b.append("}");
			return b.toString();
		}
	}
}

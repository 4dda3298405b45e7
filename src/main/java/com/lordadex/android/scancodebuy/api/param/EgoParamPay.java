/*
 * Two boxed numeric fields, clientType and payChannel, which stay null until assigned.
 */
package com.lordadex.android.scancodebuy.api.param;

public class EgoParamPay {
    public Number clientType;
    public Number payChannel;
}

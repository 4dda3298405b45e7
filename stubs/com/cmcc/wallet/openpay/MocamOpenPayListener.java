// Stand-in for the CMCC wallet (Mocam) open-pay SDK's listener: the result callback this app passes.
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    void onPayResult(int resultCode, String channel, String result);
}

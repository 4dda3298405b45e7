// Stand-in for the UnionPay SDK's UPQuerySEPayInfoCallback: the callback this app implements.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onError(String tn, String seName, String errorCode, String errorMsg);

    void onResult(String seName, String seType, int cardNumbers, Bundle extra);
}

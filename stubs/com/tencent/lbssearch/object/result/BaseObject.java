// Stand-in for the Tencent LBS search SDK's (old API) result base: status as the app checks it.
package com.tencent.lbssearch.object.result;

public class BaseObject {
    public int status = -1;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}

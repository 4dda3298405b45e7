// Stand-in for the CMB pay SDK's CMBApiFactory: hands out the stand-in CMBApi.
package cmbapi;

import android.content.Context;

public class CMBApiFactory {
    private static CMBApi api;

    public static CMBApi createCMBAPI(Context context, String appId) {
        api = new CMBApi();
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}

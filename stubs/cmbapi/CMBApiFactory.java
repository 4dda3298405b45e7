// Stand-in for the CMB pay SDK's CMBApiFactory: hands out the stand-in CMBApi.
package cmbapi;

import android.content.Context;

public class CMBApiFactory {
    public static CMBApi createCMBAPI(Context context, String appId) {
        // The context and appId are ignored, and each call builds a new instance.
        return new CMBApi();
    }

    public static void destroyCMBAPI() {
    }
}

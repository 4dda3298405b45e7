// Stand-in for the JiGuang SDK's JCollectionAuth: no data collection service here; only what this app calls.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /**
     * The flag is dropped, where JiGuang keeps it to allow or block its data collection.
     */
    public static void setAuth(Context context, boolean auth) {
    }
}

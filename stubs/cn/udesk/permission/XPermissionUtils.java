// Stand-in for the Udesk SDK's XPermissionUtils: runtime permission request as this app calls it.
package cn.udesk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class XPermissionUtils {
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    // Granted permissions answer at once; otherwise the system is asked, and since the app forwards no
    // permission result here, the listener hears nothing further.
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}

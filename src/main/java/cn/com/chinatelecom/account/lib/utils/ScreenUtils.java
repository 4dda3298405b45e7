/*
 * Converts pixel values to density-independent units, reads the screen height and status bar
 * height from the display metrics and system resources, and hides the soft keyboard for the
 * focused view of an activity.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸与键盘
 */
public class ScreenUtils {

    public static float pxToDp(Context context, float px) {
        // Divides by the display density, so 300 px on a screen with density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimension is looked up by name, and a zero id means it is not defined, so the
        // height falls back to 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 收起当前页面的键盘
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

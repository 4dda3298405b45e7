/*
 * Reads device and app identifiers from system services. Every missing value or error becomes an
 * empty string, or null for the app key, so callers can put the results into JSON or headers
 * without checks.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * 设备与应用的信息。读不到（没有权限、没有SIM卡）时为空串
 */
public class DeviceInfoUtil {

    /**
     * 应用在清单里登记的天翼帐号appKey（meta-data E189CN_APP_KEY），没有登记时为null
     */
    public static String getE189cnAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data at all has no key.
            if (info.metaData == null) {
                return null;
            }
            Object key = info.metaData.get("E189CN_APP_KEY");
            // String.valueOf keeps a purely numeric manifest value usable, since such values are
            // not stored as Strings.
            return key == null ? null : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, and is returned as empty.
        return id == null ? "" : id;
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * CM移动、CU联通、CT电信，按SIM卡的运营商编码
     */
    public static String getOperatorType(Context context) {
        String operator;
        try {
            operator = telephony(context).getSimOperator();
        } catch (Exception e) {
            return "";
        }
        // With no SIM the operator may be null or empty; both give an empty string.
        if (operator == null) {
            return "";
        }
        // Matches the MCC+MNC string exactly; "46011" gives CT, and any code not listed gives
        // empty.
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return "CM";
            case "46001":
            case "46006":
                return "CU";
            case "46003":
            case "46005":
            case "46011":
                return "CT";
            default:
                return "";
        }
    }

    public static String getUserAgentInstance(Context context) {
        try {
            // If this throws, the http.agent system property is used, or an empty string if that
            // is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

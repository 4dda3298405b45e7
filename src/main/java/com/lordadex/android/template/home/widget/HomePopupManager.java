/*
 * Keeps one process-wide instance that coordinates popup ads across pages. showPopup sends a
 * request carrying the caller's tag. The page later hands the response to handlePopupAd, which
 * drops it on a tag mismatch, a failure code, missing data, a finishing activity, a popup already
 * showing on the same activity, an empty picture, or a negative frequency check from
 * AdFrequencyUtil. Every way of closing the dialog stores the current time under the per-ad key
 * that the frequency check reads.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.BeanPopupAd;
import com.lordadex.android.template.bean.BeanPopupAdItem;
import com.lordadex.android.template.bean.param.ParamAds;

import service.AdManager;

/**
 * 主页面各tab的弹窗广告：切到某个页面时请求该页面的弹窗广告（showPopup），
 * 结果（BeanPopupAd，extra 为请求时的 tag）由页面交给 handlePopupAd，按广告的频率弹出一张广告图，
 * 点图打开广告链接。频率：1 关闭后不再弹，2 关闭后24小时内不弹，3 每次都弹。
 */
public class HomePopupManager {
    /**
     * 弹窗广告的广告类型
     */
    private static final String POPUP_AD_TYPE = "2";

    /**
     * Created eagerly, so popupDialog and popupActivity are shared by every caller of getInstance.
     */
    private static final HomePopupManager INSTANCE = new HomePopupManager();

    /**
     * The last dialog shown. It is not cleared on dismiss, so isShowing is what tells whether it
     * is still up.
     */
    private Dialog popupDialog;

    /**
     * The activity that last showed a popup. It is compared by identity to block a second popup on
     * the same activity only.
     */
    private Activity popupActivity;

    public static HomePopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * 请求页面 pageName 的弹窗广告
     *
     * @param tag 请求方的标记，返回的广告带着它
     */
    public void showPopup(String pageName, int tag) {
        ParamAds params = new ParamAds();
        params.adType = POPUP_AD_TYPE;
        params.adPosition = pageName;
        AdManager.getInstance().requestPopupAd(params, tag);
    }

    /**
     * 只处理 tag 对应的请求返回的广告；这个页面已有弹窗在显示时不再弹
     */
    public void handlePopupAd(BeanPopupAd ad, int tag, Activity activity) {
        // Responses carrying another tag are ignored, so a page acts only on its own request.
        if (ad == null || !ad.isEquals(tag) || !ad.isSuccessCode() || !ad.isAdNotNull()) {
            return;
        }
        if (activity == null || activity.isFinishing()
                || (popupDialog != null && popupDialog.isShowing() && popupActivity == activity)) {
            return;
        }
        final BeanPopupAdItem item = ad.data;
        if (TextUtils.isEmpty(item.adPicture) || !AdFrequencyUtil.shouldShow(frequency(item), closeKey(item))) {
            return;
        }
        showDialog(activity, item);
    }

    /**
     * Maps the item's flags to frequency codes. isShowOnce wins when both flags are set: once plus
     * everyday gives 1, everyday alone gives 2, and neither gives 3.
     */
    private int frequency(BeanPopupAdItem item) {
        if (item.isShowOnce()) {
            return 1;
        }
        return item.isShowEveryday() ? 2 : 3;
    }

    /**
     * 记录关闭时间所用的键，每条广告一个
     */
    private String closeKey(BeanPopupAdItem item) {
        // Example: id 42 gives popup_42. The frequency check and both close paths must use the
        // same key.
        return "popup_" + item.id;
    }

    private void showDialog(final Activity activity, final BeanPopupAdItem item) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        dialog.setContentView(R.layout.home_popup_ad_dialog);
        // Outside taps do not close the dialog. The back button cancels it, and onCancel still
        // records the close time.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                AppInfoUtil.setAdCloseTime(closeKey(item), System.currentTimeMillis());
            }
        });
        SimpleDraweeView adImage = (SimpleDraweeView) dialog.findViewById(R.id.popupAdIV);
        ImageLoadUtils.loadImage(adImage, item.adPicture);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close time is recorded before the link opens, so a tapped ad counts as
                // closed for the frequency rule.
                close(dialog, item);
                AppJsonHandler.openLink(activity, item.adName, item.adLink);
            }
        });
        dialog.findViewById(R.id.popupCloseIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(dialog, item);
            }
        });
        // Stored before show so that a response arriving next already finds this dialog showing
        // for this activity.
        popupDialog = dialog;
        popupActivity = activity;
        dialog.show();
    }

    private void close(Dialog dialog, BeanPopupAdItem item) {
        AppInfoUtil.setAdCloseTime(closeKey(item), System.currentTimeMillis());
        dialog.dismiss();
    }
}

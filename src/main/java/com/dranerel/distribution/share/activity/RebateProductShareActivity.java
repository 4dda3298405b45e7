/*
 * Drives a share panel for a product link and sends the chosen channel to a platform share, SMS, a
 * QR code dialog or the clipboard. getInstance keeps one shared object and rebinds the caller's
 * activity and context on every call. A showShareWith method must then run, because it stores the
 * title, content, image and URL that the dialog callbacks read and it creates the WeChat API used
 * by the WeChat checks. Each callback reports a numeric channel code to the optional
 * ShareListener. Platform channels go through shareToPlatform to ShareActivity with the same bound
 * activity and context.
 */
package com.dranerel.distribution.share.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import cn.udesk.permission.XPermissionUtils;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.share.dialog.QuickMarkDialog;
import com.dranerel.commonbusinesslib.utils.SimUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.share.dialog.ShareDialog;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import qrcode.QrCodeEncoder;

import java.util.Hashtable;

public class RebateProductShareActivity extends ApActivity {
    /**
     * Half side of the logo window in encodeQrCode; bounds are exclusive, so for a 400-wide matrix
     * (halfW 200) x runs 101..299 and samples logo columns 1..199 of the 200-pixel scaled logo.
     */
    private static final int LOGO_HALF_SIZE  = 100;
    /**
     * Shared by every getInstance caller and never reset here, so the last caller's activity and
     * context win.
     */
    private static RebateProductShareActivity instance;

    /**
     * Used for strings, permission requests and the fragment manager; context2 is used for toasts,
     * the clipboard and starting the SMS intent.
     */
    private Activity             activity;
    private Context              context2;
    private ShareDialog          shareDialog;
    private ShareListener        shareListener;
    private String               extraTitle;
    private String               extraContent;
    /**
     * Rebuilt with wxAppId by each showShareWith method and read only to test whether WeChat is
     * installed.
     */
    private IWXAPI     wxApi;
    private UMImage    shareImage;
    /**
     * Only one image source is meaningful at a time: the resource variant sets this to null and
     * keeps the id, and the URL variant sets the id to 0.
     */
    private String     shareImageUrl;
    private int        shareImageRes;
    private String     shareTitle;
    private String     shareContent;
    private String     shareUrl;
    private Bitmap     qrBitmap;
    private int        screenHeight;
    private Bitmap     thumbnail;
    private String     qqAppId     = "YOUR_QQ_APP_ID";
    private String     qqAppKey    = "YOUR_QQ_APP_KEY";
    private String     wxAppId     = "YOUR_WX_APP_ID";
    private String     wxAppSecret = "YOUR_WX_APP_SECRET";
    private String     sinaAppId     = "YOUR_SINA_APP_ID";
    private String     sinaAppSecret = "YOUR_SINA_APP_SECRET";
    private String     qzoneAppSecret = "YOUR_QZONE_APP_SECRET";
    private String     sinaAppKey    = "YOUR_SINA_APP_KEY";
    private String     qzoneAppKey = "YOUR_QZONE_APP_KEY";

    /**
     * Codes sent: "1" WeChat friend, "2" WeChat moments, "3" Sina, "4" QZone, "5" QQ, "8" SMS, "9"
     * copy link, "10" QR code, "11" dialog share.
     */
    public interface ShareListener {
        void onShareChannel(String modeCode);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; later calls only
     * rebind the activity and context.
     */
    public synchronized static RebateProductShareActivity getInstance(Activity act, Context ctx) {
        if (instance == null) {
            instance = new RebateProductShareActivity();
        }
        instance.bindContext(act, ctx);
        return instance;
    }


    private void bindContext(Activity act, Context ctx) {
        activity = act;
        context2 = ctx;
    }

    /**
     * Passes both the image URL and the resource id, and ShareActivity receives whichever one the
     * last show call set.
     */
    private void shareToPlatform(SHARE_MEDIA media) {
        ShareActivity.getInstance(activity, context2).shareTo(media, shareTitle, shareContent, shareImageUrl, shareImageRes, shareUrl);
    }

    /**
     * Most handlers report their code and then dismiss shareDialog; the null checks cover a
     * callback firing before any show call created the dialog.
     */
    ShareDialog.DialogCallback dialogCallback = new ShareDialog.DialogCallback() {

        //微信好友
        @Override
        public void onWeixin() {
            // When WeChat is missing it shows a toast and returns before reporting or dismissing,
            // so the panel stays open for another choice.
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show(context2, activity.getString(R.string.share_no_weixin_tip));
                return;
            }

            if (shareListener != null) {
                shareListener.onShareChannel("1");
            }

            shareToPlatform(SHARE_MEDIA.WEIXIN);
            if (shareDialog != null) shareDialog.dismiss();
        }

        //微信朋友圈
        @Override
        public void onWeixinCircle() {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show(context2, activity.getString(R.string.share_no_weixin_circle_tip));
                return;
            }
            if (shareListener != null) {
                shareListener.onShareChannel("2");
            }

            shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            if (shareDialog != null) shareDialog.dismiss();
        }

        //新浪微博 3
        @Override
        public void onSina() {
            if (shareListener != null) {
                shareListener.onShareChannel("3");
            }

            shareToPlatform(SHARE_MEDIA.SINA);
            if (shareDialog != null) shareDialog.dismiss();
        }

        //QZone 4
        @Override
        public void onQzone() {
            if (shareListener != null) {
                shareListener.onShareChannel("4");
            }

            shareToPlatform(SHARE_MEDIA.QZONE);
            if (shareDialog != null) shareDialog.dismiss();
        }

        //qq好友 5
        @Override
        public void onQq() {
            if (shareListener != null) {
                shareListener.onShareChannel("5");
            }

            shareToPlatform(SHARE_MEDIA.QQ);
            if (shareDialog != null) shareDialog.dismiss();
        }

        //短信 8
        @Override
        public void onSms() {
            // SMS needs an available SIM with a non-empty operator string; otherwise only a toast
            // is shown and the panel stays open.
            if (SimUtils.isSimUnavailable(context2) || "".equals(SimUtils.getSimOperator(context2))) {
                ToastUtils.show(context2, activity.getString(R.string.share_no_sim_tip));
            } else {

                if (shareListener != null) {
                    shareListener.onShareChannel("8");
                }

                // Before API 23 the permission is granted at install, so the message is sent
                // directly; on newer systems SEND_SMS is requested at runtime with request code 4,
                // and a denial does nothing.
                if (Build.VERSION.SDK_INT < 23) {
                    sendSms();
                }else {
                    XPermissionUtils.requestPermissions(activity, 4, new String[]{"android.permission.SEND_SMS"}, new XPermissionUtils.OnPermissionListener() {

                        @Override
                        public void onPermissionGranted() {
                            sendSms();
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                        }
                    });
                }
                // Runs right after the permission request returns, so the panel closes before the
                // grant result arrives.
                if (shareDialog != null) shareDialog.dismiss();
            }
        }

        //二维码 10
        @Override
        public void onQrCode() {
            // Closes the panel first so the QR dialog replaces it; if encoding throws, the trace
            // is printed and qrBitmap keeps its previous value.
            if (shareDialog != null) shareDialog.dismiss();

            try {
                qrBitmap = QrCodeEncoder.createQrCode(shareUrl, 350);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            QuickMarkDialog qmDialog = new QuickMarkDialog();

            Bundle args = new Bundle();
            args.putString("shareTargetUrl", shareUrl);
            qmDialog.setArguments(args);
            // Code "10" is reported only when the QR dialog is dismissed, not when it opens.
            qmDialog.setDismissListener(new QuickMarkDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    if (shareListener != null) {
                        shareListener.onShareChannel("10");
                    }
                }
            });
            // Needs the bound activity to be a FragmentActivity, or the cast throws
            // ClassCastException.
            qmDialog.show((((FragmentActivity)activity)).getSupportFragmentManager(), "quickMarkDialog");
        }

        //复制链接 9
        @Override
        @TargetApi(11)
        public void onCopyLink() {
            if (shareListener != null) {
                shareListener.onShareChannel("9");
            }

            // Copies the share URL with surrounding whitespace trimmed and confirms with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) context2.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(shareUrl.trim());
            ToastUtils.show(context2, context2.getString(R.string.success_copy_link));

            if (shareDialog != null) shareDialog.dismiss();
        }

        // only reports channel 11 and closes the dialog
        @Override
        public void onDialogShare() {
            if (shareListener != null) {
                shareListener.onShareChannel("11");
            }

            if (shareDialog != null) shareDialog.dismiss();
        }

        private void sendSms() {
            // "smsto:" with no number opens the messaging app and leaves the recipient to the
            // user.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // Content and URL are joined with no separator; content "See: " and URL "abc" give the
            // body "See: abc".
            emailIntent.putExtra("sms_body", shareContent + shareUrl);
            context2.startActivity(emailIntent);
        }

        // Builds a QR bitmap with the logo pasted over its centre square; set modules become
        // opaque black and all other pixels stay 0.
        public Bitmap encodeQrCode(String content, Bitmap logoBitmap, BarcodeFormat format) throws WriterException {
            //获取缩放大小
            Matrix m = new Matrix();
            int width = 200;
            // Width and height are scaled separately, so the logo becomes exactly 200x200; a
            // 100x50 logo gets sx 2.0 and sy 4.0.
            float sx = (float) width / logoBitmap.getWidth();
            float sy = (float) width / logoBitmap.getHeight();
            m.setScale(sx, sy);//设置缩放比例
            logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), m, false);

            MultiFormatWriter writer = new MultiFormatWriter();
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //设置字符编码
            // Encodes as UTF-8 at a requested size of 400x400, and the loops below use the
            // matrix's own width and height.
            BitMatrix matrix = writer.encode(content, format, 400, 400, hst);
            int width1 = matrix.getWidth(); // 获取编码矩阵宽度
            int height = matrix.getHeight(); // 获取编码矩阵高度
            int halfW = width1 / 2; // 计算编码矩阵二分之一宽度
            int halfH = height / 2;
            int[] pixels = new int[width1 * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width1; x++) {
                    if (x > halfW - LOGO_HALF_SIZE && x < halfW + LOGO_HALF_SIZE
                            && y > halfH - LOGO_HALF_SIZE && y < halfH + LOGO_HALF_SIZE) {
                        pixels[y * width1 + x] = logoBitmap.getPixel(x - halfW
                                + LOGO_HALF_SIZE, y - halfH + LOGO_HALF_SIZE);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * width1 + x] = 0xff000000;
                        }
                    }

                }
            }

            // ARGB_8888 keeps the alpha channel, so the untouched zero pixels are transparent
            // rather than white.
            Bitmap bitmap = Bitmap.createBitmap(width1, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height);
            return bitmap;
        }
    };

    /**
     * Uses a drawable resource as the share image; the dialog* arguments go only to the
     * ShareDialog, and every call builds and shows a new dialog.
     */
    public void showShareWithImageResource(String title, String content, int imgId, String url, boolean isEnableShare, String dialogShareTitle, String dialogShareContent, String dialogShareImageUrl) {
        wxApi = WXAPIFactory.createWXAPI(context2, wxAppId, false);
        shareTitle = title;
        shareContent = content;
        shareImage = new UMImage(context2, imgId);
        shareImageUrl = null;
        shareImageRes = imgId;
        shareUrl = url;
        shareDialog = new ShareDialog(activity, dialogCallback, dialogShareTitle, dialogShareContent, dialogShareImageUrl);
        shareDialog.show();
    }


    /**
     * Uses an image URL instead; it is given to UMImage and also stored for ShareActivity.
     */
    public void showShareWithImageUrl(String title, String content, String imgUrl, String url, boolean isEnableShare, String dialogShareTitle, String dialogShareContent, String dialogShareImageUrl) {
        wxApi = WXAPIFactory.createWXAPI(context2, wxAppId, false);
        shareTitle = title;
        shareContent = content;
        shareImage = new UMImage(context2, imgUrl);
        shareImageUrl = imgUrl;
        shareImageRes = 0;
        shareUrl = url;
        shareDialog = new ShareDialog(activity, dialogCallback, dialogShareTitle, dialogShareContent, dialogShareImageUrl);
        shareDialog.show();
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Appends to the URL that the last show call stored, so call it after show, because a later
     * show overwrites shareUrl.
     */
    public void appendShareUrl(String urlSuffix) {
        shareUrl += urlSuffix;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the display height through the bound activity, which getInstance must set before
        // onCreate runs.
        screenHeight = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration follows resume and pause, so EventBus events reach this object only while
        // it is in the foreground.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtils.register(this);
    }
}

/*
 * One shared instance holds the current activity, the share content and the open panel. Each show
 * or shareTo call first resets the content, the image fields and the listener through setContent,
 * then opens the panel or shares directly. A tap in the panel goes through onTargetClick to a
 * channel handler, which reports the channel only once the share has been handed off and then
 * closes the panel. Images are downloaded on a background thread and delivered on the main thread,
 * either before the panel is shown or when a WeChat share needs a thumbnail.
 */
package com.dranerel.commonbusinesslib.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.share.dialog.QuickMarkDialog;
import com.dranerel.commonbusinesslib.utils.SimUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享：getInstance绑定当前页面，show...弹出分享面板（微信好友、朋友圈、QQ好友、QQ空间、新浪微博、
 * 短信、复制链接、二维码）。用户选中的分享方式以渠道号（CHANNEL_*）交给ShareEventListener；
 * 每次弹出面板都清掉上一个页面的监听，调用方在show之后设置。
 * 微信好友、朋友圈用微信SDK分享网页，没装微信时只提示安装，面板不关；QQ、QQ空间、微博把文字和链接
 * 交给对应的app。
 */
public class ShareActivity {

    /**
     * Passed to the listener as strings, one for each panel entry except cancel.
     */
    public static final String CHANNEL_WEIXIN = "1";
    public static final String CHANNEL_WEIXIN_CIRCLE = "2";
    public static final String CHANNEL_SINA = "3";
    public static final String CHANNEL_QZONE = "4";
    public static final String CHANNEL_QQ = "5";
    public static final String CHANNEL_SMS = "8";
    public static final String CHANNEL_COPY_LINK = "9";
    public static final String CHANNEL_QRCODE = "10";

    /**
     * Target packages for the plain-text share intent; the Weibo package also serves any
     * SHARE_MEDIA that is not handled explicitly.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";
    private static final String SINA_PACKAGE = "com.sina.weibo";

    /**
     * 微信分享缩略图的边长（像素）
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Created once and reused, so fields such as shareDialog carry over from one caller's page to
     * the next.
     */
    private static ShareActivity instance;

    /**
     * Used to hand download results back to the main thread, where dialogs and views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Activity activity;
    /**
     * Used for toasts, system services and the WeChat API, while activity starts intents and hosts
     * dialogs.
     */
    private Context context;
    private Dialog shareDialog;
    private ShareEventListener shareEventListener;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * 0 marks that there is no local image.
     */
    private int shareImageRes;
    /**
     * A thumbnail downloaded ahead of time; when it is set, it takes precedence over both image
     * fields for WeChat.
     */
    private Bitmap thumbnail;

    /**
     * 用户选了一种分享方式
     */
    public interface ShareEventListener {
        void onShareClicked(String channel);
    }

    private interface ImageCallback {
        void onImage(Bitmap bitmap);
    }

    /**
     * 只有一个实例，每次调用换成调用方的页面
     */
    public static synchronized ShareActivity getInstance(Activity activity, Context context) {
        if (instance == null) {
            instance = new ShareActivity();
        }
        // Overwritten on every call, so the most recent caller's page hosts the next panel and the
        // intents it starts.
        instance.activity = activity;
        instance.context = context;
        return instance;
    }

    /**
     * Must be called after a show or shareTo call, because setContent clears the listener.
     */
    public void setShareEventListener(ShareEventListener shareEventListener) {
        this.shareEventListener = shareEventListener;
    }

    /**
     * 分享图片为本地资源imgId
     *
     * @param isEnableShare 分销页面传true
     */
    public void showShareDialog(String title, String content, int imgId, String url, boolean isEnableShare) {
        // setContent runs first because it clears the image fields; an imgId set before it would
        // be lost.
        setContent(title, content, url);
        shareImageRes = imgId;
        showDialog();
    }

    /**
     * 分享图片为网络图片，分享到微信时再下载做缩略图
     */
    public void showShareDialogWithImageUrl(String title, String content, String imgUrl, String url, boolean isEnableShare) {
        setContent(title, content, url);
        shareImageUrl = imgUrl;
        showDialog();
    }

    /**
     * 分享图片为网络图片；loadImage为true时先下载好图片再弹出面板
     */
    public void showShareDialogWithImageLoad(String title, String content, String imgUrl, String url, boolean isEnableShare, boolean loadImage) {
        // Without preloading, or without a URL, this falls back to the lazy path, which downloads
        // only when WeChat is chosen.
        if (!loadImage || TextUtils.isEmpty(imgUrl)) {
            showShareDialogWithImageUrl(title, content, imgUrl, url, isEnableShare);
            return;
        }
        setContent(title, content, url);
        shareImageUrl = imgUrl;
        // The panel appears only after the download ends, which can take up to two 10-second
        // timeouts; a failed download still shows the panel, with a null thumbnail.
        loadImage(imgUrl, new ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                thumbnail = bitmap;
                // The page may have closed during the download, so no dialog is shown on a
                // finishing activity.
                if (!activity.isFinishing()) {
                    showDialog();
                }
            }
        });
    }

    /**
     * 不弹面板，直接分享到平台（自带分享面板的页面用，如返利商品）；图片为网络图片imgUrl或本地资源imgId
     */
    public void shareTo(SHARE_MEDIA media, String title, String content, String imgUrl, int imgId, String url) {
        setContent(title, content, url);
        shareImageUrl = imgUrl;
        shareImageRes = imgId;
        // The channel is null, but the listener was just cleared by setContent, so nothing is
        // reported here in any case.
        shareToPlatform(media, null);
    }

    private void setContent(String title, String content, String url) {
        shareTitle = title;
        shareContent = content;
        shareUrl = url;
        // Every share starts with empty image state, so an image or thumbnail from the previous
        // share cannot carry over.
        shareImageUrl = null;
        shareImageRes = 0;
        thumbnail = null;
        shareEventListener = null;
    }

    private void showDialog() {
        // Closes a panel left open by an earlier call before the reference is replaced.
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.common_share_dialog, null);
        shareDialog = new Dialog(activity, R.style.CommonShareDialogStyle);
        shareDialog.setContentView(view);
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTargetClick(v.getId());
            }
        };
        // Cancel is wired too; it has no branch of its own in onTargetClick and ends in dismiss.
        int[] targets = {R.id.shareWeixinTV, R.id.shareWeixinCircleTV, R.id.shareQqTV, R.id.shareQzoneTV,
                R.id.shareSinaTV, R.id.shareSmsTV, R.id.shareCopyLinkTV, R.id.shareQrCodeTV, R.id.shareCancelTV};
        for (int id : targets) {
            view.findViewById(id).setOnClickListener(listener);
        }
        shareDialog.show();
    }

    private void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void onTargetClick(int id) {
        if (id == R.id.shareWeixinTV) {
            shareToPlatform(SHARE_MEDIA.WEIXIN, CHANNEL_WEIXIN);
        } else if (id == R.id.shareWeixinCircleTV) {
            shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, CHANNEL_WEIXIN_CIRCLE);
        } else if (id == R.id.shareQqTV) {
            shareToPlatform(SHARE_MEDIA.QQ, CHANNEL_QQ);
        } else if (id == R.id.shareQzoneTV) {
            shareToPlatform(SHARE_MEDIA.QZONE, CHANNEL_QZONE);
        } else if (id == R.id.shareSinaTV) {
            shareToPlatform(SHARE_MEDIA.SINA, CHANNEL_SINA);
        } else if (id == R.id.shareSmsTV) {
            shareBySms();
        } else if (id == R.id.shareCopyLinkTV) {
            copyLink();
        } else if (id == R.id.shareQrCodeTV) {
            showQrCode();
        } else {
            dismiss();
        }
    }

    private void report(String channel) {
        if (shareEventListener != null) {
            shareEventListener.onShareClicked(channel);
        }
    }

    /**
     * 分享到平台；平台不可用（没装app）时提示，面板留着
     */
    private void shareToPlatform(SHARE_MEDIA media, String channel) {
        boolean shared;
        // Anything that is not WeChat, QQ or Qzone, SINA included, goes to the Weibo package.
        switch (media) {
            case WEIXIN:
                shared = shareToWeixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case WEIXIN_CIRCLE:
                shared = shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case QQ:
                shared = shareToApp(QQ_PACKAGE);
                break;
            case QZONE:
                shared = shareToApp(QZONE_PACKAGE);
                break;
            default:
                shared = shareToApp(SINA_PACKAGE);
                break;
        }
        // On failure the panel stays open so the user can pick another way, and nothing is
        // reported.
        if (shared) {
            report(channel);
            dismiss();
        }
    }

    private boolean shareToWeixin(final int scene) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WXEntryActivity.appId, false);
        // Returns false before registering, so the caller keeps the panel open and reports
        // nothing.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, context.getString(R.string.common_share_no_weixin));
            return false;
        }
        api.registerApp(WXEntryActivity.appId);
        // There are three cases: a preloaded thumbnail is used; with no image URL the local
        // resource is decoded; otherwise the image is downloaded first and sending waits for it.
        if (thumbnail != null || TextUtils.isEmpty(shareImageUrl)) {
            Bitmap thumb = thumbnail != null ? thumbnail : BitmapFactory.decodeResource(context.getResources(), shareImageRes);
            sendToWeixin(api, scene, thumb);
        } else {
            loadImage(shareImageUrl, new ImageCallback() {
                @Override
                public void onImage(Bitmap bitmap) {
                    sendToWeixin(api, scene, bitmap);
                }
            });
        }
        // Returns true even while the download is pending, so the panel closes and the channel is
        // reported before WeChat actually opens.
        return true;
    }

    /**
     * 以网页的形式发给微信：标题、描述、链接，有图片时带缩略图
     */
    private void sendToWeixin(IWXAPI api, int scene, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareTitle;
        message.description = shareContent;
        if (thumb != null) {
            // The image is scaled to THUMB_SIZE on both sides regardless of its aspect ratio, so a
            // 600x300 image is squashed into a square.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction id distinct, so responses to separate requests can
        // be told apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 把分享文字交给指定的app，没装时提示
     */
    private boolean shareToApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        intent.setPackage(packageName);
        // A null result means the package is missing or has no activity for a plain-text
        // ACTION_SEND.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show(context, context.getString(R.string.common_share_no_app));
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * 打开短信编辑页，正文为分享文字；没有可用的SIM卡时提示
     */
    private void shareBySms() {
        // The SIM is checked before reporting, so an unusable SIM keeps the panel open and reports
        // nothing.
        if (SimUtils.isSimUnavailable(context)) {
            ToastUtils.show(context, context.getString(R.string.common_share_no_sim));
            return;
        }
        // Reported before the SMS editor starts, whereas platform shares report only after a
        // successful handoff.
        report(CHANNEL_SMS);
        // "smsto:" with no number opens the editor and leaves the choice of recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", shareText());
        activity.startActivity(intent);
        dismiss();
    }

    private void copyLink() {
        report(CHANNEL_COPY_LINK);
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only the link, not the title or description.
        clipboardManager.setText(shareUrl);
        ToastUtils.show(context, context.getString(R.string.common_share_link_copied));
        dismiss();
    }

    /**
     * 关掉面板，弹出分享链接的二维码
     */
    private void showQrCode() {
        report(CHANNEL_QRCODE);
        // The panel is closed before the QR dialog opens, so the two never stack.
        dismiss();
        QuickMarkDialog dialog = new QuickMarkDialog();
        Bundle args = new Bundle();
        args.putString("shareTargetUrl", shareUrl);
        dialog.setArguments(args);
        // The activity is cast to FragmentActivity, so the QR option needs a FragmentActivity
        // host.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "quickMarkDialog");
    }

    /**
     * 分享的文字：标题、描述、链接，各占一行
     */
    private String shareText() {
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped and newlines go only between parts that are present; title "A",
        // no content and link "L" give "A\nL".
        for (String part : new String[]{shareTitle, shareContent, shareUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * 后台下载图片，结果（失败时为null）在主线程交回
     */
    private void loadImage(final String url, final ImageCallback callback) {
        // Each download runs on a new thread that cannot be cancelled, so the callback runs even
        // if the page has closed meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The 10-second connect and read limits keep a stalled server from holding the
                    // thread indefinitely.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data that is not an image, and the
                        // callback receives that null just as it does on a failure.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    LogUtil.error("ShareActivity", "load image failed: " + url + ", " + e);
                }
                final Bitmap result = bitmap;
                // Posting to the main thread lets the callback touch dialogs and the activity.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImage(result);
                    }
                });
            }
        }).start();
    }
}

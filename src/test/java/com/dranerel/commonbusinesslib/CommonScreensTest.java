/*
 * Robolectric tests that drive the shared screens and services through their real views, clicks
 * and intents. Network calls go to HOST, and each test scripts the answers with
 * backend.server.answer. Main-looper work that the code posts is run with idle(). EventBus
 * subscribers are registered in try/finally, so a failing test leaves none behind for later tests.
 * Results are read back from shadows: the latest dialog or toast, started activities and services,
 * the clipboard, and files on disk.
 */
package com.dranerel.commonbusinesslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.base.activity.PhotoViewActivity;
import com.dranerel.commonbusinesslib.base.receiver.TimerReceiver;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.dranerel.commonbusinesslib.hotfix.service.PatchDownloadIntentService;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.share.dialog.QuickMarkDialog;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.utils.FileUtils;
import com.dranerel.commonbusinesslib.widget.view.ApPhotoView;
import com.dranerel.commonbusinesslib.widget.view.IndicatorView;
import com.dranerel.commonbusinesslib.widget.view.TApWebView;
import com.dranerel.lib.autoupdate.DownloadService;
import com.dranerel.lib.autoupdate.PayCallback;
import com.dranerel.lib.autoupdate.bean.UpdateApkFile;
import com.dranerel.lib.autoupdate.bean.UpdateCont;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.bean.AppJson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;
import de.greenrobot.event.EventBus;
import hotfix.PatchManager;

/**
 * 公共页面和服务：网页、分享、二维码、看大图、更新下载、补丁下载、时间广播、ApActivity
 */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    /** The device's gallery: Robolectric can't decode into MediaStore, so it just takes the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryShadow {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            return new File(imagePath).isFile() ? "content://media/external/images/media/1" : null;
        }
    }

    /**
     * Every test URL is built on this base, so requests reach the local server that backend
     * scripts.
     */
    private static final String HOST = "http://127.0.0.1:18080/";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, used for intents, resources, system services and the shadows
     * that record started components.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper. It is called after clicks whose work is posted
     * rather than run at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------- 网页 ----------

    /**
     * 网页页面：自定义的跳转交给handleCustomUrl
     */
    public static class TestWebActivity extends BaseWebActivity {
        /**
         * Records each AppJson that reached handleCustomUrl, in order. Returning true tells the
         * base class the URL was handled.
         */
        public final List<AppJson> handled = new ArrayList<>();

        @Override
        protected boolean handleCustomUrl(WebView view, String urlStr, AppJson json) {
            handled.add(json);
            return true;
        }

        /**
         * No-op overrides: no test here exercises file picking, login or sharing from the web
         * page.
         */
        @Override
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        @Override
        protected void openFileChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        @Override
        protected void openFileChooserWithCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        @Override
        protected void handleFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams params) {
        }

        @Override
        protected void requestLogin(int requestCode) {
        }

        @Override
        protected void share(AppJson json, String title, String shareUrl) {
        }
    }

    /**
     * Uri.encode escapes the braces, quotes, colons and commas, so the whole JSON travels as one
     * query value under PARAM_APP_JSON.
     */
    private static String bridgeUrl(String json) {
        return "app://json?" + AppJsonParser.PARAM_APP_JSON + "=" + Uri.encode(json);
    }

    @Test
    public void webPageShowsTitleAndBridgeCallsReachTheApp() {
        String pageUrl = HOST + "act/page.html";
        Intent intent = new Intent(app, TestWebActivity.class)
                .putExtra(BaseWebActivity.URL_KEY, pageUrl)
                .putExtra(BaseWebActivity.TITLE_EXTRA, "活动专场");
        // setup() takes the activity through create, start and resume, so the page load has
        // already been requested before the assertions run.
        TestWebActivity activity = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();

        TApWebView webView = activity.findViewById(R.id.webWV);
        TextView titleView = activity.findViewById(R.id.titleTV);
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        // a secure page loads no insecure scripts or images
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // 打开时给的标题在页面加载完时显示，网页自己的标题随后替换它
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads nothing, so the page-finished and title callbacks are
        // invoked by hand to reach the activity's handlers.
        client.onPageFinished(webView, pageUrl);
        assertEquals("活动专场", titleView.getText().toString());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "双十一大促");
        assertEquals("双十一大促", titleView.getText().toString());

        // js桥：页面自己处理不了的动作带着参数交给app
        assertTrue(client.shouldOverrideUrlLoading(webView,
                bridgeUrl("{\"type\":907,\"extra\":{\"cbFunName\":\"onPicked\",\"count\":3}}")));
        // Exactly one call reached handleCustomUrl. The numeric count comes back as the string
        // "3", so extra values are read as strings.
        assertEquals(1, activity.handled.size());
        assertEquals(907, activity.handled.get(0).type);
        assertEquals("onPicked", activity.handled.get(0).extra.get("cbFunName"));
        assertEquals("3", activity.handled.get(0).extra.get("count"));

        // 904 隐藏标题栏，909 关闭页面
        client.shouldOverrideUrlLoading(webView, bridgeUrl("{\"type\":904}"));
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        client.shouldOverrideUrlLoading(webView, bridgeUrl("{\"type\":909}"));
        // Under Robolectric finish() only marks the activity, so isFinishing is the observable
        // result of type 909.
        assertTrue(activity.isFinishing());

        // 普通网页地址不是AppJson；json本身也可以
        assertNull(AppJsonParser.parse(pageUrl));
        assertEquals(603, AppJsonParser.parse("{\"type\":603,\"extra\":{\"title\":\"t\"}}").type);
    }

    @Test
    public void aWebPageOpenedAgainTakesTheNewTitle() {
        // The controller is kept so the second intent goes to the same activity instance through
        // newIntent.
        ActivityController<TestWebActivity> controller = Robolectric.buildActivity(TestWebActivity.class,
                new Intent(app, TestWebActivity.class).putExtra(BaseWebActivity.URL_KEY, HOST + "act/page.html")
                        .putExtra(BaseWebActivity.TITLE_EXTRA, "活动专场")).setup();
        String next = HOST + "act/next.html";
        controller.newIntent(new Intent(app, TestWebActivity.class).putExtra(BaseWebActivity.URL_KEY, next)
                .putExtra(BaseWebActivity.TITLE_EXTRA, "新品首发"));

        TApWebView webView = controller.get().findViewById(R.id.webWV);
        // The title is applied when the page finishes, so onPageFinished is fired for the new URL
        // before the check. The new intent's title must replace the first one.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, next);
        assertEquals("新品首发", ((TextView) controller.get().findViewById(R.id.titleTV)).getText().toString());
    }

    // ---------- 分享、二维码 ----------

    @Test
    public void shareSheetHandsChosenTargetAndContentOn() {
        // A plain AppCompatActivity is enough to host the share sheet.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = HOST + "item.html?pid=1001";
        List<String> channels = new ArrayList<>();
        ShareActivity share = ShareActivity.getInstance(activity, activity);
        // The listener is attached after the sheet is shown, and later clicks still report to it.
        share.showShareDialog("好物推荐", "快来看看", 0, url, false);
        share.setShareEventListener(channels::add);
        // The share sheet is the most recent dialog Robolectric recorded.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // 微信不在（Robolectric里没装）：只提示，不算分享，面板留着
        sheet.findViewById(R.id.shareWeixinTV).performClick();
        assertEquals(app.getString(R.string.common_share_no_weixin), ShadowToast.getTextOfLatestToast());
        assertTrue(channels.isEmpty());
        assertTrue(sheet.isShowing());

        // 复制链接：渠道9，链接进剪贴板，面板关闭
        sheet.findViewById(R.id.shareCopyLinkTV).performClick();
        assertEquals(Arrays.asList(ShareActivity.CHANNEL_COPY_LINK), channels);
        // The copied link is read back from the system clipboard service.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    @Config(shadows = GalleryShadow.class)
    public void qrCodeDialogEncodesTheLinkAndSavesThePicture() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = HOST + "share/product.html?pid=2002&uid=88";
        List<String> channels = new ArrayList<>();
        ShareActivity share = ShareActivity.getInstance(activity, activity);
        share.showShareDialogWithImageUrl("好物推荐", "快来看看", HOST + "img/p.jpg", url, true);
        share.setShareEventListener(channels::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareQrCodeTV).performClick();
        // The QR entry's work is posted, so the looper is drained before the dialog fragment is
        // looked up by its tag.
        idle();
        assertEquals(Arrays.asList(ShareActivity.CHANNEL_QRCODE), channels);

        QuickMarkDialog qrDialog = (QuickMarkDialog) activity.getSupportFragmentManager().findFragmentByTag("quickMarkDialog");
        assertNotNull(qrDialog);
        Dialog dialog = qrDialog.getDialog();
        ImageView qrImage = dialog.findViewById(R.id.iv_quickmark);
        // Decoding the drawn bitmap back to text proves the whole share URL, query included, was
        // encoded.
        assertEquals(url, decodeQr(((BitmapDrawable) qrImage.getDrawable()).getBitmap()));

        // 保存图片：有存储权限时直接把卡片存成jpg
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Measures and lays out the dialog's decor view at exactly 480x800 by hand, so the card
        // has a non-zero size before it is saved as a picture.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The save click's work is also posted, hence the idle() before the file check.
        dialog.findViewById(R.id.saveRL).performClick();
        idle();

        // Looks in the directory returned by FileUtils.takeUploadInfo for files named img_*.jpg.
        // Exactly one non-empty file must be there, and then the success toast shows and the
        // dialog closes.
        File[] saved = new File(FileUtils.takeUploadInfo(activity)).listFiles((dir, name) -> name.startsWith("img_") && name.endsWith(".jpg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(app.getString(R.string.quickmark_save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /**
     * 二维码图片解码（透明的点按白色）
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha below 0x80 are made opaque white, so the transparent background
            // reads as light. Example: 0x00000000 becomes 0xFFFFFFFF, while an opaque black dot
            // 0xFF000000 stays dark.
            if ((pixels[i] >>> 24) < 0x80) {
                pixels[i] = 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns luminance into black and white. QRCodeReader throws when it finds
        // no code, which fails the test.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(binary).getText();
    }

    // ---------- 看大图 ----------

    @Test
    public void photoViewerPagesAndClosesOnTap() {
        PhotoViewActivity.PhotoList list = new PhotoViewActivity.PhotoList();
        list.urls = new ArrayList<>(Arrays.asList(HOST + "img/1.jpg", HOST + "img/2.jpg", HOST + "img/3.jpg"));
        // The index is zero-based, so 1 opens the second of the three URLs.
        list.index = 1;
        Intent intent = new Intent(app, PhotoViewActivity.class).putExtra(PhotoViewActivity.PHOTO_EXTRA, list);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        IndicatorView indicator = activity.findViewById(R.id.indicatorView);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator has one child per picture, so it shows three dots for three URLs.
        assertEquals(3, indicator.getChildCount());

        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        // photoUrls keeps the order the list was given in.
        assertEquals(2, activity.photoUrls.indexOf(HOST + "img/3.jpg"));

        // Laying out the pager makes it create its page views; before that findPhoto has nothing
        // to find.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 470);
        ApPhotoView photo = findPhoto(pager);
        assertNotNull(photo);
        // A single tap on the picture closes the viewer.
        photo.getOnViewTapListener().onViewTap(photo, 10f, 10f);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first direct child that is an ApPhotoView, or null. Nested groups are not
     * searched.
     */
    private static ApPhotoView findPhoto(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ApPhotoView) {
                return (ApPhotoView) group.getChildAt(i);
            }
        }
        return null;
    }

    // ---------- 更新下载、补丁下载 ----------

    /**
     * 收下载服务发出的进度和结果
     */
    public static class UpdateEvents {
        /**
         * progress keeps every UpdateCont in arrival order; apkFile keeps the file from the last
         * UpdateApkFile.
         */
        public final List<UpdateCont> progress = new ArrayList<>();
        public File apkFile;

        public void onEvent(UpdateCont event) {
            progress.add(event);
        }

        public void onEvent(UpdateApkFile event) {
            apkFile = event.apkFile;
        }
    }

    @Test
    public void updateDownloadWritesTheFileReportsDoneAndStartsTheInstaller() throws Exception {
        // new char[5000] holds 5000 '\0' chars, each replaced with 'x'. With the 12-char prefix
        // the body is 5012 chars long.
        String body = "PK-fake-apk-" + new String(new char[5000]).replace('\0', 'x');
        backend.server.answer("update/shop-2.0.apk", 200, body);
        // Allows package installs, so the service may go on to start the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra(DownloadService.KEY_URL, HOST + "update/shop-2.0.apk")
                .putExtra(DownloadService.KEY_APK_NAME, "shop_2.0.apk");

        UpdateEvents events = new UpdateEvents();
        // Registered before handleIntent, which runs the service on the test thread, so every
        // event posted during the download is received.
        EventBus.getDefault().register(events);
        try {
            Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // The file is named after KEY_APK_NAME (shop_2.0.apk), not after the last part of the URL
        // (shop-2.0.apk).
        File apk = new File(PayCallback.getApkDir(app), "shop_2.0.apk");
        assertEquals(body, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        UpdateCont last = events.progress.get(events.progress.size() - 1);
        // Completion is reported through the last progress event (state STATE_DOWNING at 100) plus
        // the separate UpdateApkFile event.
        assertEquals(UpdateCont.STATE_DOWNING, last.getState());
        assertEquals(100, last.getGress());
        assertEquals(apk, events.apkFile);

        // The installer is started as ACTION_VIEW with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void patchDownloadKeepsThePatchWherePatchManagerReadsIt() throws Exception {
        backend.server.answer("patch/fix-1.apatch", 200, "APATCH-1");
        // External storage is marked mounted, and the patch names the running app's version name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BeanAppPatch bean = new BeanAppPatch();
        bean.data = new BeanAppPatch.Patch();
        bean.data.linkUrl = HOST + "patch/fix-1.apatch";
        bean.data.appVersion = AppInfoUtils.getVersionName(app);

        // applyPatch only starts PatchDownloadIntentService. The test then runs that service by
        // hand with the same intent it received.
        PatchManager.getInstance(app).applyPatch(bean);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PatchDownloadIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(PatchDownloadIntentService.class, started).create().handleIntent();

        // The patch directory must hold exactly one file with the served bytes, and the server
        // must have seen the request.
        File[] kept = PatchManager.getInstance(app).getPatchDir().listFiles();
        assertNotNull(kept);
        assertEquals(1, kept.length);
        assertEquals("APATCH-1", new String(Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8));
        assertNotNull(backend.server.last("patch/fix-1.apatch"));
    }

    // ---------- 时间广播 ----------

    public static class TimeEvents {
        public final List<TimerReceiver.TimeEvent> events = new ArrayList<>();

        public void onEvent(TimerReceiver.TimeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void timerReceiverPostsATimeEventOnEachTick() {
        // The subscriber only collects TimeEvents; it is unregistered in finally so it cannot
        // catch events from other tests.
        TimeEvents events = new TimeEvents();
        EventBus.getDefault().register(events);
        try {
            TimerReceiver receiver = new TimerReceiver();
            receiver.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
            // SCREEN_ON must post nothing, so only the TIME_TICK counts toward the single expected
            // event.
            receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(1, events.events.size());
        // A tick is reported with type SECOND_TYPE.
        assertEquals(TimerReceiver.TimeEvent.SECOND_TYPE, events.events.get(0).type);
    }

    // ---------- ApActivity ----------

    @Test
    public void apActivityStartsWithTheAppThemeAndShowsLoadingAndToast() throws Exception {
        // AboutActivity is used to exercise the shared base behaviour: its theme comes from the
        // manifest, and its version text is formatted with the app version name.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int theme = app.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).getThemeResource();
        assertEquals(R.style.AppTheme, theme);
        TextView version = activity.findViewById(R.id.versionTV);
        assertEquals(activity.getString(R.string.about_cur_version, AppInfoUtils.getVersionName(activity)), version.getText().toString());

        activity.show();
        assertTrue(activity.isDialogShowing());
        // The dialog that show() opens is the activity's own loadingDialog, and dismissDialog
        // closes it.
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        activity.dismissDialog();
        assertFalse(activity.isDialogShowing());

        // A null text makes showToast use the resource id. A text with id 0 shows the text itself.
        activity.showToast(null, R.string.quickmark_save_success);
        assertEquals(activity.getString(R.string.quickmark_save_success), ShadowToast.getTextOfLatestToast());
        activity.showToast("已加入购物车", 0);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }
}

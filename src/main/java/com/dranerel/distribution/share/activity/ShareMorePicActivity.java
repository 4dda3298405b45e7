/*
 * Shows a product's images in a grid for the user to tick, then downloads the ticked ones to local
 * files and copies the share text to the clipboard before offering to open WeChat. onCreate reads
 * the product from the intent, registers for events and asks ShareManager for the images. onEvent
 * receives the DistBeanShareImgs reply, swaps in the short link and fills the grid with every
 * image ticked. Ticks live in selectedUrls, which both the click handler and PicAdapter read.
 * Tapping share runs the downloads on a worker thread, and onImagesSaved takes the result back on
 * the main thread.
 */
package com.dranerel.distribution.share.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.dialog.MorePicShareDialog;
import com.dranerel.commonbusinesslib.utils.FileUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import manager.ShareManager;

/**
 * 商品多图分享：取商品的图片和短链接，用户勾选图片后保存到本机、复制分享文案（商品名、卖点、链接），
 * 再去微信发图
 */
public class ShareMorePicActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent keys read once in onCreate. A missing one leaves its field null, which buildShareText
     * simply skips.
     */
    public static final String EXTRA_PRODUCT_NAME = "EXTRA_PRODUCT_NAME";
    public static final String EXTRA_PRODUCT_KEYWORD = "EXTRA_PRODUCT_KEYWORD";
    public static final String EXTRA_SHARE_URL = "EXTRA_SHARE_URL";
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";

    /**
     * 多图分享的渠道号
     */
    private static final String CHANNEL_MORE_PIC = "11";
    /**
     * Package whose launch intent openWeixin asks the PackageManager for.
     */
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private String productName;
    private String productKeyword;
    /**
     * Starts as the intent's link and is replaced by the short link from the server reply when
     * that is non-empty.
     */
    private String shareUrl;
    /**
     * Sent with the image request and used in the saved file names, so every save of one product
     * reuses the same names and overwrites earlier files.
     */
    private String itemCode;

    private TextView shareTextView;
    private TextView noImageView;
    private GridView imageGridView;
    private PicAdapter picAdapter;
    /**
     * URLs currently ticked. Because this is a set, a URL listed twice in the grid shares one tick
     * state, so tapping either cell toggles both.
     */
    private final Set<String> selectedUrls = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_share_more_pic_activity);
        productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
        productKeyword = getIntent().getStringExtra(EXTRA_PRODUCT_KEYWORD);
        shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        itemCode = getIntent().getStringExtra(EXTRA_PRODUCT_ID);

        findViewById(R.id.backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_share_more_pic_title);
        shareTextView = (TextView) findViewById(R.id.shareTextTV);
        noImageView = (TextView) findViewById(R.id.noImageTV);
        imageGridView = (GridView) findViewById(R.id.imagesGV);
        picAdapter = new PicAdapter(this);
        imageGridView.setAdapter(picAdapter);
        imageGridView.setOnItemClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        shareTextView.setText(buildShareText());

        // Registered before the request is sent so the reply event cannot arrive while nothing is
        // subscribed; onDestroy unregisters to match.
        EventBusUtils.register(this);
        // Paired with dismissDialog() at the top of onEvent, which runs whatever the reply.
        show();
        ShareManager.getInstance().requestShareImgs(itemCode, CHANNEL_MORE_PIC);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * 分享文案：商品名、卖点、链接各一行，空的不写
     */
    private String buildShareText() {
        StringBuilder builder = new StringBuilder();
        // Non-empty parts are joined with a newline between them and nothing before the first.
        // With name "A", an empty keyword and link "u" the result is "A\nu"; if all three are
        // empty the result is empty.
        for (String line : new String[]{productName, productKeyword, shareUrl}) {
            if (!TextUtils.isEmpty(line)) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        }
        return builder.toString();
    }

    /**
     * EventBus subscriber for the image reply. It changes views directly, so the event must be
     * posted on the main thread. A successful reply with data fills the grid. Otherwise an error
     * code shows the generic network message, and any other failure shows the server's desc if
     * there is one, else nothing.
     */
    public void onEvent(DistBeanShareImgs bean) {
        dismissDialog();
        if (bean.isSuccessCode() && bean.data != null) {
            if (!TextUtils.isEmpty(bean.data.shortUrl)) {
                shareUrl = bean.data.shortUrl;
                shareTextView.setText(buildShareText());
            }
            // A null image list is treated as empty, which shows the no-image label instead of
            // failing.
            List<String> images = bean.data.imgs == null ? new ArrayList<String>() : bean.data.imgs;
            // 默认全选
            selectedUrls.clear();
            // clear() runs first so ticks from an earlier reply do not survive for URLs no longer
            // shown.
            selectedUrls.addAll(images);
            picAdapter.setData(images);
            noImageView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (bean.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.show(context, bean.desc);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = picAdapter.getItem(position);
        // remove returns false when the URL was not ticked, so one call both tests and unticks,
        // and the add then ticks it.
        if (!selectedUrls.remove(url)) {
            selectedUrls.add(url);
        }
        // Rebinds every cell so PicAdapter.convert redraws the check marks from selectedUrls.
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.shareBtn) {
            saveAndShare();
        }
    }

    /**
     * 按列表顺序保存选中的图片（后台下载），保存好后复制文案并弹出去微信分享的提示
     */
    private void saveAndShare() {
        // Walks the adapter's list rather than the set so files are saved in grid order. A URL
        // that appears twice in the grid is downloaded twice.
        final List<String> urls = new ArrayList<>();
        for (String url : picAdapter.getData()) {
            if (selectedUrls.contains(url)) {
                urls.add(url);
            }
        }
        if (urls.isEmpty()) {
            ToastUtils.show(context, getString(R.string.dist_share_more_pic_select_empty));
            return;
        }
        // Closed in onImagesSaved once the worker thread reports back.
        show();
        // Resolved here on the main thread; the worker only reads the final dir and urls.
        final File dir = new File(FileUtils.takeUploadInfo(context));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = true;
                for (int i = 0; i < urls.size(); i++) {
                    try {
                        // Index i is the position among the ticked images, so the names run
                        // share_<itemCode>_0.jpg, share_<itemCode>_1.jpg and so on.
                        download(urls.get(i), new File(dir, "share_" + itemCode + "_" + i + ".jpg"));
                    } catch (IOException e) {
                        LogUtil.error("ShareMorePicActivity", e);
                        saved = false;
                        // The first failure stops the loop. Files already written stay on disk,
                        // and the rest are not attempted.
                        break;
                    }
                }
                final boolean success = saved;
                // UI work must return to the main thread. The result is copied into a final local
                // so the inner Runnable can read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onImagesSaved(success);
                    }
                });
            }
        }).start();
    }

    private static void download(String url, File target) throws IOException {
        // Creates the target's directory before FileOutputStream opens the file, which would
        // otherwise fail.
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException, so redirects and error pages are
            // never written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closed in finally so a read or write error still releases both streams.
                // disconnect then runs in the outer finally.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void onImagesSaved(boolean success) {
        // Dismissed before the finishing check, so the loading state is closed even when the user
        // has already left.
        dismissDialog();
        // The worker may finish after the user has left; in that case no clipboard change or
        // dialog follows.
        if (isFinishing()) {
            return;
        }
        if (!success) {
            ToastUtils.show(context, getString(R.string.dist_share_more_pic_save_fail));
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text as currently shown, so it carries the short link if onEvent replaced it.
        clipboard.setText(shareTextView.getText().toString());
        MorePicShareDialog dialog = new MorePicShareDialog();
        // WeChat is opened only when the user confirms in the dialog.
        dialog.setShareListener(new MorePicShareDialog.ShareListener() {
            @Override
            public void onShare() {
                openWeixin();
            }
        });
        dialog.show(getSupportFragmentManager(), "morePicShareDialog");
    }

    private void openWeixin() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
        // A null launch intent means the package cannot be launched, so a tip is shown instead.
        if (intent == null) {
            ToastUtils.show(context, getString(R.string.share_no_weixin_tip));
            return;
        }
        startActivity(intent);
    }

    /**
     * 一张图：勾选的显示对勾
     */
    private class PicAdapter extends SimpleListAdapter<String> {

        PicAdapter(Context context) {
            super(context, R.layout.dist_share_more_pic_item);
        }

        @Override
        protected void convert(ViewHolder holder, String url) {
            SimpleDraweeView picView = holder.getView(R.id.picDV);
            // Cells are square whatever the image's own shape.
            picView.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(picView, url);
            // The tick is read from selectedUrls on every bind, which is why onItemClick only
            // needs notifyDataSetChanged.
            holder.setVisible(R.id.checkIV, selectedUrls.contains(url));
        }
    }
}

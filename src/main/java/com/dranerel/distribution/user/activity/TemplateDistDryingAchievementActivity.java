/*
 * Shows the user's sharing achievement (avatar, name, time, share count, commission and a QR code)
 * and lets the user share it or save a screenshot of it. onCreate registers on EventBus until
 * onDestroy and requests the data. onEvent stores the response in achievement, and bindAchievement
 * fills the views and commissionText, which the share title later reads. Saving captures the
 * ScrollView on the UI thread, compresses and writes it in an AsyncTask, then sends message 1 to
 * handler3, which shows a dialog offering to open WeChat. The save button stays unclickable from
 * the tap until that dialog gets a share click or any key event.
 */
package com.dranerel.distribution.user.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareAchievement;
import com.dranerel.lib.base.utils.CustomDialog;
import com.dranerel.lib.base.utils.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import api.DistApiManager;
import qrcode.QrCodeGenerator;
import qrcode.QrCodeEncoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 晒成就
 */
public class TemplateDistDryingAchievementActivity extends ApActivity implements View.OnClickListener {

    /**
     * Saved images go to a download_img folder under the public DCIM directory. The path is
     * computed once, when the class loads.
     */
    private static final String saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/download_img/";

    private SimpleDraweeView avatarView;
    private SimpleDraweeView qrView;
    private TextView nameView;
    private TextView timeView;
    private TextView countView;
    private TextView incomeView;
    private TextView shareButton;
    private TextView saveButton;
    private ImageView logoView;
    private ScrollView scrollContainer;
    private RelativeLayout backLayout;
    private LinearLayout invalidateLayout;

    /**
     * Replaced by event.data on every successful load. If that is null, bindAchievement does
     * nothing and the share branch of onClick is skipped.
     */
    private DistBeanShareAchievement.BeanShareAchievement achievement = new DistBeanShareAchievement.BeanShareAchievement();
    private QrCodeGenerator shareHelper;
    /**
     * Commission rounded to two decimals, or "0.00" when absent. The share title in onClick reads
     * it.
     */
    String commissionText;
    private IWXAPI wxApi;
    /**
     * Passed to WXAPIFactory when creating wxApi. wxApi is used here only to check whether WeChat
     * is installed.
     */
    private String appId = "YOUR_WECHAT_APP_ID";

    /**
     * Keeps handler3 from opening a second result dialog while one is open. It is cleared by the
     * dialog's share button and key listener.
     */
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_drying_achievement);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, appId, false);
        show();
        initView();
        shareHelper = new QrCodeGenerator(this);
        // Registered here and unregistered in onDestroy, so the achievement result is handled even
        // if it arrives while the activity is paused.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        show();
        DistApiManager.getInstance().loadShareAchievement();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        invalidateLayout = (LinearLayout) findViewById(R.id.invalidateTV);
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.avatorIV);
        qrView = (SimpleDraweeView) findViewById(R.id.QRIV);
        nameView = (TextView) findViewById(R.id.nameTV);
        timeView = (TextView) findViewById(R.id.timeTV);
        countView = (TextView) findViewById(R.id.countTV);
        incomeView = (TextView) findViewById(R.id.incomeTV);
        saveButton = (TextView) findViewById(R.id.saveBtn);
        shareButton = (TextView) findViewById(R.id.shareBtn);
        scrollContainer = (ScrollView) findViewById(R.id.scrollView);
        logoView = (ImageView) findViewById(R.id.logoIV);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        qrView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showToast(context, getString(R.string.treasure_please_scan_code_right_now));
                return false;
            }
        });
    }

    private void bindAchievement() {
        if (achievement != null) {
            ImageLoadUtils.loadImage(avatarView, achievement.headImgurl);
            nameView.setText(achievement.nicName);

            timeView.setText(achievement.createTime);
            countView.setText(achievement.shareNum);
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP: "12.345" becomes "12.35" and "3"
            // becomes "3.00". When the commission is missing, incomeView is left unchanged and
            // only commissionText is set.
            if (achievement.comission != null && !TextUtils.isEmpty(achievement.comission)) {
                BigDecimal bd = new BigDecimal(achievement.comission);
                bd = bd.setScale(2, 4);
                commissionText = bd.toString();
                incomeView.setText(commissionText + "元");
            } else {
                commissionText = "0.00";
            }
            try {
                // A non-empty shareUrl only decides whether a QR code is drawn. The code itself
                // encodes the share URL constant plus the user's uid, at 100 dp converted to
                // pixels. Encoding errors are printed and leave qrView as it was.
                if (achievement.shareUrl != null && !TextUtils.isEmpty(achievement.shareUrl)) {
                    String qrUrl = AppConstants.URL_DIST_SHARE_DRYING_ACHIEVEMENT + AppInfoUtil.getUid();
                    qrView.setImageBitmap(QrCodeEncoder.createQrCode(qrUrl, DensityUtil.dip2px(context, 100.0F)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 强制刷新一下
            invalidateLayout.invalidate();
        }
    }

    // 保存成功之后的回调
    Handler handler3 = new Handler() {
        // Only message 1, sent after a save attempt, is handled. It closes the progress dialog and
        // opens the share prompt once.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismissDialog();
                try {
                    if (!dialogShowing) {
                        dialogShowing = true;
                        final CustomDialog dialog = new CustomDialog(context, R.style.OrderCancelDialog, R.layout.dist_more_pic_share_dialog);
                        dialog.show();
                        // The prompt's tip area is hidden on this screen.
                        dialog.findViewById(R.id.tipTextRL).setVisibility(View.GONE);
                        dialog.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWeChat();
                                dialog.dismiss();
                                dialogShowing = false;
                                saveButton.setClickable(true);
                            }
                        });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Fires on every key event, including back. Returning false lets
                                // the dialog still handle the key, so back still closes it.
                                dialogShowing = false;
                                saveButton.setClickable(true);
                                return false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showFailToast(context, getString(R.string.treasure_picture_save_failure));
                }
            }
            super.handleMessage(msg);
        }
    };

    private void openWeChat() {
        // Opens WeChat's launcher activity directly in a new task. If WeChat is not installed,
        // only a toast is shown.
        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
            dismissDialog();
        } else {
            ToastUtils.showToast(context, getString(R.string.dist_wx_no_install));
        }
    }

    /**
     * 按JPEG质量压缩图片，直到不超过100KB
     *
     * @param bitmap 需要压缩的图片
     * @return 压缩后的图片
     */
    public Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes at JPEG quality 100. While the output is over 100 KB, it re-encodes at options
        // and then lowers options by 10. The first pass of the loop repeats quality 100, so the
        // real steps are 100, 90, 80 and so on. Integer division lets up to 103,423 bytes pass
        // (103,423 / 1024 = 100). The bytes are decoded back into a new Bitmap, which saveBitmap
        // encodes again.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap resultBitmap = BitmapFactory.decodeStream(isBm, null, null);
        return resultBitmap;
    }

    /**
     * 截取整个ScrollView的内容
     */
    public Bitmap captureScrollView(ScrollView scrollView) {

        // Adds up the children's heights so the bitmap covers the whole scrollable content, not
        // only the visible part. A new RGB_565 bitmap starts black and has no alpha, so painting
        // each child white keeps transparent areas from turning black.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); ++i) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // RGB_565 uses 2 bytes per pixel. For example, a 1080 × 3000 capture takes 6,480,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);

        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG quality 80 under saveDirectory, using fileName as given (no
     * extension is added). It then inserts a copy into MediaStore and broadcasts a media scan for
     * the file. mkdir creates only the last folder level. Write errors are printed, not thrown.
     * The bitmap is recycled in every case, so callers must not use it afterwards.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(saveDirectory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(saveDirectory + fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 回收位图，避免内存溢出
            bitmap.recycle();
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Draws frontBitmap onto backBitmap at the given corner. A mutable backBitmap is changed in
     * place and returned. An immutable one is first copied to a mutable RGB_565 bitmap, and the
     * copy is returned.
     */
    private static Bitmap overlayBitmap(Bitmap backBitmap, Bitmap frontBitmap, int cornerX, int cornerY) {
        Bitmap bitmap = backBitmap;
        Paint paint = new Paint();
        if (!backBitmap.isMutable()) {
            bitmap = backBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(frontBitmap, cornerX, cornerY, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to a file named after the current time. Locale.US keeps the digits
     * ASCII. PNG is lossless, so the quality value 90 has no effect. The path is returned even if
     * the write failed.
     */
    public String savePngToFile(Bitmap pBitmap) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String dirPath = "/sdcard/image";
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String fileName = dirPath + "/" + date.format(new Date()) + ".png";
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            pBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileName;
    }


    public void saveAchievementImage() {
        // Views are drawn on the UI thread, so the capture happens here. Only compressing and
        // writing run in the background.
        final Bitmap bitmap = captureScrollView(scrollContainer);
        
        AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // saveBitmap receives and recycles the compressed copy, not the captured
                    // bitmap. Files are named "img_" plus the current milliseconds.
                    saveBitmap(compressBitmap((bitmap)), "" + "img_" + System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread. Save errors are caught above, so the success dialog
                // opens even when writing failed.
                handler3.sendEmptyMessage(1);
            }


        };
        updateTask.execute();
    }


    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == saveButton) {

            // Stays unclickable until the result dialog's share button or key listener sets it
            // clickable again.
            saveButton.setClickable(false);
            show();
            saveAchievementImage();

        } else if (v == shareButton && achievement != null) {
            ShareActivity shareActivity = ShareActivity.getInstance((Activity) context, context);

            // Combines the left text, the two-decimal commission and the right text into the share
            // title.
            String title = getString(R.string.treasure_share_title_left) + commissionText + getString(R.string.treasure_share_title_right);
            String describe = getString(R.string.treasure_share_describe);
            shareActivity.showShareDialogWithImageLoad(title, describe, achievement.headImgurl, achievement.shareUrl, false, true);
        }
    }

    /**
     * On failure, achievement keeps its previous value and a network-error toast is shown.
     */
    public void onEvent(DistBeanShareAchievement event) {
        dismissDialog();

        if (event.isSuccessCode()) {
            achievement = event.data;
            bindAchievement();
        } else {
            ToastUtils.showToast(context, getString(R.string.text_network_error));
        }
    }


}

/*
 * Renders the share URL as a QR code with a logo in its centre, shows it in a frameless dialog,
 * and can save a snapshot of the card area to the device gallery. onCreate builds qrBitmap from
 * the "shareTargetUrl" argument, and onCreateView binds that bitmap and the two tap targets.
 * Tapping the card closes the dialog. Tapping save leads to saveAndClose, after a runtime
 * permission request when needed; it captures itemLayout, writes a JPEG, registers it with
 * MediaStore, and closes on success. The saveFailed flag carries failure from saveQrImage back to
 * saveAndClose.
 */
package com.dranerel.commonbusinesslib.share.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.FileUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import com.dranerel.commonbusinesslib.R;

public class QuickMarkDialog extends DialogFragment implements View.OnClickListener {

    private static final int LOGO_HALF_SIZE = 38;
    private static final int LABEL_HEIGHT = 44;

    private View rootView;
    private ImageView qrImageView;
    private RelativeLayout itemLayout;
    private RelativeLayout saveLayout;
    private Bitmap qrBitmap;
    private String shareUrl;
    private DismissListener dismissListener;
    /**
     * Reset before each save and set only when saveQrImage catches an IOException.
     */
    private boolean saveFailed;

    /**
     * 在底图上绘制另一张图片
     *
     * @param icon  底图
     * @param matrh 要绘制的图片
     * @param left  绘制的x坐标
     * @param top   绘制的y坐标
     * @return 绘制后的图片
     */
    private static Bitmap overlayBitmap(Bitmap icon, Bitmap matrh, int left, int top) {
        Paint paint = new Paint();
        if (!icon.isMutable()) {
            icon = icon.copy(Bitmap.Config.RGB_565, true);
        }
        Canvas canvas = new Canvas(icon);
        // 画Bitmap
        canvas.drawBitmap(matrh, left, top, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;
    }

    private void initView(View v) {
        qrImageView = (ImageView) v.findViewById(R.id.iv_quickmark);
        itemLayout = (RelativeLayout) v.findViewById(R.id.itemRL);
        saveLayout = (RelativeLayout) v.findViewById(R.id.saveRL);
        qrImageView.setImageBitmap(qrBitmap);
        itemLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    /**
     * Draws the label centred horizontally, with its baseline at y = 100 px and a text size of
     * 14dp, then centres the QR bitmap on the background. For example, a 600×800 background with a
     * 300×300 code puts the code's top-left corner at (150, 250). An immutable background is first
     * copied to a mutable RGB_565 bitmap, because Canvas needs a mutable target.
     */
    private Bitmap drawLabeledQrCode(String label, Bitmap backBitmap, Bitmap qrCodeBitmap, int codeX, int codeY) {
        Paint mPaint = new Paint();
        int numX100 = 100;
        float density = getActivity().getResources().getDisplayMetrics().density;
        mPaint.setColor(getResources().getColor(R.color.dranerel_c4));
        mPaint.setTextSize(getResources().getDimension(R.dimen.font_12sp));
        mPaint.setTextAlign(Paint.Align.CENTER);
        Rect mRect = new Rect();
        mPaint.getTextBounds(label, 0, label.length(), mRect);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        int baseLine = (backBitmap.getHeight() - fm.bottom + fm.top) / 2;
        mPaint.setTextSize((int) (14 * density));
        Bitmap bitmapTemp = null;
        if (!backBitmap.isMutable()) {
            bitmapTemp = backBitmap.copy(Bitmap.Config.RGB_565, true);
        } else {
            bitmapTemp = backBitmap;
        }

        Canvas newCanvas = new Canvas(bitmapTemp);
        newCanvas.drawText(label, backBitmap.getWidth() / 2, numX100, mPaint);

        newCanvas.drawBitmap(qrCodeBitmap, backBitmap.getWidth() / 2 - qrCodeBitmap.getWidth() / 2, backBitmap.getHeight() / 2 - qrCodeBitmap.getHeight() / 2, mPaint);
        newCanvas.save(Canvas.ALL_SAVE_FLAG);
        newCanvas.restore();
        return bitmapTemp;
    }

    private void requestStoragePermission() {
        final ApActivity apActivity = (ApActivity) getActivity();
        apActivity.showPermissionDesc(getString(R.string.permission_desc_storage));
        // The lambda runs when RxPermissions reports the outcome, which is true only if both
        // permissions were granted.
        new RxPermissions(apActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> onPermissionResult(apActivity, granted));
    }

    private void saveAndClose(){
        // The save button is hidden before the capture and shown again only if the save fails.
        saveLayout.setVisibility(View.GONE);
        saveFailed = false;
        saveQrImage();
        // When the file could not be written, the dialog stays open with the save button shown
        // again instead of reporting success.
        if (saveFailed) {
            saveLayout.setVisibility(View.VISIBLE);
            return;
        }
        ToastUtils.show(getContext(), getString(R.string.quickmark_save_success));
        this.dismiss();//保存后，关闭该二维码对话框
    }

    private void onPermissionResult(final ApActivity apActivity, Boolean granted) throws Exception {
        // The permission explanation shown by requestStoragePermission is removed whatever the
        // result; a denial leaves the dialog open without saving.
        apActivity.dismissPermissionDesc();
        if (granted) {
            saveAndClose();
        }
    }

    /**
     * Writes the bitmap as an 80-quality JPEG to a new temporary file in the folder from
     * FileUtils.takeUploadInfo, creating only the last level of that folder if absent. It then
     * inserts the file into MediaStore and broadcasts a media scan of it. An IOException from
     * createTempFile reaches the caller, but write errors are caught here and not reported. The
     * bitmap is recycled after the write attempt, so callers must not reuse it.
     */
    private void saveBitmapToGallery(Bitmap bitmap, String photoName) throws IOException {
        File file = new File(FileUtils.takeUploadInfo(getContext()));
        if (!file.exists()) {
            file.mkdir();
        }
        File mFile = File.createTempFile(photoName, ".jpg", file);
        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(mFile));
            // 根据jpg格式保存图像
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        // 最后通知图库更新
        try {
            // insertImage adds its own entry to the media store; a FileNotFoundException here is
            // only logged, and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mFile.getAbsolutePath(), photoName, null);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
    }

    public Bitmap createQrCode(String url, Bitmap matrh, BarcodeFormat format) throws WriterException {
        Matrix m = new Matrix();
        float logoWidth = 76;
        float logoheight = 76;
        // Scales the logo to 76×76 px; for example, a 152×152 source is scaled by 0.5 on each
        // axis.
        m.setScale(logoWidth / matrh.getWidth(), logoheight / matrh.getHeight());
        matrh = Bitmap.createBitmap(matrh, 0, 0, matrh.getWidth(), matrh.getHeight(), m, false);
        MultiFormatWriter e = new MultiFormatWriter();
        Hashtable hst = new Hashtable();
        // Uses the highest error-correction level so the code stays readable with its centre
        // covered by the logo.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int codeWidth = 300;
        int codeHeight = 300;
        BitMatrix matrix1 = e.encode(url, format, codeWidth, codeHeight, hst);
        int width = matrix1.getWidth();
        int height = matrix1.getHeight();

        // 构造一张空白图片
        int[] code = new int[width * height];
        int halfW = width / 2;
        int halfH = height / 2;
        // 开始画二维码：中间区域画图标，其余位置按二维码画黑点
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // For a 300-pixel matrix, halfW is 150 and the logo window covers x and y from 113
                // to 187. Pixel x reads logo column x - 112, so columns 1 to 75 of the 76-pixel
                // logo are used. Entries that are never set stay 0, which is fully transparent in
                // ARGB_8888.
                if (x > halfW - LOGO_HALF_SIZE && x < halfW + LOGO_HALF_SIZE && y > halfH - LOGO_HALF_SIZE && y < halfH + LOGO_HALF_SIZE) {
                    code[y * width + x] = matrh.getPixel(x - halfW + LOGO_HALF_SIZE, y - halfH + LOGO_HALF_SIZE);
                } else {
                    if (matrix1.get(x, y)) {
                        code[y * width + x] = 0xff000000;
                    }
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(code, 0, width, 0, 0, width, height);
        // Recycles the scaled logo bitmap; it must not be used after this call.
        matrh.recycle();

        return result;
    }

    //加载分享卡的背景图，以及布局生成分享卡的图片
    public Bitmap buildShareCard(String productName, Bitmap qrCodeBitmap) {
        // decodeResource returns an immutable bitmap by default, so drawLabeledQrCode draws on a
        // mutable copy of it.
        Bitmap backgroundBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_share_product_qrcode);
        Bitmap bitmap = drawLabeledQrCode(productName, backgroundBmp, qrCodeBitmap, 154, 148);
        return bitmap;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        if (view == itemLayout) {
            this.dismiss();
        } else if (view == saveLayout) {
            // On API 23 and above, the permission request runs only when neither storage
            // permission is held; in every other case the save runs directly.
            if (Build.VERSION.SDK_INT >= 23
                    && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                saveAndClose();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PostDialog);
        // getArguments() must be non-null and carry this key. On a WriterException, qrBitmap stays
        // null and the image view shows nothing.
        shareUrl = getArguments().getString("shareTargetUrl");
        try {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_share_qrcode_logo);
            qrBitmap = createQrCode(shareUrl, logoBitmap, BarcodeFormat.QR_CODE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.product_share_quickmark, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before the superclass handling, on every dismissal, including
        // the one after a successful save.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 获取指定View的截图
    public Bitmap captureViewBitmap(View view) {
        // Enables and builds the view's drawing cache and returns that cached bitmap; the cache
        // stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Captures itemLayout and passes it to saveBitmapToGallery, named "img_" plus a timestamp down
     * to the millisecond. This gives createTempFile the prefix of at least three characters it
     * requires. Only an IOException sets saveFailed; returning early because the bitmap is
     * recycled leaves the flag false.
     */
    public void saveQrImage() {
        try {
            Bitmap itemBitmap = captureViewBitmap(itemLayout);
            if (itemBitmap.isRecycled()) {//判断二维码图片是否回收
                return;
            } else {
                //根据格式转换时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.ENGLISH);
                String timeStr = format.format(new Date());
                saveBitmapToGallery(captureViewBitmap(itemLayout), "img_" + timeStr);
            }


        } catch (IOException e) {
            saveFailed = true;
            e.printStackTrace();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}

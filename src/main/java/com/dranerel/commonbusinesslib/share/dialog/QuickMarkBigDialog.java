/*
 * Builds a share card image in onCreate from the fragment arguments and shows it in a frameless
 * dialog that closes when the card area is tapped. onCreate reads the target URL and product name,
 * has a QrCodeGenerator create a QR code with a logo in its centre, and has it compose that code
 * and the name onto a background. The result is stored in qrBitmap, which onCreateView then binds
 * to the image view, so the card is ready before the view is built. Every dismissal notifies an
 * optional DismissListener first.
 */
package com.dranerel.commonbusinesslib.share.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import qrcode.QrCodeGenerator;
import com.dranerel.commonbusinesslib.R;

public class QuickMarkBigDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Half the side of the square kept for the logo in createQrCode; the logo is scaled to 76 px,
     * twice this value.
     */
    private static final int LOGO_HALF_SIZE = 38;

    private View rootView;
    private ImageView qrImageView;
    private RelativeLayout itemLayout;
    private Bitmap qrBitmap;
    private String shareUrl;
    private String productName;
    private DismissListener dismissListener;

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
        qrImageView.setImageBitmap(qrBitmap);
        itemLayout.setOnClickListener(this);
    }

    /**
     * Draws the QR bitmap at (x, y) on the background, then the product name wrapped and centred
     * in a block inset 25dp from the left and top. An immutable background is first copied to a
     * mutable RGB_565 bitmap, because Canvas needs a mutable target; that copy has no alpha
     * channel.
     */
    private Bitmap composeCard(String productName, Bitmap composBmp, Bitmap qrCodeBmp, float x, float y) {
        Paint mPaint = new Paint();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_15sp));
        textPaint.setColor(getResources().getColor(R.color.dranerel_c4));
        // Wraps the product name to the background width less the 25dp margins, centered; a null
        // name would fail here.
        StaticLayout layout = new StaticLayout(productName, textPaint, (int) (composBmp.getWidth() - 2 * 25 * getResources().getDisplayMetrics().density), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

        mPaint.setColor(getResources().getColor(R.color.dranerel_c4));
        mPaint.setTextSize(24);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Rect mRect = new Rect();
        mPaint.getTextBounds(productName, 0, productName.length(), mRect);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        mPaint.setTextSize(20);

        Bitmap bitmapTemp = null;
        if (!composBmp.isMutable()) {
            bitmapTemp = composBmp.copy(Bitmap.Config.RGB_565, true);
        } else {
            bitmapTemp = composBmp;
        }
        Canvas newCanvas = new Canvas(bitmapTemp);
        newCanvas.drawBitmap(qrCodeBmp, x, y, mPaint);
        float originx = getResources().getDisplayMetrics().density * 25;
        float originy = getResources().getDisplayMetrics().density * 25;
        // The translate comes after the QR code is drawn, so it moves only the text; drawing the
        // code after this line would shift it by 25dp as well.
        newCanvas.translate(originx, originy);
        layout.draw(newCanvas);
        newCanvas.save(Canvas.ALL_SAVE_FLAG);
        newCanvas.restore();

        return bitmapTemp;
    }

    public Bitmap createQrCode(String url, Bitmap matrh, BarcodeFormat format) throws WriterException {
        Matrix m = new Matrix();
        float logoWidth = 76;
        float logoheight = 76;
        // Scales the logo to 76×76 px whatever its source size; for example, a 152×152 logo gets a
        // factor of 0.5 on each axis.
        m.setScale(logoWidth / matrh.getWidth(), logoheight / matrh.getHeight());
        matrh = Bitmap.createBitmap(matrh, 0, 0, matrh.getWidth(), matrh.getHeight(), m, false);
        MultiFormatWriter e = new MultiFormatWriter();
        Hashtable hst = new Hashtable();
        // Uses the highest error-correction level so the code can still be read with its centre
        // covered by the logo.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The requested side is 160dp in pixels, for example 480 at density 3.
        int codeWidth = (int) (160 * getResources().getDisplayMetrics().density);
        int codeHeight = (int) (160 * getResources().getDisplayMetrics().density);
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
                // With a 480-pixel matrix, halfW is 240 and the window covers x and y from 203 to
                // 277. Pixel x reads logo column x - 202, so logo columns 1 to 75 of the 76 are
                // used.
                if (x > halfW - LOGO_HALF_SIZE && x < halfW + LOGO_HALF_SIZE && y > halfH - LOGO_HALF_SIZE && y < halfH + LOGO_HALF_SIZE) {
                    code[y * width + x] = matrh.getPixel(x - halfW + LOGO_HALF_SIZE, y - halfH + LOGO_HALF_SIZE);
                } else {
                    // Entries that are never set stay 0, which is fully transparent in ARGB_8888,
                    // so the light modules come out clear rather than white.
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

    public Bitmap buildShareCard(String productName, Bitmap qrCodeBmp) {
        Bitmap backgroundBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_share_product_qrcode);
        // Places the QR code 77dp from the left and 74dp from the top of the background, for
        // example at (231, 222) px at density 3.
        float qrcodeX = getResources().getDisplayMetrics().density * 77;
        float qrcodeY = getResources().getDisplayMetrics().density * 74;
        Bitmap bitmap = composeCard(productName, backgroundBmp, qrCodeBmp, qrcodeX, qrcodeY);
        return bitmap;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the card area are handled; itemLayout is the only view given this listener.
        if (view == itemLayout) {
            this.dismiss();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PostDialog);
        // The creator must supply arguments with these keys; if there are no arguments,
        // getArguments() returns null and this line throws.
        shareUrl = getArguments().getString("shareTargetUrl");
        productName = getArguments().getString("productName");
        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator(getActivity());
        // On a WriterException, qrBitmap stays null and the image view shows nothing.
        try {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_share_qrcode_logo);
            Bitmap qrcodeBitmap = qrCodeGenerator.createQrCode(shareUrl, logoBitmap, BarcodeFormat.QR_CODE);
            qrBitmap = qrCodeGenerator.buildShareCard(productName, qrcodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.product_share_quickmark_big, null);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the superclass handling, on every dismissal path, including a
        // tap on itemLayout.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    public interface DismissListener {
        void onDismiss();
    }

}

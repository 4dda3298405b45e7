/*
 * Draws ZXing codes sized by screen density. encode returns null on failure, createQrCode stamps a
 * resized logo over the centre of a 160dp QR code, and buildShareCard paints a given QR bitmap and
 * a product name onto a bundled background. The Context is used only to read resources and display
 * density.
 */
package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.lib.base.utils.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成条码、中间带标志的二维码，以及带商品名的二维码分享卡片；尺寸随屏幕密度
 */
public class QrCodeGenerator {

    /**
     * 标志缩放成76x76像素，二维码中间这么大的方块画标志
     */
    private static final int LOGO_SIZE = 76;
    private static final int LOGO_HALF_SIZE = LOGO_SIZE / 2;

    private final Context context;

    public QrCodeGenerator(Context context) {
        this.context = context;
    }

    private float density() {
        // Every dp value here is multiplied by density; at density 2.0, 160dp becomes 320 pixels
        // and the 25dp margin becomes 50 pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 按格式编码成width x height的图片（如条码CODE_128），编码失败时为null
     */
    public Bitmap encode(String content, int width, int height, BarcodeFormat format) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            return QrCodeEncoder.toBitmap(matrix);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.error("QrCodeGenerator", e);
            return null;
        }
    }

    /**
     * 边长160dp、中间画标志的二维码（高容错，标志盖住的部分仍能扫出）
     */
    public Bitmap createQrCode(String url, Bitmap logo, BarcodeFormat format) throws WriterException {
        Matrix m = new Matrix();
        // Scales the logo to exactly 76x76 whatever its aspect ratio; logo must be non-null with
        // non-zero width and height.
        m.setScale((float) LOGO_SIZE / logo.getWidth(), (float) LOGO_SIZE / logo.getHeight());
        Bitmap scaledLogo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Level H lets the code still scan after its centre pixels are overwritten by the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int size = (int) (160 * density());
        BitMatrix matrix = new MultiFormatWriter().encode(url, format, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The strict bounds give a 75-pixel square: with width 320, halfW is 160 and x
                // runs from 123 to 197, which maps to logo columns 1 to 75.
                if (x > halfW - LOGO_HALF_SIZE && x < halfW + LOGO_HALF_SIZE
                        && y > halfH - LOGO_HALF_SIZE && y < halfH + LOGO_HALF_SIZE) {
                    pixels[y * width + x] = scaledLogo.getPixel(x - halfW + LOGO_HALF_SIZE, y - halfH + LOGO_HALF_SIZE);
                } else {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // Recycled only after its pixels have been copied into the array, so no later step may
        // read it.
        scaledLogo.recycle();
        return result;
    }

    /**
     * 分享卡片：在卡片底图上，左上25dp处写商品名（按底图宽度换行居中），(77dp, 74dp)处画二维码
     */
    public Bitmap buildShareCard(String productName, Bitmap qrCode) {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_share_product_qrcode);
        // Canvas needs a mutable bitmap. A decoded resource that isn't mutable is copied as
        // RGB_565, which drops alpha.
        Bitmap card = background.isMutable() ? background : background.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(card);
        // The QR code is drawn before the canvas is translated, so its (77dp, 74dp) offset is
        // measured from the card's top-left corner; at density 2 that is (154, 148).
        canvas.drawBitmap(qrCode, 77 * density(), 74 * density(), new Paint());

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.font_15sp));
        textPaint.setColor(context.getResources().getColor(R.color.dranerel_c4));
        StaticLayout layout = new StaticLayout(productName == null ? "" : productName, textPaint,
                (int) (card.getWidth() - 2 * 25 * density()),
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        canvas.translate(25 * density(), 25 * density());
        layout.draw(canvas);
        return card;
    }
}

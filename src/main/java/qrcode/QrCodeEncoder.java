/*
 * Encodes text into a QR BitMatrix with ZXing and paints it into an ARGB_8888 bitmap. toBitmap is
 * also reused by QrCodeGenerator.encode for other formats.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码图片：黑色模块、白色底，显示和保存成文件都可以直接用；文字按UTF-8编码
 */
public class QrCodeEncoder {

    /**
     * 生成边长为size像素的二维码
     *
     * @param text 二维码的内容，如分享链接、订单号
     * @param size 边长（像素）
     */
    public static Bitmap createQrCode(String text, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Unlike QrCodeGenerator.encode, WriterException is not caught here, so the caller must
        // handle encoding failure.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        return toBitmap(matrix);
    }

    /**
     * 编码结果转成图片：有模块的点为黑色，其余为白色
     */
    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fills row by row: in a 200-wide matrix, module (3, 2) lands at index 2*200+3 =
                // 403, which matches setPixels with stride width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

// Stand-in for BGAQRCode-Android's ZBarView (zbar module): only what this app calls; decodes with zxing.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** The served QRCodeView with a decoder for the camera frames it hands over. */
public class ZBarView extends QRCodeView {
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Decodes one NV21 preview frame (its luminance plane) and returns the code's text, or null
     * when none is found. A retry uses the other binarizer.
     */
    @Override
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        if (data == null || data.length < width * height) return null;
        // ZBarView itself hands the frame to the native ZBar scanner, so zxing here may read or
        // miss different codes than the library would.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(isRetry ? new GlobalHistogramBinarizer(source) : new HybridBinarizer(source));
        try {
            return new MultiFormatReader().decode(bitmap, HINTS).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

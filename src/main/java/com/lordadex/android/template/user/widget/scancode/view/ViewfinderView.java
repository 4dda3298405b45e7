/*
 * Draws the scanner overlay over the camera preview: a shaded mask around the camera framing
 * rectangle, green corner marks, a laser line moving down the frame, an optional hint text and the
 * candidate points found during decoding. Each onDraw with no result bitmap schedules a redraw of
 * the frame area 10 ms later, so the animation runs as a self-repeating loop. setResultBitmap
 * shows the decoded image instead and stops that loop, and clearResultBitmap restarts it. Points
 * gathered through addPossibleResultPoint are consumed by the next draw.
 */
package com.lordadex.android.template.user.widget.scancode.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lordadex.android.R;
import com.lordadex.android.template.user.widget.scancode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 *  扫描框画报
 */
public final class ViewfinderView extends View {

    private static final String TAG = "log";

    private static final long ANIMATION_DELAY = 10L;//刷新界面的时间，也就是扫描线移动的速度
    private static final int OPAQUE_ALPHA = 0xFF;//默认透明度

    private static final int CORNER_THICKNESS = 10;//4个角的线度
    private static final int POINT_RADIUS = 6;//二维码的可能点的圆圈大小
    private static final int SCANNER_STEP = 5;//扫描线每次绘制的步长
    private static final int LINE_INSET = 5;//绘制扫描线的左右内边距，适当做一点减少用以显示扫描线的有效部分

    /**
     * Static, so each new instance overwrites it for every instance; used to turn the dp constants
     * into pixels.
     */
    private static float DENSITY; // 屏幕分辨率密度
    private static final int TEXT_SIZE_DP = 16; // 文字大小
    private static final int TEXT_OFFSET_DP = 30; // 文字离底边的距离

    //以下是各种参数配置
    private final int maskColor;//取景框外边阴影的颜色
    private final int resultColor;//扫描识别结果背景色
    private final int possiblePointColor;//取景框内圆点的颜色
    private final int laserColor;//取景框内部激光线的颜色
    /**
     * Read from the fifth styleable attribute, defaulting to true.
     */
    private boolean showScanText;//取景框是否显示提示文字

    private int cornerLength;//取景框4个角的线长度
    private int scanLineY;//取景框内的激光线Y坐标
    private Paint paint;//激光画笔
    private Bitmap resultBitmap;//二维码扫描后的结果，如果没有就是null
    private Collection<ResultPoint> possibleResultPoints;//二维码内部的可能的点的集合
    /**
     * Points drawn in the previous frame, drawn again faded for one more frame; null when that
     * frame had none.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;//上一次扫描的结果有可能的点的集合，用于制造闪动效果
    private int frameBottom;//取景框底线的坐标
    /**
     * False until the first onDraw that gets a framing rect, which then seeds scanLineY and
     * frameBottom from it.
     */
    boolean initialized;//是否是第一次进入

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DENSITY = context.getResources().getDisplayMetrics().density;
        //将dp转换成像素
        cornerLength = (int) (20 * DENSITY);
        paint = new Paint();
        Resources resources = getResources();
        // Attributes are read by index in R.styleable.ViewfinderView order: 0 mask colour, 1
        // result colour, 2 point colour, 3 laser colour, 4 text flag, with resource colours as
        // fallbacks.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        maskColor = typedArray.getColor(0, resources.getColor(R.color.viewfinder_mask));
        resultColor = typedArray.getColor(1, resources.getColor(R.color.result_view));
        possiblePointColor = typedArray.getColor(2, resources.getColor(R.color.possible_result_points));
        laserColor = typedArray.getColor(3, Color.GREEN);
        showScanText = typedArray.getBoolean(4, true);
        typedArray.recycle();

        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = null;
        try {
            // Any exception from the camera manager is printed and treated as having no frame.
            frame = CameraManager.get().getFramingRect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frame == null) {
            // With no frame nothing is drawn and no redraw is scheduled, so the animation starts
            // only when a later invalidate finds a frame.
            return;
        }
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // While a result bitmap is shown, the result colour shades the area outside the frame in
        // place of the mask colour.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        //画笔颜色为阴影颜色，然后绘制取景框外边的阴影
        canvas.drawRect(0, 0, width, frame.top, paint);     //绘制上边的阴影
        // The left and right bands run from frame.top to frame.bottom inclusive, and the right and
        // bottom bands start one pixel past the frame edge, so the four bands meet around the
        // frame without covering it.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);     //绘制左边，去除了左上角和左下角的线
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);     //绘制右边，去除了右上角和右下角的线
        canvas.drawRect(0, frame.bottom + 1, width, height, paint); //绘制下方的边

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(Color.GREEN);
            // Each corner is two rectangles, one cornerLength long and CORNER_THICKNESS thick
            // along each edge.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + CORNER_THICKNESS, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + CORNER_THICKNESS, paint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + CORNER_THICKNESS, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_THICKNESS, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // The line moves 5 px per draw and wraps to the top on reaching the bottom; with
            // frame.top 100 and frame.bottom 400 one sweep takes 60 draws.
            scanLineY += SCANNER_STEP;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }

            // A 6 px tall bar centred on scanLineY, inset 5 px from each side.
            canvas.drawRect(frame.left + LINE_INSET, scanLineY - 3, frame.right - LINE_INSET, scanLineY + 3, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE_DP * DENSITY);
            // setColor resets alpha, so the faint alpha of 64 must be applied after the colour.
            paint.setAlpha(64);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            // 显示提示文字
            if (showScanText) {
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                float tWidth = paint.measureText(getResources().getString(R.string.scan_text));
                // Centres the text horizontally on the display width and places its baseline 30 dp
                // below the frame, e.g. 60 px at density 2.
                float pX = ((display.getWidth() - tWidth) / 2);
                canvas.drawText(getResources().getString(R.string.scan_text), pX, frame.bottom + (TEXT_OFFSET_DP * DENSITY), paint);
            }

            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            // Points are double-buffered: the current set is drawn at full size, then moved to
            // lastPossibleResultPoints and replaced by an empty set, so each point appears once
            // full and once faded.
            if (currentPossible.isEmpty()) {
                // No new points this frame means no faded points on the next one either.
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE_ALPHA);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS, paint);
                }
            }
            if (currentLast != null) {
                // Previous points are drawn at alpha 127 and half the radius, 3 px.
                paint.setAlpha(OPAQUE_ALPHA / 2);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_RADIUS / 2.0f, paint);
                }
            }

            //更新的区域就是扫描框的内部
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * 添加二维码识别可能的点的坐标集合
     *
     * @param resultPoint 一个可能的点的坐标
     */
    public void addPossibleResultPoint(ResultPoint resultPoint) {
        // Points added between draws build up in a HashSet, so equal points are kept once, and all
        // are drawn on the next onDraw.
        possibleResultPoints.add(resultPoint);
    }

    public void setResultBitmap(Bitmap barcode) {
        // A non-null bitmap makes onDraw skip the animation and its scheduled redraw.
        this.resultBitmap = barcode;
        invalidate();
    }


    /**
     * 清除扫描结果图片，然后重新绘制界面
     */
    public void clearResultBitmap() {
        // This single invalidate leads to a draw that reschedules the animation loop.
        resultBitmap = null;
        invalidate();
    }
}

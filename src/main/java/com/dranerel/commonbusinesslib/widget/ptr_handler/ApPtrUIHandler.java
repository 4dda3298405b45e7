/*
 * Draws a pull-to-refresh header with a ring that grows clockwise as the list is pulled, and shows
 * a filled circle under an animated loading image while refreshing. The frame layout calls the
 * PtrUIHandler callbacks. These move the byte state through reset, prepare, loading and complete,
 * and show or hide the loading view. Each position change rebuilds the ring bounds and
 * invalidates, and onDraw reads the pull offset from the indicator. setPtrFrameLayout must run
 * before the first draw in reset or prepare state, because only it creates the indicator that
 * onDraw reads.
 */
package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import com.dranerel.commonbusinesslib.R;

public class ApPtrUIHandler extends LinearLayout implements PtrUIHandler, PtrHeaderHolder {

    private final static float INDICATOR_RADIUS_DP = 35;
    /**
     * Header height is two indicator radii, 70dp. onMeasure and setPtrFrameLayout round it to
     * pixels the same way, so the indicator's header height matches the measured view.
     */
    private final static float HEADER_HEIGHT_DP = INDICATOR_RADIUS_DP * 2;
    private final static float STROKE_SCALE = 1.5f;
    private final static int BG_COLOR_RES = R.color.dranerel_c10;

    private final static int ARC_COLOR = 0xFFE3DFD4;
    private final static int FILL_COLOR = 0xFFE3DFD4;

    private Paint paint = new Paint();
    private float density;
    private float strokeWidth;
    private float radius;
    private float centerX, centerY;
    private float viewWidth, viewHeight;
    private float arcRange;
    private ApPtrIndicator indicator;
    private PtrFrameLayout ptrFrameLayout;
    private View loadingView;
    private ImageView loadingImage;

    // refresh state: 1 reset, 2 prepare, 3 loading, 4 complete
    private byte state = 1;

    private RectF arcBounds = new RectF();

    public ApPtrUIHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ApPtrUIHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApPtrUIHandler(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    public ApPtrUIHandler(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor calls this. setWillNotDraw(false) is needed because a LinearLayout
     * otherwise skips onDraw. The loading view is inflated without a parent, added to fill this
     * layout, and hidden until a refresh begins.
     */
    public void initView() {
        setBackgroundColor(getResources().getColor(BG_COLOR_RES));
        paint.setAntiAlias(true);
        density = getResources().getDisplayMetrics().density;

        Fresco.initialize(getContext());

        setWillNotDraw(false);

        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ap_handler, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        loadingImage = (ImageView) loadingView.findViewById(R.id.lodingIV);
        addView(loadingView, params);
        loadingView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Children are drawn after onDraw, so in the loading and complete states the filled circle
        // sits behind the visible loading image.
        if (state == 3 ||
                state == 4) {
            paint.setColor(FILL_COLOR);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            paint.setColor(ARC_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Worked example at density 2: height 140px, radius 35.5, centerY 70, arcRange 34.5.
            // The sweep stays zero until the pull offset passes 140 - 34.5 = 105.5px, and it
            // reaches 360 degrees at 140px, the full header height. Start angle 270 is twelve
            // o'clock, so the ring grows clockwise from the top.
            float stopAngel = indicator.getCurrentPosY();
            float drawAngel = stopAngel - viewHeight + arcRange;
            drawAngel = Math.max(drawAngel, 0);
            float sweepAngel = drawAngel / arcRange * 360;
            sweepAngel = Math.min(360f, sweepAngel);
            canvas.drawArc(arcBounds, 270, sweepAngel, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height constraint and forces exactly 70dp, with +0.5 rounding to
        // the nearest pixel.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (density * HEADER_HEIGHT_DP + 0.5f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At density 2 the stroke is 1.5*2+0.5 = 3.5px. The radius is half of the 35dp value, so
        // the drawn circle is about 35dp across, centred in the 70dp header.
        strokeWidth = STROKE_SCALE * density + 0.5f;
        radius = (density * INDICATOR_RADIUS_DP) * 0.5f + 0.5f;
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        arcRange = centerY - radius;
    }

    @Override
    public PtrUIHandler getPtrUIHandler() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        state = 4;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The bounds are inset by half the stroke width so that the stroked ring stays inside the
        // circle of the given radius. invalidate then redraws the ring with the new pull offset.
        arcBounds.left = centerX - radius + strokeWidth * 0.5f;
        arcBounds.right = centerX + radius - strokeWidth * 0.5f;
        arcBounds.top = centerY - radius + strokeWidth * 0.5f;
        arcBounds.bottom = centerY + radius - strokeWidth * 0.5f;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        state = 2;
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        state = 3;
        loadingView.setVisibility(VISIBLE);
        Drawable anim = loadingImage.getDrawable();
        if (anim instanceof Animatable) {
            ((Animatable) anim).start();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        state = 1;
        loadingView.setVisibility(GONE);
        Drawable anim = loadingImage.getDrawable();
        if (anim instanceof Animatable) {
            ((Animatable) anim).stop();
        }
    }

    /**
     * Installs an ApPtrIndicator on the frame with this header's pixel height, and gives the frame
     * the same background color as the header.
     */
    public void setPtrFrameLayout(PtrFrameLayout layout) {
        this.ptrFrameLayout = layout;
        indicator = new ApPtrIndicator();
        indicator.setDensity(density);
        indicator.setHeaderHeight((int) (density * HEADER_HEIGHT_DP + 0.5f));
        this.ptrFrameLayout.setPtrIndicator(indicator);
        this.ptrFrameLayout.setBackgroundColor(getResources().getColor(BG_COLOR_RES));
    }
}

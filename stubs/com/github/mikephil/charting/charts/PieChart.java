// Stand-in for MPAndroidChart 2.x's PieChart: only what this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A plain view that draws one slice per entry of its data set, in the set's colours. The app turns
 * the legend, the values, the hole and the description off, so none of them is drawn here.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final Set<Integer> highlighted = new HashSet<>();
    private final float density;
    private ChartData<PieDataSet> data;
    private final float[] extraOffsets = new float[4];
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private ValueAnimator spinAnimator;
    private float touchStartX, touchStartY, lastTouchAngle;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(ChartData<PieDataSet> data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        // Values are not drawn (see the class comment).
    }

    public void setDescription(String desc) {
        // The app's description is empty, so nothing is drawn.
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // No fling here: touch rotation stops when the finger lifts.
    }

    public void setDrawHoleEnabled(boolean enabled) {
        // The app draws no hole.
    }

    public void setHoleRadius(float percent) {
        // As above.
    }

    public void setCenterTextColor(int color) {
        // The app sets no center text, so there is nothing this colour would paint.
    }

    public void setDrawCenterText(boolean enabled) {
        // As above: no center text is ever set.
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Animates the rotation angle from fromAngle to toAngle. */
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) {
        if (spinAnimator != null) spinAnimator.cancel();
        setRotationAngle(fromAngle);
        spinAnimator = ValueAnimator.ofFloat(fromAngle, toAngle);
        spinAnimator.setDuration(durationMillis);
        spinAnimator.setInterpolator(easing);
        spinAnimator.addUpdateListener(a -> setRotationAngle((Float) a.getAnimatedValue()));
        spinAnimator.start();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Pulls out the slices at these entry indices by the data set's selection shift; null clears. */
    public void highlightValues(int[] indices) {
        highlighted.clear();
        if (indices != null) for (int i : indices) highlighted.add(i);
        invalidate();
    }

    private PieDataSet dataSet() {
        return data == null || data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
    }

    /** The square the pie sits in, after padding and offsets. */
    private RectF pieBounds() {
        RectF r = new RectF(getPaddingLeft() + extraOffsets[0] * density, getPaddingTop() + extraOffsets[1] * density,
                getWidth() - getPaddingRight() - extraOffsets[2] * density, getHeight() - getPaddingBottom() - extraOffsets[3] * density);
        float size = Math.max(0f, Math.min(r.width(), r.height()));
        return new RectF(r.centerX() - size / 2, r.centerY() - size / 2, r.centerX() + size / 2, r.centerY() + size / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
        // With no data set the view stays blank, where MPAndroidChart draws its no-data text when
        // it has no data.
        if (set == null || set.getEntries().isEmpty() || set.getYValueSum() == 0f) return;
        RectF bounds = pieBounds();
        float shift = set.getSelectionShift() * density;
        float radius = bounds.width() / 2 - shift;
        if (radius <= 0) return;
        float cx = bounds.centerX(), cy = bounds.centerY();
        float sum = set.getYValueSum();
        float gapDegrees = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        List<Entry> entries = set.getEntries();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float dx = 0f, dy = 0f;
            if (highlighted.contains(i)) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            float drawSweep = entries.size() > 1 ? Math.max(0f, sweep - gapDegrees) : sweep;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy),
                    angle + (sweep - drawSweep) / 2, drawSweep, true, slicePaint);
            angle += sweep;
        }
    }

    private float touchAngle(float x, float y) {
        RectF b = pieBounds();
        return (float) Math.toDegrees(Math.atan2(y - b.centerY(), x - b.centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PieDataSet set = dataSet();
        if (set == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                lastTouchAngle = touchAngle(event.getX(), event.getY());
                rotating = false;
                if (spinAnimator != null) spinAnimator.cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - touchStartX, event.getY() - touchStartY) > 8 * density)) {
                    rotating = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float now = touchAngle(event.getX(), event.getY());
                    setRotationAngle(rotationAngle + now - lastTouchAngle);
                    lastTouchAngle = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating && highlightPerTap) toggleHighlightAt(event.getX(), event.getY(), set);
                return true;
            default:
                return true;
        }
    }

    private void toggleHighlightAt(float x, float y, PieDataSet set) {
        RectF b = pieBounds();
        if (Math.hypot(x - b.centerX(), y - b.centerY()) > b.width() / 2) {
            highlightValues(null);
            return;
        }
        float angle = ((touchAngle(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float sum = set.getYValueSum(), start = 0f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            start += Math.abs(set.getEntries().get(i).getVal()) / sum * 360f;
            if (angle < start) {
                highlightValues(highlighted.contains(i) ? null : new int[]{i});
                return;
            }
        }
    }
}

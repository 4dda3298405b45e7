// Stand-in for MPAndroidChart 2.x's PieChart: only what this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A plain view that draws one slice per entry of its data set, in the set's colours. */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final Set<Integer> highlighted = new HashSet<>();
    private final float density;
    private ChartData<PieDataSet> data;
    private boolean usePercentValues;
    private String description = "Description";
    private final float[] extraOffsets = new float[4];
    private boolean drawHole = true;
    private float holeRadius = 50f;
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
        holePaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ChartData<PieDataSet> data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    /** Draws values as shares of the total (in percent) instead of as they are. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String desc) {
        description = desc;
        invalidate();
    }

    /** Extra space (dp) around the pie and legend. */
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
        drawHole = enabled;
        invalidate();
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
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

    /** The square the pie sits in, after padding, offsets and the legend's room. */
    private RectF pieBounds() {
        RectF r = new RectF(getPaddingLeft() + extraOffsets[0] * density, getPaddingTop() + extraOffsets[1] * density,
                getWidth() - getPaddingRight() - extraOffsets[2] * density, getHeight() - getPaddingBottom() - extraOffsets[3] * density);
        if (legend.isEnabled() && data != null && !data.getXVals().isEmpty()) {
            if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) r.right -= legendWidth();
            else r.bottom -= legendHeight();
        }
        float size = Math.max(0f, Math.min(r.width(), r.height()));
        return new RectF(r.centerX() - size / 2, r.centerY() - size / 2, r.centerX() + size / 2, r.centerY() + size / 2);
    }

    private float legendBox() {
        return 8f * density;
    }

    private float legendWidth() {
        textPaint.setTextSize(10f * density);
        float max = 0f;
        for (String label : data.getXVals()) max = Math.max(max, textPaint.measureText(label));
        return legendBox() + legend.getXEntrySpace() * density * 2 + max;
    }

    private float legendHeight() {
        return 10f * density + legend.getYOffset() * density * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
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
        if (drawHole && holeRadius > 0f) canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        if (data.isDrawValuesEnabled() && data.getValueTextSize() > 0f) drawValues(canvas, set, cx, cy, radius, sum);
        if (legend.isEnabled()) drawLegend(canvas, set, bounds);
        if (description != null && description.length() > 0) {
            textPaint.setTextSize(9f * density);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 10f * density, getHeight() - getPaddingBottom() - 10f * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float cx, float cy, float radius, float sum) {
        ValueFormatter formatter = data.getValueFormatter();
        textPaint.setTextSize(data.getValueTextSize() * density);
        textPaint.setColor(data.getValueTextColor());
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float textRadius = (radius + inner) / 2;
        float angle = rotationAngle;
        for (Entry e : set.getEntries()) {
            float sweep = Math.abs(e.getVal()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, cx + (float) Math.cos(mid) * textRadius, cy + (float) Math.sin(mid) * textRadius, textPaint);
            angle += sweep;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, RectF bounds) {
        List<String> labels = data.getXVals();
        float box = legendBox();
        textPaint.setTextSize(10f * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = textPaint.getTextSize() + legend.getYEntrySpace() * density;
        float x, y;
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        if (right) {
            x = getWidth() - getPaddingRight() - extraOffsets[2] * density - legendWidth() + legend.getXEntrySpace() * density;
            y = bounds.centerY() - labels.size() * lineHeight / 2 + legend.getYOffset() * density;
        } else {
            x = getPaddingLeft() + extraOffsets[0] * density;
            y = bounds.bottom + legend.getYOffset() * density;
        }
        for (int i = 0; i < labels.size(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y, x + box, y + box, slicePaint);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), x + box + legend.getXEntrySpace() * density / 2, y + box, textPaint);
            if (right) {
                y += lineHeight;
            } else {
                x += box + textPaint.measureText(labels.get(i)) + legend.getXEntrySpace() * density * 2;
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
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

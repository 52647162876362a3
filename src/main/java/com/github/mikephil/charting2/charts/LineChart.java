/*
 * A View that draws each line data set of a LineData inside a horizontal window of x indices. The
 * window's width is the x count minus one, capped at visibleXRangeMax and divided by zoom; its
 * left edge is viewX, clamped to the data. onDraw sets the y range from the left axis or the data,
 * lays out the content rect in the ViewPortHandler, then draws y labels and grid, x labels,
 * clipped lines and fills, and finally circles and values. onTouchEvent changes viewX and zoom and
 * asks for a redraw, converting pixels with the content rect stored by the last draw. onDraw reads
 * neither the legend nor the right axis.
 */
package com.github.mikephil.charting2.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting2.components.Legend;
import com.github.mikephil.charting2.components.XAxis;
import com.github.mikephil.charting2.components.YAxis;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineData;
import com.github.mikephil.charting2.data.LineDataSet;
import com.github.mikephil.charting2.formatter.ValueFormatter;
import com.github.mikephil.charting2.formatter.YAxisValueFormatter;
import com.github.mikephil.charting2.utils.Utils;
import com.github.mikephil.charting2.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws each data set of its LineData as a line over a window of the data's x values, scaled to
 * the left axis' range, with the left axis labels and grid lines, the x labels and, where a set
 * asks, its circles and values. Where touch is on, a drag scrolls the window and a pinch scales x.
 */
public class LineChart extends View {
    /**
     * Used when no formatter is set: thousands are grouped and at most one decimal is kept, so
     * 1234.56 shows as "1,234.6".
     */
    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,##0.#");
    /** How far a cubic curve's control points reach towards the neighbouring points. */
    private static final float CUBIC_INTENSITY = 0.2f;
    /**
     * While this is null, onDraw draws nothing and touches are not consumed.
     */
    private LineData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Holds the content rect laid out by the latest onDraw; drags read its width.
     */
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * NaN means no cap on the visible range.
     */
    private float visibleXRangeMax = Float.NaN;
    /**
     * The requested left edge. It may point past the data, because getLowestVisibleX clamps it
     * whenever it is read.
     */
    private float viewX;
    /** The pinch's scale of the x axis: 1 shows the whole visible range. */
    private float zoom = 1;
    /**
     * All gesture flags start false, so the chart ignores touches until they are enabled.
     */
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;
    private float lastTouchX;
    /**
     * Finger distance at the last pinch step; each move multiplies zoom by the new distance over
     * this one.
     */
    private float pinchDistance;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void notifyDataSetChanged() {
        postInvalidate();
    }

    /** At most this many x steps are shown at once. */
    public void setVisibleXRangeMaximum(float range) {
        // Triggers no redraw; the cap applies from the next draw or gesture.
        visibleXRangeMax = range;
    }

    /** Puts x at the left edge, as far as the data reaches. */
    public void moveViewToX(float x) {
        viewX = x;
        postInvalidate();
    }

    /** Whether the chart takes gestures at all. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** A one-finger drag scrolls the x window. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** With setPinchZoom: a two-finger pinch scales the x axis. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** With setScaleEnabled: a two-finger pinch scales the x axis. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    // The chart scales x only and draws no grid background, description or no-data text: false
    // and "", the only values callers pass, are the behaviour.
    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String text) {
    }

    public void setNoDataTextDescription(String text) {
    }

    /** The x steps between the data's first and last x value, at most the visible maximum. */
    private float getFullXRange() {
        // Example: 61 x values with a cap of 30 give min(30, 60) = 30. A single x value gives 0,
        // which is raised to 1 so later divisions by the range are not by zero.
        float range = data.getXValCount() - 1;
        if (!Float.isNaN(visibleXRangeMax)) {
            range = Math.min(visibleXRangeMax, range);
        }
        return Math.max(1, range);
    }

    /** The x steps that the window spans: the full range over the zoom. */
    private float getVisibleXRange() {
        // Example: a range of 30 at zoom 2 spans 15 steps; the result is never below 1.
        return Math.max(1, getFullXRange() / zoom);
    }

    /** The x at the window's left edge: where moveViewToX or a drag put it, kept over the data. */
    public float getLowestVisibleX() {
        // Example: 61 values, a window of 15 and viewX 100 give min(100, 45) = 45. With fewer
        // values than the window, the negative result becomes 0.
        float low = Math.min(viewX, data.getXValCount() - 1 - getVisibleXRange());
        return Math.max(0, low);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets other views handle the touches.
        if (!touchEnabled || data == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            // A second finger starts a pinch from the current finger distance.
            pinchDistance = distance(event);
        } else if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // The finger that is not lifting takes over the drag, so the window does not jump when
            // one of two fingers goes up.
            lastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            if (scaleEnabled && pinchZoom && pinchDistance > 0) {
                float distance = distance(event);
                // The clamped left edge is frozen first, so the zoom pivots on the left edge of
                // the window. zoom stays between 1 and the full range, so at least one x step is
                // shown: fingers moving from 100 to 200 px at zoom 1 on a range of 30 leave 15
                // steps.
                viewX = getLowestVisibleX();
                zoom = Math.max(1, Math.min(getFullXRange(), zoom * distance / pinchDistance));
                // Updated on each move, so the scale changes step by step rather than from where
                // the pinch began.
                pinchDistance = distance;
                postInvalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float width = viewPortHandler.getContentRect().width();
            if (dragEnabled && width > 0) {
                // Turns pixels into x steps: with a width of 600 px and a window of 30, a 60 px
                // drag to the right lowers the left edge by 3, which shows earlier x values.
                viewX = getLowestVisibleX() - (event.getX() - lastTouchX) * getVisibleXRange() / width;
                postInvalidate();
            }
            // Updated even when dragging is off, so turning the drag on later does not cause a
            // jump.
            lastTouchX = event.getX();
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.hypot(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<LineDataSet> sets = data.getDataSets();
        float textSize = Utils.convertDpToPixel(10);
        float pad = Utils.convertDpToPixel(4);
        int n = data.getXValCount();
        float min = axisLeft.getAxisMinValue();
        float max = axisLeft.getAxisMaxValue();
        // lo and hi cover every entry on the data's x values, not just the window, so the y scale
        // stays fixed while scrolling.
        float lo = Float.MAX_VALUE;
        float hi = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getEntries()) {
                if (inWindow(e, 0, n, n)) {
                    lo = Math.min(lo, e.getVal());
                    hi = Math.max(hi, e.getVal());
                }
            }
        }
        if (Float.isNaN(min)) {
            // With no entries, lo > hi and the range falls back to 0 to 1.
            min = lo > hi ? 0 : lo;
        }
        if (Float.isNaN(max)) {
            max = lo > hi ? 1 : hi;
        }
        // Flat data, such as all values at 5, gives min = max = 5; max becomes 6 so yScale does
        // not divide by zero.
        if (max <= min) {
            max = min + 1;
        }

        textPaint.setTextSize(textSize);
        // A disabled left axis draws no labels and gives labelWidth 0, so the content starts at 2
        // × pad.
        int count = axisLeft.isEnabled() ? axisLeft.getLabelCount() : 0;
        String[] labels = new String[count];
        float[] labelValues = new float[count];
        float labelWidth = 0;
        YAxisValueFormatter yFormatter = axisLeft.getValueFormatter();
        for (int i = 0; i < count; i++) {
            // Evenly spaced: min 0, max 100 and count 5 give 0, 25, 50, 75 and 100; a count of 1
            // gives only min.
            labelValues[i] = count == 1 ? min : min + (max - min) * i / (count - 1);
            labels[i] = yFormatter != null ? yFormatter.getFormattedValue(labelValues[i], axisLeft) : DEFAULT_FORMAT.format(labelValues[i]);
            labelWidth = Math.max(labelWidth, textPaint.measureText(labels[i]));
        }
        // Room for the x labels is reserved only when the x axis is enabled.
        float bottom = getHeight() - pad - (xAxis.isEnabled() ? textSize + pad : 0);
        // The content starts right of the widest y label plus two pads, and its top is textSize so
        // the top label fits.
        viewPortHandler.setContent(labelWidth + 2 * pad, textSize, getWidth() - pad, bottom);
        RectF r = viewPortHandler.getContentRect();
        float yScale = r.height() / (max - min);

        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisLeft.getAxisLineColor());
        paint.setStrokeWidth(Utils.convertDpToPixel(axisLeft.getGridLineWidth()));
        for (int i = 0; i < count; i++) {
            // y is flipped: min sits at r.bottom.
            float y = r.bottom - (labelValues[i] - min) * yScale;
            // Moving the baseline down by a third of the text size puts the label roughly level
            // with its line.
            canvas.drawText(labels[i], r.left - pad, y + textSize / 3, textPaint);
            if (axisLeft.isDrawGridLinesEnabled()) {
                // The label index named by the axis is drawn solid; the other grid lines use the
                // axis's dash effect.
                boolean special = axisLeft.isDrawSpecialLineEnabled() && i == axisLeft.getSpecialLinexIndex();
                paint.setPathEffect(special ? null : axisLeft.getGridDashPathEffect());
                Path grid = new Path();
                grid.moveTo(r.left, y);
                grid.lineTo(r.right, y);
                canvas.drawPath(grid, paint);
            }
        }

        float span = getVisibleXRange();
        float low = getLowestVisibleX();
        float high = low + span;
        float xScale = r.width() / span;
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            List<String> xVals = data.getXVals();
            // Labels start at the first whole x in the window and step by labelsToSkip + 1: a low
            // of 2.4 and a skip of 4 give 3, 8, 13 and so on.
            for (int x = (int) Math.ceil(low); x <= high && x < n; x += xAxis.getLabelsToSkip() + 1) {
                canvas.drawText(xVals.get(x), r.left + (x - low) * xScale, r.bottom + pad + textSize, textPaint);
            }
        }

        canvas.save();
        // Clipping stops lines and fills from drawing over the labels.
        canvas.clipRect(r);
        for (LineDataSet set : sets) {
            List<Entry> entries = set.getEntries();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            int points = 0;
            for (Entry e : entries) {
                // One extra x on each side lets a line run to the clip edge instead of stopping at
                // the last point inside the window.
                if (inWindow(e, low - 1, high + 1, n)) {
                    xs[points] = r.left + (e.getXIndex() - low) * xScale;
                    ys[points] = r.bottom - (e.getVal() - min) * yScale;
                    points++;
                }
            }
            // Also guards the xs[0] reads below when a set has no point in range.
            if (points == 0) {
                continue;
            }
            Path line = set.isDrawCubicEnabled() ? cubicPath(xs, ys, points) : straightPath(xs, ys, points);
            paint.setPathEffect(null);
            if (set.isDrawFilledEnabled()) {
                // The fill follows the line, then drops to the content bottom at the last and
                // first points.
                Path fill = new Path(line);
                fill.lineTo(xs[points - 1], r.bottom);
                fill.lineTo(xs[0], r.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // The alpha is set after the colour, because setColor also replaces the Paint's
                // alpha.
                paint.setAlpha(set.getFillAlpha());
                if (set.isDrawGradientFilled() && set.getFillColors() != null) {
                    paint.setShader(new LinearGradient(0, r.bottom, 0, r.top, set.getFillColors(), set.getFillColorPositions(), Shader.TileMode.CLAMP));
                }
                canvas.drawPath(fill, paint);
                // The shader is cleared so the stroke, and every later set, draws in a plain
                // colour.
                paint.setShader(null);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
        }
        canvas.restore();

        // Circles and values are drawn after the clip is restored, so they sit above the lines and
        // are not cut at the edges.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            int visible = 0;
            for (Entry e : set.getEntries()) {
                if (inWindow(e, low, high, n)) {
                    visible++;
                }
            }
            // Values appear only while few enough entries are visible: with a maximum of 20 and 31
            // entries visible, none are drawn.
            boolean drawValues = set.isDrawValuesEnabled() && visible <= set.getMaxValueVisibleCount();
            ValueFormatter f = set.getValueFormatter();
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            float radius = Utils.convertDpToPixel(set.getCircleSize());
            int v = 0;
            for (Entry e : set.getEntries()) {
                if (!inWindow(e, low, high, n)) {
                    continue;
                }
                float px = r.left + (e.getXIndex() - low) * xScale;
                float py = r.bottom - (e.getVal() - min) * yScale;
                // v counts only visible entries, so with a skip of 1 every second visible point
                // gets a circle, counted from the window's left edge.
                if (set.isDrawCirclesEnabled() && v % (set.getCircleSkipVisible() + 1) == 0) {
                    paint.setColor(set.getCircleBackgroundColor());
                    canvas.drawCircle(px, py, radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(px, py, radius / 2, paint);
                    }
                }
                if (drawValues && v % (set.getValueSkipVisible() + 1) == 0) {
                    String text = f != null ? f.getFormattedValue(e.getVal(), e, s, viewPortHandler) : DEFAULT_FORMAT.format(e.getVal());
                    canvas.drawText(text, px, py - pad, textPaint);
                }
                v++;
            }
        }
    }

    /** Whether the entry lies from x from to x to and on one of the data's n x values. */
    private static boolean inWindow(Entry e, float from, float to, int n) {
        // Both ends are inclusive; entries at or beyond the data's x count are excluded.
        return e.getXIndex() >= from && e.getXIndex() <= to && e.getXIndex() < n;
    }

    private static Path straightPath(float[] xs, float[] ys, int points) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < points; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        return path;
    }

    /** A smooth curve through the points: each piece's control points follow its neighbours' slope. */
    private static Path cubicPath(float[] xs, float[] ys, int points) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < points; i++) {
            // The neighbours are clamped at both ends. Control point 1 is the previous point plus
            // 0.2 × (this point − the point before the previous); control point 2 is this point
            // minus 0.2 × (the next point − the previous point).
            int before = Math.max(0, i - 2);
            int after = Math.min(points - 1, i + 1);
            float c1x = xs[i - 1] + (xs[i] - xs[before]) * CUBIC_INTENSITY;
            float c1y = ys[i - 1] + (ys[i] - ys[before]) * CUBIC_INTENSITY;
            float c2x = xs[i] - (xs[after] - xs[i - 1]) * CUBIC_INTENSITY;
            float c2y = ys[i] - (ys[after] - ys[i - 1]) * CUBIC_INTENSITY;
            path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
        }
        return path;
    }
}

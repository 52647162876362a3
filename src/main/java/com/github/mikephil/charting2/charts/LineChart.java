package com.github.mikephil.charting2.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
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
 * Draws each data set of its LineData as a line over the visible x range, scaled to the left
 * axis' range, with the left axis labels, the x labels and, where a set asks, its values.
 */
public class LineChart extends View {
    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,##0.#");
    private LineData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float visibleXRangeMax = Float.NaN, viewX;

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineData getData() { return data; }
    public LineData getLineData() { return data; }
    public void setData(LineData data) { this.data = data; postInvalidate(); }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void notifyDataSetChanged() { postInvalidate(); }
    /** At most this many x steps are shown at once. */
    public void setVisibleXRangeMaximum(float range) { visibleXRangeMax = range; }
    /** Puts x at the left edge, as far as the data reaches. */
    public void moveViewToX(float x) { viewX = x; postInvalidate(); }

    // The chart takes no gestures and draws no description or grid background: these change
    // nothing.
    public void setTouchEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDescription(String text) { }
    public void setNoDataTextDescription(String text) { }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        List<LineDataSet> sets = data.getDataSets();
        float textSize = Utils.convertDpToPixel(10), pad = Utils.convertDpToPixel(4);
        int n = data.getXValCount();
        float min = axisLeft.getAxisMinValue(), max = axisLeft.getAxisMaxValue(), lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getEntries()) {
                lo = Math.min(lo, e.getVal());
                hi = Math.max(hi, e.getVal());
                n = Math.max(n, e.getXIndex() + 1);
            }
        }
        if (Float.isNaN(min)) min = lo > hi ? 0 : lo;
        if (Float.isNaN(max)) max = lo > hi ? 1 : hi;
        if (max <= min) max = min + 1;

        textPaint.setTextSize(textSize);
        int count = axisLeft.isEnabled() ? axisLeft.getLabelCount() : 0;
        String[] labels = new String[count];
        float[] labelValues = new float[count];
        float labelWidth = 0;
        YAxisValueFormatter yFormatter = axisLeft.getValueFormatter();
        for (int i = 0; i < count; i++) {
            labelValues[i] = count == 1 ? min : min + (max - min) * i / (count - 1);
            labels[i] = yFormatter != null ? yFormatter.getFormattedValue(labelValues[i], axisLeft) : DEFAULT_FORMAT.format(labelValues[i]);
            labelWidth = Math.max(labelWidth, textPaint.measureText(labels[i]));
        }
        viewPortHandler.setContent(labelWidth + 2 * pad, textSize, getWidth() - pad,
                getHeight() - pad - (xAxis.isEnabled() ? textSize + pad : 0));
        RectF r = viewPortHandler.getContentRect();
        float yScale = r.height() / (max - min);

        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            canvas.drawText(labels[i], r.left - pad, r.bottom - (labelValues[i] - min) * yScale + textSize / 3, textPaint);
        }

        float span = Math.max(1, Float.isNaN(visibleXRangeMax) ? n - 1 : Math.min(visibleXRangeMax, n - 1));
        float low = Math.max(0, Math.min(viewX, n - 1 - span));
        float xScale = r.width() / span;
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            List<String> xVals = data.getXVals();
            for (int x = (int) Math.ceil(low); x <= low + span && x < xVals.size(); x += xAxis.getLabelsToSkip() + 1) {
                canvas.drawText(xVals.get(x), r.left + (x - low) * xScale, r.bottom + pad + textSize, textPaint);
            }
        }

        canvas.save();
        canvas.clipRect(r);
        for (LineDataSet set : sets) {
            Path line = new Path();
            float firstX = Float.NaN, lastX = 0;
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() < low - 1 || e.getXIndex() > low + span + 1) continue;
                float px = r.left + (e.getXIndex() - low) * xScale, py = r.bottom - (e.getVal() - min) * yScale;
                if (Float.isNaN(firstX)) {
                    line.moveTo(px, py);
                    firstX = px;
                } else {
                    line.lineTo(px, py);
                }
                lastX = px;
            }
            if (Float.isNaN(firstX)) continue;
            paint.setPathEffect(null);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, r.bottom);
                fill.lineTo(firstX, r.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(set.getFillAlpha());
                paint.setShader(set.isDrawGradientFilled() && set.getFillColors() != null ? new LinearGradient(0, r.bottom, 0, r.top,
                        set.getFillColors(), set.getFillColorPositions(), Shader.TileMode.CLAMP) : null);
                canvas.drawPath(fill, paint);
                paint.setShader(null);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
        }
        canvas.restore();

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) continue;
            ValueFormatter f = set.getValueFormatter();
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() < low || e.getXIndex() > low + span) continue;
                String text = f != null ? f.getFormattedValue(e.getVal(), e, s, viewPortHandler) : DEFAULT_FORMAT.format(e.getVal());
                canvas.drawText(text, r.left + (e.getXIndex() - low) * xScale, r.bottom - (e.getVal() - min) * yScale - pad, textPaint);
            }
        }
    }
}

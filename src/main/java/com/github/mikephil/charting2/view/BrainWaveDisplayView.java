/*
 * Draws a ring filled to a 0..100 value with the number in its centre and a label below it.
 * setValue clamps the value, stores the label and asks for a redraw. onDraw sizes the ring from
 * the view's size, leaving room underneath for the label. It then draws a dark grey full circle,
 * an orange arc from the top for the value's share, and both texts centred on the ring.
 */
package com.github.mikephil.charting2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting2.utils.Utils;

/** A ring filled to value / 100 with the value in its middle and the band label below it. */
public class BrainWaveDisplayView extends View {
    private int value;
    private String label = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public BrainWaveDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows value (kept within 0..100) and its band label. */
    public void setValue(int value, String label) {
        this.value = Math.max(0, Math.min(100, value));
        this.label = label == null ? "" : label;
        // postInvalidate rather than invalidate, so setValue may be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Utils.convertDpToPixel(6);
        float textSize = Utils.convertDpToPixel(12);
        // Keeps two text heights free for the label and subtracts one stroke so the stroke stays
        // inside the view; e.g. a 200 x 200 px view at density 2 (stroke 12 px, text 24 px) gives
        // min(200, 152) - 12 = 140.
        float size = Math.min(getWidth(), getHeight() - 2 * textSize) - stroke;
        // A view too small for ring and label draws nothing at all.
        if (size <= 0) {
            return;
        }
        // Centred horizontally, with its top half a stroke down so the stroke's outer edge meets
        // the view's top.
        ring.set((getWidth() - size) / 2, stroke / 2, (getWidth() + size) / 2, stroke / 2 + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.rgb(241, 145, 73));
        // Starts at -90 degrees, the top, and sweeps clockwise; a value of 25 gives a 90 degree
        // quarter arc.
        canvas.drawArc(ring, -90, 360 * value / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize * 2);
        // drawText positions by baseline, so the number is pushed down by a third of its own size
        // to sit near the ring's centre.
        canvas.drawText(String.valueOf(value), ring.centerX(), ring.centerY() + textSize * 2 / 3, paint);
        paint.setTextSize(textSize);
        canvas.drawText(label, ring.centerX(), ring.bottom + stroke / 2 + textSize * 1.5f, paint);
    }
}

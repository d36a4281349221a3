/*
 * Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview): not the real library.
 * After applyConfig() and start() it draws the whole pie at once (no animation): one arc per
 * slice, sweep proportional to its value, in its colour, clockwise from the start angle, filled
 * or as a ring (strokeMode). Slices added with autoDesc get their percentage ("33.3%") as
 * description; with drawText each description is written in black at the middle of its slice.
 * Nothing is drawn before start() or when the values sum to 0.
 */
package com.razerdp.widget.animatedpieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;
import com.razerdp.widget.animatedpieview.utils.PLog;

import java.util.Locale;

public class AnimatedPieView extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimatedPieViewConfig config;
    private boolean started;

    public AnimatedPieView(Context context) {
        super(context);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        this.config = config;
        PLog.d("applyConfig: " + config.data.size() + " slices");
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null) {
            return;
        }
        double sum = 0;
        for (SimplePieInfo info : config.data) {
            sum += info.getValue();
        }
        if (sum <= 0) {
            return;
        }
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float ring = radius / 3f;
        // A ring is drawn on the middle of its width, so it is pulled in by half of it.
        float r = config.strokeMode ? radius - ring / 2f : radius;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        slicePaint.setStyle(config.strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
        slicePaint.setStrokeWidth(ring);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(config.textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float angle = config.startAngle;
        for (SimplePieInfo info : config.data) {
            float sweep = (float) (360 * info.getValue() / sum);
            slicePaint.setColor(info.getColor());
            canvas.drawArc(oval, angle, sweep, !config.strokeMode, slicePaint);
            if (config.autoDesc.contains(info)) {
                double percent = 100 * info.getValue() / sum;
                info.setDesc(String.format(Locale.getDefault(), "%.1f%%", percent));
            }
            String text = info.getDesc();
            if (config.drawText && text != null && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float at = config.strokeMode ? r : radius * 0.6f;
                canvas.drawText(text, cx + (float) (at * Math.cos(mid)),
                        cy + (float) (at * Math.sin(mid)) + config.textSize / 3f, textPaint);
            }
            angle += sweep;
        }
    }
}

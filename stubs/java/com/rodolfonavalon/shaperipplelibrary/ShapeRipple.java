/*
 * Stand-in for ShapeRipple (com.rodolfonavalon.shaperipplelibrary): not the real library.
 * Draws a still picture of the ripple, with no animation: rippleCount rings of the shape,
 * evenly spaced from the centre out to the maximum radius (px; half the smaller side when
 * unset), each 2 dp wide in the ripple colour and fading out towards the edge. All rings share
 * one colour, so single-ripple mode and the duration change nothing in this picture.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.BaseShape;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class ShapeRipple extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseShape rippleShape = new Circle();
    private int rippleColor = Color.WHITE;
    private int rippleCount = 3;
    private float rippleMaximumRadius;

    public ShapeRipple(Context context) {
        super(context);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleShape(BaseShape rippleShape) {
        this.rippleShape = rippleShape;
        invalidate();
    }

    public void setEnableSingleRipple(boolean enableSingleRipple) {
    }

    public void setRippleDuration(int millis) {
    }

    public void setRippleCount(int rippleCount) {
        this.rippleCount = rippleCount;
        invalidate();
    }

    public void setRippleMaximumRadius(float rippleMaximumRadius) {
        this.rippleMaximumRadius = rippleMaximumRadius;
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = rippleMaximumRadius > 0
                ? rippleMaximumRadius : Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= rippleCount; i++) {
            paint.setColor(rippleColor);
            paint.setAlpha(255 * (rippleCount - i + 1) / rippleCount);
            float radius = max * i / rippleCount;
            rippleShape.draw(canvas, getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}

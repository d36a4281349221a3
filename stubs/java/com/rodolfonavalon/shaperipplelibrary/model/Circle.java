/*
 * Stand-in for ShapeRipple's Circle (com.rodolfonavalon.shaperipplelibrary.model): not the real
 * library. A round ring.
 */
package com.rodolfonavalon.shaperipplelibrary.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends BaseShape {

    @Override
    public void draw(Canvas canvas, float x, float y, float radius, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}

/*
 * Stand-in for ShapeRipple's BaseShape (com.rodolfonavalon.shaperipplelibrary.model): not the
 * real library. The outline that ShapeRipple repeats: draws one ring of the given radius around
 * (x, y) with the paint it is given.
 */
package com.rodolfonavalon.shaperipplelibrary.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class BaseShape {

    public abstract void draw(Canvas canvas, float x, float y, float radius, Paint paint);
}

/*
 * Stand-in for TooltipIndicator (me.huseyinozer): not the real library.
 * The app only inflates it and casts it; no pager is ever attached, so it is a plain empty View
 * that takes its size and background from the layout.
 */
package me.huseyinozer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TooltipIndicator extends View {

    public TooltipIndicator(Context context) {
        super(context);
    }

    public TooltipIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

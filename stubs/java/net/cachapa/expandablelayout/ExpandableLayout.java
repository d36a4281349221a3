/*
 * Stand-in for ExpandableLayout (net.cachapa.expandablelayout): not the real library.
 * A FrameLayout that is shown when expanded and GONE when collapsed; it starts collapsed.
 * Changes are instant (the interpolator is kept but there is no animation). The listener hears
 * every change: an animated change (expand(), collapse(), setExpanded(x, true)) reports
 * EXPANDING or COLLAPSING first and then EXPANDED (fraction 1) or COLLAPSED (fraction 0);
 * setExpanded(x, false) reports only the final state. Asking for the current state reports
 * nothing.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    /** States passed to OnExpansionUpdateListener. */
    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private boolean expanded;
    private Interpolator interpolator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        if (animate) {
            report(expand ? 0f : 1f, expand ? State.EXPANDING : State.COLLAPSING);
        }
        setVisibility(expand ? VISIBLE : GONE);
        report(expand ? 1f : 0f, expand ? State.EXPANDED : State.COLLAPSED);
    }

    private void report(float fraction, int state) {
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }
}

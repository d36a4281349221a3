/*
 * Stand-in for PullRefreshLayout (com.baoyz.widget): not the real library.
 * It is androidx SwipeRefreshLayout under this name. The inherited setOnRefreshListener(lambda),
 * setRefreshing(boolean) and the pull gesture all come from SwipeRefreshLayout; the refresh
 * style is accepted and the standard spinner is always used.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the look of the refresh indicator. This stand-in has a single look, so any style
     * number is accepted and changes nothing.
     */
    public void setRefreshStyle(int type) {
    }
}

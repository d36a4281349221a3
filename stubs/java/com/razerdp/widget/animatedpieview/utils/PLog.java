/*
 * Stand-in for AnimatedPieView's PLog (com.razerdp.widget.animatedpieview.utils): not the real
 * library. A switchable logger: when debuggable, d() writes to logcat under tag "PLog".
 */
package com.razerdp.widget.animatedpieview.utils;

import android.util.Log;

public class PLog {

    private static boolean debuggable;

    public static void setDebuggable(boolean debuggable) {
        PLog.debuggable = debuggable;
    }

    public static void d(String message) {
        if (debuggable) {
            Log.d("PLog", message);
        }
    }
}

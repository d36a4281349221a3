/*
 * Stand-in for AnimatedPieViewConfig (com.razerdp.widget.animatedpieview): not the real library.
 * Holds the slices and drawing options read by AnimatedPieView; the setters return this so they
 * can be chained. Defaults: ring (stroke) mode, start angle -90 (12 o'clock), no text, text size
 * 14 px, touch off. duration, focusAlphaType and textGravity are accepted but have no effect,
 * since the stand-in neither animates nor lifts a focused slice; the select listener is kept
 * but only a touch could call it, and this stand-in takes no touches.
 */
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {

    public interface OnPieSelectListener {
        void onSelectPie(SimplePieInfo pieInfo, boolean isFloatUp);
    }

    final List<SimplePieInfo> data = new ArrayList<>();
    /** Slices whose description is filled with their percentage when drawn. */
    final List<SimplePieInfo> autoDesc = new ArrayList<>();
    boolean strokeMode = true;
    float startAngle = -90f;
    boolean drawText;
    float textSize = 14f;
    boolean canTouch;
    OnPieSelectListener selectListener;

    public AnimatedPieViewConfig addData(SimplePieInfo info, boolean autoDesc) {
        data.add(info);
        if (autoDesc) {
            this.autoDesc.add(info);
        }
        return this;
    }

    public AnimatedPieViewConfig strokeMode(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }

    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public AnimatedPieViewConfig selectListener(OnPieSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public AnimatedPieViewConfig drawText(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig duration(long duration) {
        return this;
    }

    public AnimatedPieViewConfig textSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public AnimatedPieViewConfig canTouch(boolean canTouch) {
        this.canTouch = canTouch;
        return this;
    }

    public AnimatedPieViewConfig focusAlphaType(int alpha) {
        return this;
    }

    public AnimatedPieViewConfig textGravity(int gravity) {
        return this;
    }
}

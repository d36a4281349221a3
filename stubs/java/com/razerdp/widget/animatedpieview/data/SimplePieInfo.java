/*
 * Stand-in for AnimatedPieView's SimplePieInfo (com.razerdp.widget.animatedpieview.data): not
 * the real library. One slice: its value (the slice is value / sum of all values of the pie),
 * its colour, and a description (null until set; the pie view sets it for slices added with
 * autoDesc).
 */
package com.razerdp.widget.animatedpieview.data;

public class SimplePieInfo {

    private final double value;
    private final int color;
    private String desc;

    public SimplePieInfo(double value, int color) {
        this.value = value;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

// Stands in for com.github.mikephil.charting.data.Entry of MPAndroidChart (not served): one value of
// a chart at a position, with optional data and icon attached.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float x;
    private final float y;
    private final Object data;
    private final Drawable icon;

    public Entry(float x, float y, Object data) {
        this(x, y, data, null);
    }

    protected Entry(float x, float y, Object data, Drawable icon) {
        this.x = x;
        this.y = y;
        this.data = data;
        this.icon = icon;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }

    public Drawable getIcon() {
        return icon;
    }
}

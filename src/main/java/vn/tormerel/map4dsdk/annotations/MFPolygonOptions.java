/*
 * Collects a polygon's outer ring, its holes, its fill and its visibility through chained setters
 * that each return the same builder. The getters hand back those values unchanged. Holes are
 * copied on the way in, so a caller's later edits to its own list do not reach the builder. The
 * getters return the builder's own lists, not copies, so changes made through them alter the
 * options. Alpha is the only value adjusted on entry.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.v4.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;

/**
 * Builder for MFPolygon. The polygon keeps these lists, which are ArrayLists because its getters
 * copy them with clone.
 */
public class MFPolygonOptions {

    private List<LatLng> points = new ArrayList<>();
    private List<List<LatLng>> holes = new ArrayList<>();
    private String fillColor = "#000000";
    private float fillAlpha = 1.0f;
    private boolean visible = true;
    /**
     * Stays at -1 unless zIndex is called, and no range is enforced on any value passed in.
     */
    private float zIndex = -1.0f;

    /**
     * Appends points to the outer ring, in order.
     */
    public MFPolygonOptions add(LatLng... points) {
        for (LatLng point : points) {
            // Points are kept by reference in call order and duplicates are not filtered, so a
            // ring that repeats its first point keeps both copies. A call with no arguments adds
            // nothing.
            this.points.add(point);
        }
        return this;
    }

    public MFPolygonOptions addHole(List<LatLng> hole) {
        // Copies the ring so the caller may reuse or change its list afterwards. A null list makes
        // the ArrayList copy constructor throw NullPointerException here.
        this.holes.add(new ArrayList<>(hole));
        return this;
    }

    public MFPolygonOptions fillColor(String color) {
        this.fillColor = color;
        return this;
    }

    /**
     * Clamped, not rejected, as for circles.
     */
    public MFPolygonOptions fillAlpha(float alpha) {
        // For example, 2f is stored as 1f and -0.2f as 0f, while 0.25f is kept as it is.
        this.fillAlpha = MathUtils.clamp(alpha, 0.0f, 1.0f);
        return this;
    }

    public MFPolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MFPolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public List<LatLng> getPoints() {
        // Returns the live list, so adding through it changes what this builder holds.
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public String getFillColor() {
        return fillColor;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public boolean isVisible() {
        return visible;
    }
}

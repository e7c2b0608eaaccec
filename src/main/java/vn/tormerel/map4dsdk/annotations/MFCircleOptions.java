/*
 * Builder for MFCircle settings: each setter returns this for chaining, and the fields start at
 * defaults, so a bare instance yields a visible circle at (0,0) with radius 0.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.v4.math.MathUtils;

import vn.tormerel.map4dsdk.maps.LatLng;

public class MFCircleOptions {

    private LatLng center = new LatLng(0,0);
    private double radius = 0;
    private String fillColor = "#000000";
    private float fillAlpha = 1.0f;
    private String strokeColor = "#00ff00";
    private float strokeWidth = 0;
    private boolean visible = true;
    /**
     * Default -1.0, lower than the 1.0 that MFMarkerOptions uses.
     */
    private float zIndex = -1.0f;

    public MFCircleOptions center(LatLng center) {
        // Stored as given, with no check.
        this.center = center;
        return this;
    }

    public MFCircleOptions radius(double radius) {
        // Zero passes here, although MFCircle.setRadius rejects it; only negative values throw.
        if (radius < 0) {
            throw new IllegalArgumentException("The radius must be zero or greater.");
        }
        this.radius = radius;
        return this;
    }

    public MFCircleOptions fillColor(String color) {
        this.fillColor = color;
        return this;
    }

    public MFCircleOptions fillAlpha(float alpha) {
        // Clamped to [0, 1], so fillAlpha(2f) stores 1.0 and fillAlpha(-1f) stores 0.0.
        this.fillAlpha = MathUtils.clamp(alpha, 0.0f, 1.0f);
        return this;
    }

    public MFCircleOptions strokeColor(String color) {
        this.strokeColor = color;
        return this;
    }

    public MFCircleOptions strokeWidth(float width) {
        // Negative widths throw; 0 is the default and is accepted.
        if (width < 0) {
            throw new IllegalArgumentException("The stroke width must be zero or greater.");
        }
        this.strokeWidth = width;
        return this;
    }

    public MFCircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MFCircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public String getFillColor() {
        return fillColor;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }
}

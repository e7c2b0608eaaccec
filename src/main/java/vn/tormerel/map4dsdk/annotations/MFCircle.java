/*
 * A circle on the map that copies center, radius, fill and stroke settings from MFCircleOptions,
 * and on each setter updates its field and forwards the new value to the delegate under its id.
 * The fill colour, fill alpha, stroke colour and visibility setters return early when the value is
 * unchanged, while setCenter, setRadius and setStrokeWidth always forward. After remove() the
 * delegate is gone and setters only change local fields.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;

import vn.tormerel.map4dsdk.maps.LatLng;

public class MFCircle extends Annotation {

    private LatLng center;
    private double radius;
    private String fillColor;
    private float fillAlpha;
    private String strokeColor;
    private float strokeWidth;
    private boolean visible;

    public MFCircle(@NonNull MFCircleOptions options, @NonNull AnnotationDelegate delegate) {
        super(delegate, options.getZIndex());
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.fillAlpha = options.getFillAlpha();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.visible = options.isVisible();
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

    public void setFillColor(@NonNull String fillColor) {
        // Plain string equality, so "#FF0000" and "#ff0000" count as different and both reach the
        // delegate.
        if (this.fillColor.equals(fillColor))
            return;
        this.fillColor = fillColor;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleFillColor(getId(), this.fillColor);
        }
    }

    public void setFillAlpha(float fillAlpha) {
        // Clamps before comparing: with fillAlpha at 1.0, setFillAlpha(1.5f) clamps to 1.0 and
        // makes no delegate call, while -0.3f becomes 0.0.
        float alpha = MathUtils.clamp(fillAlpha, 0.0f, 1.0f);
        if (Float.compare(alpha, this.fillAlpha) == 0)
            return;
        this.fillAlpha = alpha;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleFillAlpha(getId(), this.fillAlpha);
        }
    }

    public void setStrokeColor(@NonNull String strokeColor) {
        if (this.strokeColor.equals(strokeColor))
            return;
        this.strokeColor = strokeColor;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleStrokeColor(getId(), this.strokeColor);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        // Zero is allowed; a negative width throws before any state changes.
        if (strokeWidth < 0)
            throw new IllegalArgumentException("Stroke width must be greater than or equal to 0");
        this.strokeWidth = strokeWidth;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleStrokeWidth(getId(), this.strokeWidth);
        }
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible)
            return;
        this.visible = visible;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleVisible(getId(), this.visible);
        }
    }

    /**
     * No equality check; the value is forwarded as given.
     */
    public void setCenter(LatLng center) {
        this.center = center;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleCenter(getId(), this.center);
        }
    }

    public void setRadius(double radius) {
        // Stricter than MFCircleOptions.radius, which accepts 0: here 0 throws, so a circle built
        // with the default radius 0 cannot be set back to 0.
        if (radius <= 0)
            throw new IllegalArgumentException("Radius must be greater than 0");
        this.radius = radius;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setCircleRadius(getId(), this.radius);
        }
    }

    @Override
    public void remove() {
        super.remove();
    }

}

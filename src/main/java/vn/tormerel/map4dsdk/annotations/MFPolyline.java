/*
 * Keeps a map polyline's path and stroke settings, taken from an MFPolylineOptions at
 * construction, and sends each later change to the AnnotationDelegate under this annotation's id.
 * Each setter updates its local field first and calls the delegate only when one is present.
 * setAlpha, setVisible and setStyle return early on an unchanged value, so no update is sent for
 * it.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;
import vn.tormerel.map4dsdk.maps.MFPolylineStyle;

/**
 * Đường vẽ trên bản đồ
 */
public final class MFPolyline extends Annotation {
    private List<LatLng> points;
    private String color;
    private float alpha;
    private float width;
    private boolean visible;
    private boolean closed;
    private MFPolylineStyle style;

    public MFPolyline(@NonNull MFPolylineOptions options, @NonNull AnnotationDelegate delegate) {
        super(delegate, options.getZIndex());

        // Takes the options' own list object rather than a copy, so the options and this polyline
        // share one list, including the closing point appended below.
        this.points = options.getPoints();
        this.color = options.getColor();
        this.alpha = options.getAlpha();
        this.width = options.getWidth();
        this.visible = options.isVisible();
        this.closed = options.isClosed();
        this.style = options.getStyle();
        // A closed line repeats its first point at the end so the path returns to its start: A, B,
        // C becomes A, B, C, A. An empty list is left as it is.
        if (closed && !points.isEmpty()) {
            points.add(points.get(0));
        }
    }

    public List<LatLng> getPoints() {
        // Returns a copy so callers cannot change the stored path without going through setPath.
        return new ArrayList<>(this.points);
    }

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClosed() {
        return closed;
    }

    public MFPolylineStyle getStyle() {
        return style;
    }

    public int getStyleValue() {
        return this.style.getValue();
    }

    /** Xoá Polyline khỏi view */
    @Override
    public void remove() {
        super.remove();
    }

    /**
     * Thiết lập chiều rộng. Giá trị này phải lớn hơn 0.
     */
    public void setWidth(float width) {
        // Rejects zero and negative widths before any state changes, so a failed call keeps the
        // old width.
        if (width <= 0) {
            throw new IllegalArgumentException("Width must be greater than 0");
        }

        this.width = width;
        AnnotationDelegate delegate = getAnnotationDelegate();
        // With no delegate, only the local value changes and nothing is sent.
        if(delegate != null) {
            delegate.setPolylineStrokeWidth(getId(), this.width);
        }
    }

    /**
     * Thiết lập màu
     */
    public void setColor(@NonNull String color) {
        this.color = color;

        AnnotationDelegate delegate = getAnnotationDelegate();
        if(delegate != null) {
            delegate.setPolylineStrokeColor(getId(), this.color);
        }
    }

    /**
     * Thiết lập độ trong suốt. Giá trị này phải nằm trong khoảng 0 và 1.
     */
    public void setAlpha(float alpha) {
        // Clamps into 0..1 first, then compares the clamped value: with alpha already 1, a call
        // with 1.5 clamps to 1 and sends nothing.
        final float newAlpha = MathUtils.clamp(alpha, 0f, 1f);
        if (Float.compare(newAlpha, this.alpha) == 0) {
            return;
        }
        this.alpha = newAlpha;

        AnnotationDelegate delegate = getAnnotationDelegate();
        if(delegate != null) {
            delegate.setPolylineStrokeOpacity(getId(), this.alpha);
        }
    }

    /**
     * Thiết lập hiển thị
     */
    public void setVisible(boolean visible) {
        if(visible == this.visible) {
            return;
        }

        this.visible = visible;

        AnnotationDelegate delegate = getAnnotationDelegate();
        if(delegate != null) {
            delegate.setPolylineVisible(getId(), this.visible);
        }
    }

    /**
     * Thiết lập các tọa độ trên đường
     */
    public void setPath(List<LatLng> points) {
        // Stores the caller's list itself, so later edits to that list change the stored path.
        this.points = points;

        AnnotationDelegate delegate = getAnnotationDelegate();
        if(delegate != null) {
            delegate.setPolylinePath(getId(), this.points);
        }
    }

    /**
     * Thiết lập kiểu nét vẽ
     */
    public void setStyle(MFPolylineStyle style) {
        if(style == this.style) {
            return;
        }

        this.style = style;

        AnnotationDelegate delegate = getAnnotationDelegate();
        if(delegate != null) {
            delegate.setPolylineStyle(getId(), this.style);
        }
    }
}

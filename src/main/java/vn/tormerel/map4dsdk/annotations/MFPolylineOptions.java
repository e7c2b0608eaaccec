package vn.tormerel.map4dsdk.annotations;

import android.support.v4.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;
import vn.tormerel.map4dsdk.maps.MFPolylineStyle;

/**
 * Builder for MFPolyline; defaults are a black, opaque, visible, open, solid line of width 10 at
 * z-index -1.
 */
public final class MFPolylineOptions {
    private List<LatLng> points = new ArrayList<>();
    private String color = "#000000";
    private float alpha = 1f;
    private float width = 10f;
    private boolean visible = true;
    private boolean closed = false;
    private MFPolylineStyle style = MFPolylineStyle.Solid;
    private float zIndex = -1f;


    public MFPolylineOptions() {

    }

    /**
     * Thêm các tọa độ đường vẽ
     */
    public MFPolylineOptions add(LatLng... points) {
        // Points are appended in order; duplicates and nulls are kept.
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * Thêm tọa độ đường vẽ
     */
    public MFPolylineOptions add(LatLng point) {
        this.points.add(point);
        return this;
    }

    /**
     * Thiết lập màu. Mặc định là "#000000".
     */
    public MFPolylineOptions color(String color) {
        this.color = color;
        return this;
    }

    /**
     * Thiết lập độ trong suốt. Giá trị này phải nằm trong khoảng 0 và 1
     */
    public MFPolylineOptions alpha(float alpha) {
        // Clamped into 0..1, so 2.0 becomes 1.0.
        this.alpha = MathUtils.clamp(alpha, 0f, 1f);

        return this;
    }

    /**
     * Thiết lập độ rộng. Giá trị này phải lớn hơn 0. Mặc định là 10.
     */
    public MFPolylineOptions width(float width) {
        // Rejected immediately, so an invalid width never reaches the polyline.
        if (width <= 0) {
            throw new IllegalArgumentException("The value must be greater than 0");
        }
        this.width = width;
        return this;
    }

    /**
     * Thiết lập hiển thị hay ẩn
     */
    public MFPolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Thiết lập đường vẽ là hình đa giác với đường đầu và cuối nối với nhau
     */
    public MFPolylineOptions closed(boolean closed) {
        this.closed = closed;
        return this;
    }

    /**
     * Thiết lập kiểu nét vẽ.
     */
    public MFPolylineOptions style(MFPolylineStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Thiết lập z-index
     */
    public MFPolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    /**
     * Returns the live list, not a copy; MFPolyline keeps and may append to it.
     */
    public List<LatLng> getPoints() {
        return this.points;
    }

    public String getColor() {
        return this.color;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getWidth() {
        return this.width;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public MFPolylineStyle getStyle() {
        return this.style;
    }
}

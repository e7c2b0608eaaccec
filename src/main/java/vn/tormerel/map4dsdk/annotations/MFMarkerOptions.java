/*
 * Builder for MFMarker settings; each setter returns this, and the fields start at defaults that
 * the MFMarker constructor reads.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.view.View;

import vn.tormerel.map4dsdk.maps.LatLng;

public final class MFMarkerOptions {

    private LatLng position = new LatLng(0.0,0.0);
    /**
     * A null icon and iconView leave the choice to MFMarker, which then falls back to the default
     * marker.
     */
    private MFBitmapDescriptor icon = null;
    private View iconView = null;
    /**
     * Stored as double, though anchor() takes floats; the defaults are 0.5 and 1.0.
     */
    private double anchorU = 0.5, anchorV = 1.0;
    private boolean visible = true;
    private double elevation = 0.0;
    /**
     * Default 1.0; MFCircleOptions uses -1.0.
     */
    private float zIndex = 1.0f;
    private float windowAnchorU = 0.5f, windowAnchorV = 0.0f;
    /**
     * Empty rather than null, so MFMarker.setTitle and setSnippet have a value to call equals on.
     */
    private String title = "";
    private String snippet = "";

    public MFMarkerOptions position(@NonNull LatLng position) {
        this.position = position;
        return this;
    }

    public MFMarkerOptions icon(@Nullable MFBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MFMarkerOptions anchor(float u, float v) {
        // Each coordinate is clamped to [0, 1]: anchor(1.4f, -0.2f) stores 1.0 and 0.0.
        this.anchorU = MathUtils.clamp(u, 0.0f, 1.0f);
        this.anchorV = MathUtils.clamp(v, 0.0f, 1.0f);
        return this;
    }

    public MFMarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Takes precedence over icon() in MFMarker, whichever is called first.
     */
    public MFMarkerOptions iconView(View view) {
        this.iconView = view;
        return this;
    }

    public MFMarkerOptions elevation(double elevation) {
        this.elevation = elevation;
        return this;
    }

    public MFMarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MFMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MFMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Clamped like anchor(); the defaults are 0.5 and 0.0.
     */
    public MFMarkerOptions infoWindowAnchor(float u, float v) {
        this.windowAnchorU = MathUtils.clamp(u, 0.0f, 1.0f);
        this.windowAnchorV = MathUtils.clamp(v, 0.0f, 1.0f);
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MFBitmapDescriptor getIcon() {
        return icon;
    }

    public double getAnchorU() {
        return anchorU;
    }

    public double getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getIconView() {
        return iconView;
    }

    public double getElevation() {
        return elevation;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getWindowAnchorU() {
        return windowAnchorU;
    }

    public float getWindowAnchorV() {
        return windowAnchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}

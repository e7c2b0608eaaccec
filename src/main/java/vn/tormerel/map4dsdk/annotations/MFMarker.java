/*
 * A map marker that copies its settings from MFMarkerOptions, settles on one icon, and mirrors
 * later changes to the delegate keyed by its id. The constructor chooses the icon: a view rendered
 * to a bitmap first, then an explicit descriptor, then the factory's default marker. Visibility
 * controls the info window: hiding the marker hides its window, and show requests and anchor
 * updates are not sent while it is hidden. Once remove() clears the delegate, setters only update
 * fields and isInfoWindowShown reports false.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;
import android.view.View;

import vn.tormerel.map4dsdk.maps.LatLng;

public final class MFMarker extends Annotation {

    private LatLng position;
    private MFBitmapDescriptor icon;
    private View iconView;
    private double anchorU, anchorV;
    private boolean visible;
    private double elevation;
    private String title;
    private String snippet;
    private float windowAnchorU, windowAnchorV;

    /**
     * Create new Marker
     */
    public MFMarker(@NonNull MFMarkerOptions options, @NonNull AnnotationDelegate delegate) {
        super(delegate, options.getZIndex());
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.visible = options.isVisible();
        this.elevation = options.getElevation();
        this.iconView = options.getIconView();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.windowAnchorU = options.getWindowAnchorU();
        this.windowAnchorV = options.getWindowAnchorV();

        // iconView wins over icon: with both set, the given descriptor is replaced by a rendering
        // of the view, and with neither set the default marker is used, so icon is filled in
        // either way.
        if (this.iconView != null) {
            this.icon = MFBitmapDescriptorFactory.fromView(this.iconView);
        } else if (this.icon == null) {
            this.icon = MFBitmapDescriptorFactory.defaultMarker();
        }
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

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public double getElevation() {
        return elevation;
    }

    public float getWindowAnchorU() {
        return windowAnchorU;
    }

    public float getWindowAnchorV() {
        return windowAnchorV;
    }

    /**
     * Hide info window of marker
     */
    public void hideInfoWindow() {
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.hideInfoWindow(getId());
        }
    }

    /**
     * Get visible state of info window of marker
     *
     * @return boolean. return true if info window is visible.
     */
    public boolean isInfoWindowShown() {
        AnnotationDelegate delegate = getAnnotationDelegate();
        // After remove() there is no delegate, and the window counts as hidden.
        if (delegate != null) {
            return delegate.isInfoWindowShown(getId());
        }
        return false;
    }

    /**
     * Set position of marker
     *
     * @param position LatLng
     */
    public void setPosition(@NonNull LatLng position) {
        // Relies on LatLng.equals; an equal position makes no delegate call.
        if (this.position.equals(position))
            return;
        this.position = position;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setMarkerPosition(getId(), this.position);
        }
    }

    /**
     * Set snippet content of marker, use for info window
     *
     * @param snippet String.
     */
    public void setSnippet(String snippet) {
        // The field is set before the call, which passes only the id.
        if (this.snippet.equals(snippet))
            return;
        this.snippet = snippet;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setSnippet(getId());
        }
    }

    /**
     * Set title of marker, use for info window
     *
     * @param title String.
     */
    public void setTitle(String title) {
        // Same pattern as setSnippet: compare, store, then notify with the id alone.
        if (this.title.equals(title))
            return;
        this.title = title;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setTitle(getId());
        }
    }

    public void setWindowAnchor(float u, float v) {
        this.windowAnchorU = MathUtils.clamp(u, 0.0f, 1.0f);
        this.windowAnchorV = MathUtils.clamp(v, 0.0f, 1.0f);
        // The clamped anchor is stored even while the marker is hidden but is not forwarded then,
        // and setVisible(true) does not resend it; setWindowAnchor(1.2f, 0.5f) stores 1.0 and 0.5.
        if (!isVisible()) {
            return;
        }
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setWindowAnchor(getId(), this.windowAnchorU, this.windowAnchorV);
        }
    }

    /**
     * Set visible state of marker
     *
     * @param visible boolean. if true - marker is visible
     */
    public void setVisible(boolean visible) {
        if (this.visible == visible)
            return;
        this.visible = visible;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            // The info window is hidden before the marker itself, and only when hiding; showing
            // the marker again does not reopen it.
            if (!visible) {
                delegate.hideInfoWindow(getId());
            }
            delegate.setMarkerVisible(getId(), this.visible);
        }
    }

    /**
     * Set custom view as icon of marker
     *
     * @param view custom view
     */
    public void setIconView(@NonNull View view) {
        this.iconView = view;
        // The view is rendered once here; later changes to the view are not seen until setIconView
        // is called again. A view measuring zero in either dimension makes the factory throw.
        this.icon = MFBitmapDescriptorFactory.fromView(this.iconView);
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setMarkerIcon(getId(), this.icon);
        }
    }

    /**
     * Show info window of marker
     */
    public void showInfoWindow() {
        // A hidden marker never shows its window.
        if (!isVisible()) {
            return;
        }
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.showInfoWindow(getId());
        }
    }

    /**
     * Remove marker from map
     */
    @Override
    public void remove() {
        super.remove();
    }
}

/*
 * A polygon made of an outer ring of points and inner rings as holes, taking its initial state
 * from MFPolygonOptions and forwarding each change to the delegate under its id. The fill colour,
 * fill alpha and visibility setters skip unchanged values, while setPoints and setHoles always
 * forward.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;

public class MFPolygon extends Annotation {

    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private String fillColor;
    private float fillAlpha;
    private boolean visible;

    public MFPolygon(@NonNull MFPolygonOptions options, @NonNull AnnotationDelegate delegate) {
        super(delegate, options.getZIndex());
        this.points = options.getPoints();
        this.holes = options.getHoles();
        this.fillColor = options.getFillColor();
        this.fillAlpha = options.getFillAlpha();
        this.visible = options.isVisible();
    }

    public List<LatLng> getPoints() {
        // Returns a shallow copy, so callers can add or remove points without touching the stored
        // list, though the LatLng objects are shared. The cast needs the stored list to be an
        // ArrayList, and so does any list passed to setPoints.
        return (List<LatLng>) ((ArrayList<LatLng>) this.points).clone();
    }

    public List<List<LatLng>> getHoles() {
        // Copies only the outer list; the inner rings are the same list objects, so changing one
        // changes the polygon's stored hole.
        return (List<List<LatLng>>)((ArrayList<List<LatLng>>)this.holes).clone();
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

    public void setFillColor(@NonNull String fillColor) {
        if (this.fillColor.equals(fillColor))
            return;
        this.fillColor = fillColor;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setPolygonFillColor(getId(), this.fillColor);
        }
    }

    public void setFillAlpha(float fillAlpha) {
        // Clamped before comparing: setFillAlpha(7f) with alpha already at 1.0 sends nothing.
        float alpha = MathUtils.clamp(fillAlpha, 0.0f, 1.0f);
        if (Float.compare(alpha, this.fillAlpha) == 0)
            return;
        this.fillAlpha = alpha;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setPolygonFillAlpha(getId(), this.fillAlpha);
        }
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible)
            return;
        this.visible = visible;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setPolygonVisible(getId(), this.visible);
        }
    }

    public void setPoints(List<LatLng> points) {
        // Keeps the caller's list itself, not a copy, so later edits to that list change the
        // stored points without telling the delegate.
        this.points = points;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setPolygonPoints(getId(), this.points);
        }
    }

    public void setHoles(List<List<LatLng>> holes) {
        this.holes = holes;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setPolygonHoles(getId(), this.holes);
        }
    }

    @Override
    public void remove() {
        super.remove();
    }
}

/*
 * Defines the calls through which markers, polylines, polygons and circles report each property
 * change to whoever draws them, each one keyed by the annotation's id. New values arrive as
 * arguments, apart from setTitle and setSnippet, which get only the id.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;

import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;
import vn.tormerel.map4dsdk.maps.MFPolylineStyle;

public interface AnnotationDelegate {

    void setZIndex(long id, float zIndex);

    void hideInfoWindow(long id);

    boolean isInfoWindowShown(long id);

    void setMarkerVisible(long id, boolean visible);

    void setMarkerPosition(long id, @NonNull LatLng position);

    void setMarkerIcon(long id, @NonNull MFBitmapDescriptor icon);

    void showInfoWindow(long id);

    void setWindowAnchor(long id, float windowAnchorU, float windowAnchorV);

    /**
     * Carries no text; the new title is held in the marker's own field, set just before this call.
     */
    void setTitle(long id);

    void setSnippet(long id);

    void setPolylineStrokeOpacity(long id, float strokeOpacity);

    void setPolylineStrokeColor(long id, @NonNull String strokeColor);

    void setPolylineStrokeWidth(long id, float strokeWidth);

    void setPolylineVisible(long id, boolean visible);

    void setPolylinePath(long id, List<LatLng> path);

    void setPolylineStyle(long id, MFPolylineStyle style);

    void setPolygonVisible(long id, boolean visible);

    /**
     * Colours are passed as strings, such as the "#000000" default in MFCircleOptions.
     */
    void setPolygonFillColor(long id, @NonNull String fillColor);

    void setPolygonFillAlpha(long id, float fillAlpha);

    void setPolygonPoints(long id, List<LatLng> points);

    void setPolygonHoles(long id, List<List<LatLng>> holes);

    /**
     * Called from Annotation.remove() only while it still has a delegate; the annotation then
     * drops the delegate and resets its id to -1.
     */
    void removeAnnotation(long id);

    void setCircleVisible(long id, boolean visible);

    void setCircleFillColor(long id, @NonNull String fillColor);

    void setCircleFillAlpha(long id, float fillAlpha);

    void setCircleStrokeColor(long id, @NonNull String strokeColor);

    void setCircleStrokeWidth(long id, float strokeWidth);

    void setCircleRadius(long id, double radius);

    void setCircleCenter(long id, LatLng center);
}

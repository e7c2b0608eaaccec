/*
 * Forwards every AnnotationDelegate call for markers, polylines, polygons and circles to one
 * AnnotationManager, passing the id and values through unchanged. The manager does the validation:
 * it drops calls for an id of -1 or an id it has not registered, so this class adds no checks of
 * its own. Title and snippet changes carry no value here; both only ask the manager to rebuild the
 * open info window from the marker's current text.
 */
package vn.tormerel.map4dsdk.maps;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.util.List;

import vn.tormerel.map4dsdk.annotations.AnnotationDelegate;
import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptor;

class AnnotationDelegateImpl implements AnnotationDelegate {

  /**
   * Set once in the constructor; every method here reads only this reference.
   */
  private AnnotationManager annotationManager;

  AnnotationDelegateImpl(@NonNull AnnotationManager annotationManager) {
    this.annotationManager = annotationManager;
  }

  @Override
  public void hideInfoWindow(long markerId) {
    annotationManager.hideInfoWindow(markerId);
  }

  @Override
  public boolean isInfoWindowShown(long markerId) {
    return annotationManager.isInfoWindowShown(markerId);
  }

  @Override
  public void setMarkerVisible(long id, boolean visible) {
    annotationManager.setMarkerVisible(id, visible);
  }

  @Override
  public void setZIndex(long id, float zIndex) {
    annotationManager.setZIndex(id, zIndex);
  }

  @Override
  public void setMarkerPosition(long id, @NonNull LatLng position) {
    annotationManager.setMarkerPosition(id, position);
  }

  /**
   * The descriptor is handed to setMarkerIconView as is; nothing is rendered in this class.
   */
  @Override
  public void setMarkerIcon(long id, @NonNull MFBitmapDescriptor icon) {
    annotationManager.setMarkerIconView(id, icon);
  }

  @Override
  public void showInfoWindow(long id) {
    annotationManager.showInfoWindow(id);
  }

  @Override
  public void setWindowAnchor(long id, float windowAnchorU, float windowAnchorV) {
    annotationManager.setWindowAnchor(id, windowAnchorU, windowAnchorV);
  }

  /**
   * The new text is not passed on: updateInfoWindowView re-reads the marker's title and snippet
   * and only redraws a window that is currently shown, so the marker must already hold the new
   * title when this runs.
   */
  @Override
  public void setTitle(long markerId) {
    annotationManager.updateInfoWindowView(markerId);
  }

  /**
   * Same path as setTitle: the snippet is re-read from the marker, and a hidden window is left
   * untouched.
   */
  @Override
  public void setSnippet(long markerId) {
    annotationManager.updateInfoWindowView(markerId);
  }

  /**
   * The polyline, polygon and circle methods are marked for the UI thread; the marker methods
   * above carry no such annotation.
   */
  @UiThread
  @Override
  public void setPolylineVisible(long id, boolean visible) {
    annotationManager.setPolylineVisible(id, visible);
  }

  @UiThread
  @Override
  public void setPolylineStrokeWidth(long id, float width) {
    annotationManager.setPolylineStrokeWidth(id, width);
  }

  @UiThread
  @Override
  public void setPolylineStrokeColor(long id, String color) {
    annotationManager.setPolylineStrokeColor(id, color);
  }

  @UiThread
  @Override
  public void setPolylineStrokeOpacity(long id, float opacity) {
    annotationManager.setPolylineStrokeOpacity(id, opacity);
  }

  @UiThread
  @Override
  public void setPolylinePath(long id, List<LatLng> path) {
    annotationManager.setPolylinePath(id, path);
  }

  @UiThread
  @Override
  public void setPolylineStyle(long id, MFPolylineStyle style) {
    annotationManager.setPolylineStyle(id, style);
  }

  @UiThread
  @Override
  public void setPolygonVisible(long id, boolean visible) {
    annotationManager.setPolygonVisible(id, visible);
  }

  @UiThread
  @Override
  public void setPolygonFillColor(long id, @NonNull String fillColor) {
    annotationManager.setPolygonFillColor(id, fillColor);
  }

  /**
   * The alpha reaches the native layer as the polygon's fill opacity.
   */
  @UiThread
  @Override
  public void setPolygonFillAlpha(long id, float fillAlpha) {
    annotationManager.setPolygonFillAlpha(id, fillAlpha);
  }

  @UiThread
  @Override
  public void setPolygonPoints(long id, List<LatLng> points) {
    annotationManager.setPolygonPoints(id, points);
  }

  @UiThread
  @Override
  public void setPolygonHoles(long id, List<List<LatLng>> holes) {
    annotationManager.setPolygonHoles(id, holes);
  }

  @UiThread
  @Override
  public void setCircleVisible(long id, boolean visible) {
    annotationManager.setCircleVisible(id, visible);
  }

  @UiThread
  @Override
  public void setCircleFillColor(long id, @NonNull String fillColor) {
    annotationManager.setCircleFillColor(id, fillColor);
  }

  /**
   * The alpha reaches the native layer as the circle's fill opacity.
   */
  @UiThread
  @Override
  public void setCircleFillAlpha(long id, float fillAlpha) {
    annotationManager.setCircleFillAlpha(id, fillAlpha);
  }

  @UiThread
  @Override
  public void setCircleStrokeColor(long id, @NonNull String strokeColor) {
    annotationManager.setCircleStrokeColor(id, strokeColor);
  }

  @UiThread
  @Override
  public void setCircleStrokeWidth(long id, float strokeWidth) {
    annotationManager.setCircleStrokeWidth(id, strokeWidth);
  }

  @UiThread
  @Override
  public void setCircleRadius(long id, double radius) {
    annotationManager.setCircleRadius(id, radius);
  }

  @UiThread
  @Override
  public void setCircleCenter(long id, LatLng center) {
    annotationManager.setCircleCenter(id, center);
  }

  /**
   * The manager ignores -1 and unregistered ids, so removing the same id twice does nothing the
   * second time.
   */
  @UiThread
  @Override
  public void removeAnnotation(long id) {
    annotationManager.removeAnnotation(id);
  }
}

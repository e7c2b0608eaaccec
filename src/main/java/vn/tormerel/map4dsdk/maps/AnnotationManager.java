/*
 * Keeps a registry of markers, polylines, polygons and circles keyed by annotation id and mirrors
 * changes into MapNative. Each add call first creates the native object and then registers it;
 * each per-id setter and removeAnnotation first checks that the id is not -1 and is registered, so
 * stale ids are silently dropped. Info-window state lives in one InfoWindowManager that remembers
 * a single selected marker: showing a window deselects the previous one, and the window's view is
 * turned into a bitmap descriptor before the native map gets it. Map taps arrive through
 * isAnnotationsHit, which routes the hit to the matching click listener or to default marker
 * selection.
 */
package vn.tormerel.map4dsdk.maps;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import java.util.List;

import vn.tormerel.map4dsdk.annotations.Annotation;
import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptor;
import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptorFactory;
import vn.tormerel.map4dsdk.annotations.MFCircle;
import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFPolygon;
import vn.tormerel.map4dsdk.annotations.MFPolyline;

/**
 * Responsible for managing annotations lifecycles and interactions with the map.
 */
class AnnotationManager {

  /**
   * Native map binding that receives all add, update and removal calls made here.
   */
  private final MapNative mapNative;
  /**
   * Live annotations keyed by id; the membership check in each setter and in removeAnnotation
   * consults this array, so an annotation must be added before it can be updated.
   */
  private final LongSparseArray<Annotation> annotations;

  /**
   * Holds the single selected marker id and builds info window views for this manager.
   */
  private final InfoWindowManager infoWindowManager = new InfoWindowManager();

  /**
   * Id of the my-location marker that removeAnnotations spares; -1 until setLocationMarkerId runs.
   */
  private long locationMarkerId = -1;

  /**
   * Click listeners, each nullable; isAnnotationsHit treats null as unset and falls back to
   * default handling.
   */
  private Map4D.OnMarkerClickListener onMarkerClickListener;
  private Map4D.OnMyLocationClickListener onMyLocationClickListener;
  private Map4D.OnPolylineClickListener onPolylineClickListener;
  private Map4D.OnPolygonClickListener onPolygonClickListener;
  private Map4D.OnCircleClickListener onCircleClickListener;

  AnnotationManager(MapNative mapNative) {
    this.mapNative = mapNative;
    this.annotations = new LongSparseArray<>();
  }

  /**
   * The native object is created before the marker is registered; LongSparseArray.append is
   * cheapest when ids arrive in increasing order and otherwise inserts in sorted position.
   */
  void addMarker(MFMarker marker) {
    mapNative.addMarker(marker);
    annotations.append(marker.getId(), marker);
  }

  /**
   * Delegates to removeAnnotations, so the location marker survives a clear.
   */
  void clear() {
    removeAnnotations();
  }

  /**
   * Only markers have info windows; unregistered ids and other annotation types return without a
   * native call.
   */
  void hideInfoWindow(long markerId) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    } else {
      Annotation selectedAnnotation = annotations.get(markerId);

      if (selectedAnnotation instanceof MFMarker) {
        mapNative.hideInfoWindow(markerId);
        // Clearing the selection keeps isInfoWindowShown in step with the native state. Another
        // marker's open window stays selected.
        if (infoWindowManager.getSelectedMarkerId() == markerId) {
          infoWindowManager.removeSelectedMarkerId();
        }
      } else {
        return;
      }
    }
  }

  /**
   * True only for a registered marker whose id InfoWindowManager holds as selected; for example,
   * after showInfoWindow(7) and then showInfoWindow(9) with a view for 9, the selection is 9 and
   * marker 7 reports false.
   */
  boolean isInfoWindowShown(long markerId) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return false;
    } else {
      Annotation selectedAnnotation = annotations.get(markerId);

      if (selectedAnnotation instanceof MFMarker) {
        return infoWindowManager.isInfoWindowShown(markerId);
      } else {
        return false;
      }
    }
  }

  /**
   * Sets a custom info window adapter, used for creating custom info windows.
   *
   * @param infoWindowAdapter The info window adapter to use for custom info windows or null to use
   * the default.
   */
  void setInfoWindowAdapter(Map4D.InfoWindowAdapter infoWindowAdapter) {
    infoWindowManager.setInfoWindowAdapter(infoWindowAdapter);
  }

  /**
   * Sets a callback that's invoked when the a marker has been clicked.
   *
   * @param listener The callback that's invoked when this marker has been tapped. To unset, use
   * null.
   */
  void setOnMarkerClickListener(@Nullable Map4D.OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  /**
   * Sets a callback that's invoked when the my location has been clicked.
   *
   * @param listener The callback that's invoked when this marker has been tapped. To unset, use
   * null.
   */
  void setOnMyLocationClickListener(@Nullable Map4D.OnMyLocationClickListener listener) {
    onMyLocationClickListener = listener;
  }

  void setOnPolylineClickListener(@Nullable Map4D.OnPolylineClickListener listener) {
    onPolylineClickListener = listener;
  }


  void setOnPolygonClickListener(@Nullable Map4D.OnPolygonClickListener listener) {
    onPolygonClickListener = listener;
  }

  void setOnCircleClickListener(@Nullable Map4D.OnCircleClickListener listener) {
    onCircleClickListener = listener;
  }

  /**
   * The per-id setters below share one guard: -1 or an unregistered id returns quietly, so updates
   * after removal are no-ops.
   */
  void setMarkerVisible(long markerId, boolean visible) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    }
    mapNative.setMarkerVisible(markerId, visible);
  }

  /**
   * Applies to any annotation type, not only markers, since the guard checks registration alone.
   */
  void setZIndex(long id, float zIndex) {
    if (id == -1 || annotations.indexOfKey(id) < 0) {
      return;
    }
    mapNative.setAnnotationZIndex(id, zIndex);
  }

  void setMarkerPosition(long markerId, LatLng position) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    }
    mapNative.setMarkerPosition(markerId, position);
  }

  /**
   * Only removeAnnotations reads this field; isAnnotationsHit compares against the marker it is
   * given instead.
   */
  void setLocationMarkerId(long locationMarkerId) {
    this.locationMarkerId = locationMarkerId;
  }

  void setMarkerIconView(long markerId, MFBitmapDescriptor icon) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    }
    mapNative.setMarkerIconView(markerId, icon);
  }

  void setWindowAnchor(long markerId, float windowAnchorU, float windowAnchorV) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    }
    mapNative.setWindowAnchor(markerId, windowAnchorU, windowAnchorV);
  }

  /**
   * Refreshes an open window after a title or snippet change; a hidden window, a non-marker, or a
   * marker whose view comes back null leaves the native window as it was.
   */
  void updateInfoWindowView(long markerId) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    } else {
      if (!isInfoWindowShown(markerId)) {
        return;
      }

      Annotation annotation = annotations.get(markerId);
      if (annotation instanceof MFMarker) {
        MFMarker marker = (MFMarker) annotation;

        final View view = infoWindowManager.getInfoWindowView(marker);
        if (view != null) {
          updateInfoWindowIcon(markerId, view);
        }
      }
    }
  }

  /**
   * Converts the view through MFBitmapDescriptorFactory.fromView and replaces the icon of the open
   * native window; no registration check is made here, so callers pass a known marker id.
   */
  void updateInfoWindowIcon(long markerId, final View view) {
    final MFBitmapDescriptor infoWindowIcon = MFBitmapDescriptorFactory.fromView(view);
    mapNative.updateInfoWindowIcon(markerId, infoWindowIcon);
  }

  /**
   * The marker is recorded as selected only after the native show call, so isInfoWindowShown turns
   * true once the window has been handed to the map.
   */
  void showInfoWindow(long markerId, final View view, float windowAnchorU,
                      float windowAnchorV) {
    final MFBitmapDescriptor infoWindowIcon = MFBitmapDescriptorFactory.fromView(view);

    mapNative.showInfoWindow(markerId, infoWindowIcon, windowAnchorU, windowAnchorV);
    infoWindowManager.setSelectedMarkerId(markerId);
  }

  /**
   * An already open window returns early, so no duplicate native window is created; otherwise the
   * previous selection is hidden before the new view is built. If the view is null (no adapter
   * view and an empty title and snippet), nothing is shown, yet the previous window has still been
   * closed.
   */
  void showInfoWindow(long markerId) {
    if (markerId == -1 || annotations.indexOfKey(markerId) < 0) {
      return;
    } else {
      Annotation annotation = annotations.get(markerId);
      if (annotation instanceof MFMarker) {
        MFMarker marker = (MFMarker) annotation;

        if (isInfoWindowShown(markerId)) {
          return;
        }

        deselectMarker();

        float u = marker.getWindowAnchorU();
        float v = marker.getWindowAnchorV();
        final View view = infoWindowManager.getInfoWindowView(marker);
        if (view != null) {
          showInfoWindow(markerId, view, u, v);
        } else {
          return;
        }
      }
    }
  }

  /**
   * Tapping a marker whose window is already open leaves it as it is instead of reopening it.
   */
  void selectMarker(@NonNull MFMarker marker) {
    if (isInfoWindowShown(marker.getId())) {
      return;
    }

    marker.showInfoWindow();
  }

  /**
   * A negative selected id means no window is open; a selected id that is unregistered or not a
   * marker is left alone.
   */
  void deselectMarker() {
    long selectedMarkerId = infoWindowManager.getSelectedMarkerId();
    if (selectedMarkerId < 0) {
      return;
    } else {
      Annotation annotation = annotations.get(selectedMarkerId);
      if (annotation instanceof MFMarker) {
        MFMarker marker = (MFMarker) annotation;
        if (marker.isInfoWindowShown()) {
          marker.hideInfoWindow();
        }
      }
    }
  }

  /**
   * Polylines, polygons and circles register the same way as markers: native object first, then
   * the id map.
   */
  void addPolyline(MFPolyline polyline) {
    mapNative.addPolyline(polyline);
    annotations.append(polyline.getId(), polyline);
  }

  void addPolygon(MFPolygon polygon) {
    mapNative.addPolygon(polygon);
    annotations.append(polygon.getId(), polygon);
  }

  void addCircle(MFCircle circle) {
    mapNative.addCircle(circle);
    annotations.append(circle.getId(), circle);
  }

  void setPolylineVisible(long polylineId, boolean visible) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylineVisible(polylineId, visible);
  }

  void setPolylineStrokeWidth(long polylineId, float width) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylineStrokeWidth(polylineId, width);
  }

  void setPolylineStrokeColor(long polylineId, String color) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylineStrokeColor(polylineId, color);
  }

  void setPolylineStrokeOpacity(long polylineId, float opacity) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylineStrokeOpacity(polylineId, opacity);
  }

  void setPolylinePath(long polylineId, List<LatLng> path) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylinePath(polylineId, path);
  }

  void setPolylineStyle(long polylineId, MFPolylineStyle style) {
    if (polylineId == -1 || annotations.indexOfKey(polylineId) < 0) {
      return;
    }
    mapNative.setPolylineStyle(polylineId, style);
  }

  /**
   * Polygon and circle setters are public, unlike the marker and polyline setters, but keep the
   * same guard.
   */
  public void setPolygonVisible(long polygonId, boolean visible) {
    if (polygonId == -1 || annotations.indexOfKey(polygonId) < 0) {
      return;
    }
    mapNative.setPolygonVisible(polygonId, visible);
  }

  public void setPolygonFillColor(long polygonId, String fillColor) {
    if (polygonId == -1 || annotations.indexOfKey(polygonId) < 0) {
      return;
    }
    mapNative.setPolygonFillColor(polygonId, fillColor);
  }

  /**
   * The alpha parameter is forwarded as native fill opacity.
   */
  public void setPolygonFillAlpha(long polygonId, float opacity) {
    if (polygonId == -1 || annotations.indexOfKey(polygonId) < 0) {
      return;
    }
    mapNative.setPolygonFillOpacity(polygonId, opacity);
  }

  public void setPolygonPoints(long polygonId, List<LatLng> points) {
    if (polygonId == -1 || annotations.indexOfKey(polygonId) < 0) {
      return;
    }
    mapNative.setPolygonPoints(polygonId, points);
  }

  public void setPolygonHoles(long polygonId, List<List<LatLng>> holes) {
    if (polygonId == -1 || annotations.indexOfKey(polygonId) < 0) {
      return;
    }
    mapNative.setPolygonHoles(polygonId, holes);
  }

  public void setCircleRadius(long circleId, double radius) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleRadius(circleId, radius);
  }

  public void setCircleVisible(long circleId, boolean visible) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleVisible(circleId, visible);
  }

  public void setCircleFillColor(long circleId, String fillColor) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleFillColor(circleId, fillColor);
  }

  public void setCircleFillAlpha(long circleId, float fillAlpha) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleFillOpacity(circleId, fillAlpha);
  }

  public void setCircleStrokeColor(long circleId, String strokeColor) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleStrokeColor(circleId, strokeColor);
  }

  public void setCircleStrokeWidth(long circleId, float strokeWidth) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleStrokeWidth(circleId, strokeWidth);
  }

  public void setCircleCenter(long circleId, LatLng center) {
    if (circleId == -1 || annotations.indexOfKey(circleId) < 0) {
      return;
    }
    mapNative.setCircleCenter(circleId, center);
  }

  /**
   * Removes all annotations except the location marker from the map.
   */
  void removeAnnotations() {
    // Closing the selected window first also clears the stored selection when it belongs to a
    // registered marker.
    long selectedMarkerId = infoWindowManager.getSelectedMarkerId();
    if (selectedMarkerId != -1) {
      hideInfoWindow(selectedMarkerId);
    }

    // Keys are copied into an array before any remove() call, so the loop never walks a sparse
    // array whose indices may shift as entries go.
    int count = annotations.size();
    long[] ids = new long[count];
    for (int i = 0; i < count; i++) {
      ids[i] = annotations.keyAt(i);
    }

    for (int i = 0; i < count; i++) {
      // The location marker is skipped; every other annotation is removed through its own
      // remove().
      if (ids[i] != locationMarkerId) {
        Annotation extraAnnotation = annotations.get(ids[i]);
        extraAnnotation.remove();
      }
    }
  }

  /**
   * Native removal comes before the id is dropped; the info window selection is not touched here.
   */
  void removeAnnotation(long id) {
    if (id == -1 || annotations.indexOfKey(id) < 0) {
      return;
    } else {
      mapNative.removeAnnotation(id);
      annotations.remove(id);
    }
  }

  /**
   * Dispatches a tap on the map to the annotation that was hit, if any.
   *
   * @param buildingAndAnnotationsQueryResult The result of querying the tapped point
   * @return true if a click listener consumed the tap
   */
  boolean isAnnotationsHit(@NonNull QueryResult buildingAndAnnotationsQueryResult,
                           MFMarker myLocationMarker) {
    // A negative id means the tap hit no annotation: any open window is closed and false is
    // returned.
    long annotationId = buildingAndAnnotationsQueryResult.getAnnotationId();
    if (annotationId < 0) {
      deselectMarker();
      return false;
    } else {
      Annotation annotation = annotations.get(annotationId);
      // For an ordinary marker with a listener, the tap counts as consumed even when the listener
      // returns false; false only adds the default selection. Example: the listener returns false
      // for marker 5, marker 5's window opens, and the result is still true. Without a listener
      // the marker is selected and false is returned.
      if (annotation instanceof MFMarker) {
        // myLocationMarker must be non-null whenever a marker is hit, since its id is read here;
        // this local shadows the stored locationMarkerId field.
        long locationMarkerId = myLocationMarker.getId();
        if (annotationId != locationMarkerId) {
          if (onMarkerClickListener != null) {
            if (!onMarkerClickListener.onMarkerClick((MFMarker) annotation)) {
              selectMarker((MFMarker) annotation);
            }
            return true;
          } else {
            selectMarker((MFMarker) annotation);
            return false;
          }
        } else {
          if (onMyLocationClickListener != null) {
            deselectMarker();

            // The Location carries only the marker's latitude and longitude; other fields such as
            // accuracy stay unset.
            final Location location = new Location("My location");
            location.setLatitude(myLocationMarker.getPosition().getLatitude());
            location.setLongitude(myLocationMarker.getPosition().getLongitude());

            onMyLocationClickListener.onMyLocationClick(location);
            return true;
          } else {
            return false;
          }
        }
      } else {
        // For shapes, any shape listener being set closes the open marker window even when the
        // hit's own type has no listener; for example, a polygon hit with only a circle listener
        // set closes the window and returns false. An id missing from annotations yields null and
        // takes the same false path.
        if (onPolylineClickListener != null
            || onPolygonClickListener != null
            || onCircleClickListener != null) {
          deselectMarker();

          if (annotation instanceof MFPolyline && onPolylineClickListener != null) {
            onPolylineClickListener.onPolylineClick((MFPolyline) annotation);
            return true;
          }
          else if (annotation instanceof MFPolygon && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick((MFPolygon) annotation);
            return true;
          }
          else if (annotation instanceof MFCircle && onCircleClickListener != null) {
            onCircleClickListener.onCircleClick((MFCircle) annotation);
            return true;
          }
          else {
            return false;
          }
        }
        else {
          return false;
        }
      }
    }
  }
}

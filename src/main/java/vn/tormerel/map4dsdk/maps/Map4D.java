/*
 * Public facade over one native map. Camera, mode, place, projection and tile-area calls go
 * straight to MapNative. Annotations are built around one shared delegate and registered through
 * the AnnotationManager. The constructor adds a hidden marker and gives its id to the manager,
 * which keeps it through clear and receives it again with each tap. Location updates from the
 * platform move that marker and show it. Taps arrive from MFMapView, are widened to a small square
 * in pixels, queried natively, and then judged by the manager.
 */
package vn.tormerel.map4dsdk.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.Date;
import java.util.List;

import vn.tormerel.map4dsdk.annotations.MFCircle;
import vn.tormerel.map4dsdk.annotations.MFCircleOptions;
import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFMarkerOptions;
import vn.tormerel.map4dsdk.annotations.MFPolygon;
import vn.tormerel.map4dsdk.annotations.MFPolygonOptions;
import vn.tormerel.map4dsdk.annotations.MFPolyline;
import vn.tormerel.map4dsdk.annotations.MFPolylineOptions;
import vn.tormerel.map4dsdk.annotations.TileAreaDelegate;
import vn.tormerel.map4dsdk.camera.MFCameraPosition;
import vn.tormerel.map4dsdk.camera.MFCameraUpdate;

/**
 * The map shown by an MFMapView. Calls are forwarded to the native map and, for annotations,
 * through the AnnotationManager, which keeps them in step with it.
 */
public class Map4D implements TileAreaDelegate {

  /**
   * Half the side, in dp, of the square around a tap that is queried for annotations.
   */
  private static final float TAP_AREA_HALF_SIDE = 10;

  private final MapNative mapNative;
  private final AnnotationManager annotationManager;
  /**
   * A single delegate, built on the same manager, is handed to every annotation this map creates.
   */
  private final AnnotationDelegateImpl annotationDelegate;

  /**
   * Added hidden when the map is built; clear keeps it.
   */
  private final MFMarker myLocationMarker;

  /**
   * Called for each platform location update, and also directly from setMyLocationEnabled with the
   * last known location. Each call moves the marker and then makes it visible.
   */
  private final LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(@NonNull Location location) {
      myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
      myLocationMarker.setVisible(true);
    }
  };

  Map4D(@NonNull MapNative mapNative) {
    this.mapNative = mapNative;
    this.annotationManager = new AnnotationManager(mapNative);
    this.annotationDelegate = new AnnotationDelegateImpl(annotationManager);
    // Added through the ordinary addMarker path, so the manager registers it like any other marker
    // before its id is read on the next line.
    this.myLocationMarker = addMarker(new MFMarkerOptions().visible(false));
    // Passes the id the marker holds now that it has been added.
    annotationManager.setLocationMarkerId(myLocationMarker.getId());
  }

  public interface InfoWindowAdapter {
    /**
     * The whole info window, or null to use getInfoContents.
     */
    @Nullable
    View getInfoWindow(@NonNull MFMarker marker);

    /**
     * The contents to show inside the default frame, or null to show the title and snippet.
     */
    @Nullable
    View getInfoContents(@NonNull MFMarker marker);
  }

  public interface OnMarkerClickListener {
    /**
     * @return true if the listener consumed the click, so no info window is opened
     */
    boolean onMarkerClick(@NonNull MFMarker marker);
  }

  public interface OnMyLocationClickListener {
    void onMyLocationClick(@NonNull Location location);
  }

  public interface OnPolylineClickListener {
    void onPolylineClick(@NonNull MFPolyline polyline);
  }

  public interface OnPolygonClickListener {
    void onPolygonClick(@NonNull MFPolygon polygon);
  }

  public interface OnCircleClickListener {
    void onCircleClick(@NonNull MFCircle circle);
  }

  public interface OnCameraMoveStartedListener {
    void onCameraMoveStarted(int reason);
  }

  public interface OnCameraMoveListener {
    void onCameraMove();
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMapModeChangeListener {
    void onMapModeChange(boolean is3DMode);
  }

  // Camera
  public MFCameraPosition getCameraPosition() {
    return mapNative.getCameraPosition();
  }

  /**
   * The padding is passed unchanged to the native map, which computes the fitting camera.
   */
  public MFCameraPosition getCameraPositionForLatLngBounds(@NonNull LatLngBounds latLngBounds,
                                                           int padding) {
    return mapNative.getCameraPositionForLatLngBounds(latLngBounds, padding);
  }

  public void moveCamera(@NonNull MFCameraUpdate cameraUpdate) {
    // The update computes its target from this map. A null result leaves the camera untouched.
    MFCameraPosition cameraPosition = cameraUpdate.getCameraPosition(this);
    if (cameraPosition != null) {
      // Jumps straight to the position, whereas animateCamera hands the same computed position to
      // flyTo.
      mapNative.moveTo(cameraPosition);
    }
  }

  public void animateCamera(@NonNull MFCameraUpdate cameraUpdate) {
    MFCameraPosition cameraPosition = cameraUpdate.getCameraPosition(this);
    if (cameraPosition != null) {
      mapNative.flyTo(cameraPosition);
    }
  }

  public void setMinZoomPreference(double minZoom) {
    mapNative.setMinZoomPreference(minZoom);
  }

  public void setMaxZoomPreference(double maxZoom) {
    mapNative.setMaxZoomPreference(maxZoom);
  }

  public void setMaxNativeZoom(double maxNativeZoom) {
    mapNative.setMaxNativeZoom(maxNativeZoom);
  }

  public void setBearing(float bearing, float duration) {
    mapNative.setBearing(bearing, duration);
  }

  public void setTilt(float tilt) {
    mapNative.setTilt(tilt);
  }

  // Annotations
  public MFMarker addMarker(@NonNull MFMarkerOptions options) {
    // The annotation gets the delegate first and is then registered. After registration its getId
    // gives the engine id, and once it is removed that id is -1.
    MFMarker marker = new MFMarker(options, annotationDelegate);
    annotationManager.addMarker(marker);
    return marker;
  }

  public MFPolyline addPolyline(@NonNull MFPolylineOptions options) {
    MFPolyline polyline = new MFPolyline(options, annotationDelegate);
    annotationManager.addPolyline(polyline);
    return polyline;
  }

  public MFPolygon addPolygon(@NonNull MFPolygonOptions options) {
    MFPolygon polygon = new MFPolygon(options, annotationDelegate);
    annotationManager.addPolygon(polygon);
    return polygon;
  }

  public MFCircle addCircle(@NonNull MFCircleOptions options) {
    MFCircle circle = new MFCircle(options, annotationDelegate);
    annotationManager.addCircle(circle);
    return circle;
  }

  /**
   * Removes every annotation but the location marker.
   */
  public void clear() {
    annotationManager.clear();
  }

  public void setInfoWindowAdapter(@Nullable InfoWindowAdapter infoWindowAdapter) {
    annotationManager.setInfoWindowAdapter(infoWindowAdapter);
  }

  // Listeners
  public void setOnMarkerClickListener(@Nullable OnMarkerClickListener listener) {
    annotationManager.setOnMarkerClickListener(listener);
  }

  public void setOnMyLocationClickListener(@Nullable OnMyLocationClickListener listener) {
    annotationManager.setOnMyLocationClickListener(listener);
  }

  public void setOnPolylineClickListener(@Nullable OnPolylineClickListener listener) {
    annotationManager.setOnPolylineClickListener(listener);
  }

  public void setOnPolygonClickListener(@Nullable OnPolygonClickListener listener) {
    annotationManager.setOnPolygonClickListener(listener);
  }

  public void setOnCircleClickListener(@Nullable OnCircleClickListener listener) {
    annotationManager.setOnCircleClickListener(listener);
  }

  public void setOnCameraMoveStartedListener(@Nullable OnCameraMoveStartedListener listener) {
    mapNative.setOnCameraMoveStartedListener(listener);
  }

  public void setOnCameraMoveListener(@Nullable OnCameraMoveListener listener) {
    mapNative.setOnCameraMoveListener(listener);
  }

  public void setOnCameraIdleListener(@Nullable OnCameraIdleListener listener) {
    mapNative.setOnCameraIdleListener(listener);
  }

  public void setOnMapModeChangeListener(@Nullable OnMapModeChangeListener listener) {
    mapNative.setOnMapModeChange(listener);
  }

  // Modes and places
  public void enable3DMode(boolean isEnable) {
    mapNative.enable3DMode(isEnable);
  }

  public boolean is3DMode() {
    return mapNative.is3DMode();
  }

  public void setSwitchMode(@NonNull MFSwitchMode mode) {
    mapNative.setSwitchMode(mode);
  }

  public void setTime(Date date) {
    mapNative.setTime(date);
  }

  public void setWaterEffectEnabled(boolean enabled) {
    mapNative.setWaterEffectEnabled(enabled);
  }

  public void setPlacesEnabled(boolean enabled) {
    mapNative.setPlacesEnabled(enabled);
  }

  public boolean isPlacesEnabled() {
    return mapNative.isPlacesEnabled();
  }

  public void setSelectedPlace(String placeId) {
    mapNative.setSelectedPlace(placeId);
  }

  public String getSelectedPlace() {
    return mapNative.getSelectedPlace();
  }

  public void setFilterPlaces(List<String> typeFilter) {
    mapNative.setFilterPlaces(typeFilter);
  }

  public List<String> getFilterPlaces() {
    return mapNative.getFilterPlaces();
  }

  // Projection
  public Point latLngToScreenCoordinate(LatLng latLng) {
    return mapNative.latLngToScreenCoordinate(latLng);
  }

  public Point latLngToScreenCoordinate(LatLng latLng, double height) {
    return mapNative.latLngToScreenCoordinate(latLng, height);
  }

  public Point latLngToScreenCoordinate(LatLng latLng, MFCameraPosition cameraPosition) {
    return mapNative.latLngToScreenCoordinate(latLng, cameraPosition);
  }

  public Point latLngToScreenCoordinate(LatLng latLng, MFCameraPosition cameraPosition,
                                        double height, boolean isNormalize) {
    return mapNative.latLngToScreenCoordinate(latLng, cameraPosition, height, isNormalize);
  }

  public LatLng screenCoordinateToLatLng(Point point) {
    return mapNative.screenCoordinateToLatLng(point);
  }

  public LatLng screenCoordinateToLatLng(Point point, double height) {
    return mapNative.screenCoordinateToLatLng(point, height);
  }

  public LatLng screenCoordinateToLatLng(Point point, MFCameraPosition cameraPosition) {
    return mapNative.screenCoordinateToLatLng(point, cameraPosition);
  }

  public LatLng screenCoordinateToLatLng(Point point, MFCameraPosition cameraPosition,
                                         double height, boolean isNormalize) {
    return mapNative.screenCoordinateToLatLng(point, cameraPosition, height, isNormalize);
  }

  // Tile areas
  public void addTileArea(@NonNull MFTileArea tileArea) {
    mapNative.addTileArea(tileArea);
  }

  @Override
  public void updateTileArea(@NonNull MFTileArea tileArea) {
    mapNative.updateTileArea(tileArea);
  }

  @Override
  public void removeTileArea(@NonNull MFTileArea tileArea) {
    // Only the id reaches the native map. An area that was never added still holds the default id
    // of -1.
    mapNative.removeTileArea(tileArea.getId());
  }

  // My location
  /**
   * Shows the location marker at the last known location and follows later ones, or hides it and
   * stops the updates. Needs the ACCESS_FINE_LOCATION permission.
   */
  @SuppressWarnings("MissingPermission")
  public void setMyLocationEnabled(boolean enabled) {
    // The context is read through MapContext, so an MFMapView must already have been constructed.
    LocationManager locationManager =
        (LocationManager) MapContext.getContext().getSystemService(Context.LOCATION_SERVICE);
    if (enabled) {
      // Only the GPS provider is consulted, both for the last known location and for later
      // updates.
      Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (lastLocation != null) {
        // Feeds the cached location through the listener, so the marker appears at once rather
        // than after the first update.
        locationListener.onLocationChanged(lastLocation);
      }
      // Asks for updates at most about every 1000 ms with a minimum distance of 0. This overload
      // delivers updates on the calling thread's Looper, so it must be called from a thread that
      // has one.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
          locationListener);
    } else {
      // Hiding leaves the marker's position alone, so it keeps its last location until it is
      // enabled again.
      locationManager.removeUpdates(locationListener);
      myLocationMarker.setVisible(false);
    }
  }

  // Taps
  /**
   * Hands the annotation under a tap, at screen pixels (x, y), to the AnnotationManager.
   */
  boolean onTap(float x, float y) {
    // Converts the 10 dp half side to pixels. For example, at density 2 the square reaches 20 px
    // on each side of the tap and is 40 px wide.
    float halfSide = TAP_AREA_HALF_SIDE * MapContext.getDensity();
    QueryResult result = mapNative.queryBuildingAndAnnotations(
        new RectF(x - halfSide, y - halfSide, x + halfSide, y + halfSide));
    // Passes the location marker along so the manager can treat a hit on it on its own terms. The
    // boolean goes back to the single-tap listener in MFMapView.
    return annotationManager.isAnnotationsHit(result, myLocationMarker);
  }
}

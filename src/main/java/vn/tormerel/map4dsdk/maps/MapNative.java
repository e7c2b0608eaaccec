/*
 * Connects Java map callers to the native map engine loaded in the static block. The constructor
 * gets a handle from nativeInitialize. Most public methods pass that handle and their arguments
 * straight to a matching native method, and write native-assigned ids back onto annotation and
 * tile area objects. Native code calls back into onError, onMapChanged and onMapModeChange, which
 * repost the work to the main looper so listeners run, and error exceptions are thrown, on the UI
 * thread. Icon and info window display calls are queued onto the GLSurfaceView thread. Projection
 * helpers convert between density-independent points and native pixel coordinates.
 */
package vn.tormerel.map4dsdk.maps;

import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptor;
import vn.tormerel.map4dsdk.annotations.MFCircle;
import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFPolygon;
import vn.tormerel.map4dsdk.annotations.MFPolyline;
import vn.tormerel.map4dsdk.camera.MFCameraPosition;
import vn.tormerel.map4dsdk.exceptions.AccessKeyInvalidException;
import vn.tormerel.map4dsdk.exceptions.AccessKeyNotFoundException;

final class MapNative {
    /**
     * Event codes compared with the changeEvent argument from native code. Values 0 to 2 select a
     * camera listener in onMapChanged, and 3 is checked only in onMapModeChange. Any other value
     * is ignored by both methods.
     */
    private static final int MapEventCameraWillChange = 0;
    private static final int MapEventCameraIsChanging = 1;
    private static final int MapEventCameraDidChange = 2;
    private static final int MapEventModeChange = 3;

    /**
     * Each listener field is replaced by its setter. Null turns that callback off, because it is
     * checked both before posting and again inside the posted runnable.
     */
    private Map4D.OnCameraMoveStartedListener onCameraMoveStartedListener = null;
    private Map4D.OnCameraIdleListener onCameraIdleListener = null;
    private Map4D.OnCameraMoveListener onCameraMoveListener = null;
    private Map4D.OnMapModeChangeListener onMapModeChangeListener = null;

    /**
     * Holds -1 until the constructor stores the nativeInitialize result. Every instance native
     * call except nativeSetAssetManager takes it as its first argument.
     */
    private long androidApplicationPointer = -1;
    /**
     * Weakly held, so this object does not keep the view alive. The GL-thread methods do nothing
     * once get() returns null.
     */
    private WeakReference<GLSurfaceView> glSurfaceViewWeakReference;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * native code called from.
     */
    private Handler mainLoopHandler = new Handler(Looper.getMainLooper());

    long getAndroidApplicationPointer() {
        return androidApplicationPointer;
    }

    @Keep
    protected void onError(final String code, final String message) {
        mainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code.equals("access_key_not_found")) {
                    throw new AccessKeyNotFoundException();
                } else if (code.equals("access_key_invalid")) {
                    throw new AccessKeyInvalidException();
                }
            }
        });
    }

    @Keep
    protected void onMapChanged(int changeEvent) {
        // Called from native code, which is why @Keep prevents shrinking from renaming or removing
        // it. The listener field is read again when the runnable runs, and a listener cleared in
        // between is not called.
        if (MapEventCameraIsChanging == changeEvent) {
            // The first null check avoids queuing a runnable at all when no listener is set.
            if (this.onCameraMoveListener != null) {
                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCameraMoveListener != null) {
                            onCameraMoveListener.onCameraMove();
                        }
                    }
                });
            }
        } else if (MapEventCameraWillChange == changeEvent) {
            if (this.onCameraMoveStartedListener != null) {
                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCameraMoveStartedListener != null) {
                            onCameraMoveStartedListener.onCameraMoveStarted(1);
                        }
                    }
                });
            }
        } else if (MapEventCameraDidChange == changeEvent) {
            if (this.onCameraIdleListener != null) {
                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCameraIdleListener != null) {
                            onCameraIdleListener.onCameraIdle();
                        }
                    }
                });
            }
        }
    }

    @Keep
    protected void onMapModeChange(int changeEvent, final boolean is3DMode) {
        if (MapEventModeChange == changeEvent) {
            if (this.onMapModeChangeListener != null) {
                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onMapModeChangeListener != null) {
                            onMapModeChangeListener.onMapModeChange(is3DMode);
                        }
                    }
                });
            }
        }
    }

    // Setup MapNative
    MapNative(GLSurfaceView glSurfaceView) {
        // The static block has already loaded the libraries by the time any instance exists, so
        // this native call can resolve. The returned value becomes the handle for every later
        // call.
        androidApplicationPointer = nativeInitialize();
        glSurfaceViewWeakReference = new WeakReference<>(glSurfaceView);
    }

    public void setOnCameraMoveStartedListener(Map4D.OnCameraMoveStartedListener onCameraMoveStartedListener) {
        this.onCameraMoveStartedListener = onCameraMoveStartedListener;
    }

    public void setOnCameraMoveListener(Map4D.OnCameraMoveListener onCameraMoveListener) {
        this.onCameraMoveListener = onCameraMoveListener;
    }

    /**
     * Unlike the other setters, this name has no Listener suffix, but it sets the mode-change
     * listener read by onMapModeChange.
     */
    public void setOnMapModeChange(Map4D.OnMapModeChangeListener onMapModeChangeListener) {
        this.onMapModeChangeListener = onMapModeChangeListener;
    }

    public void setOnCameraIdleListener(Map4D.OnCameraIdleListener onCameraIdleListener) {
        this.onCameraIdleListener = onCameraIdleListener;
    }

    public void setAssetManager(AssetManager assetManager) {
        // Unlike every other native call here, nativeSetAssetManager is not synchronized and is
        // not given the handle.
        nativeSetAssetManager(assetManager);
    }

    public void destroy() {
        // The field keeps its value after this call, and any later method still passes the same
        // handle to native code.
        nativeDestroy(androidApplicationPointer);
    }

    /**
     * Static, so it needs no instance or handle. Arguments map to the native declaration by
     * position: accessKey goes to sdkSecretKey and sdkVersion goes to appVersion.
     */
    public static void setAppInfo(String accessKey, String appId,
                                  String sdkVersion, String platform, String sdkName) {
        nativeSetAppInfo(accessKey, appId, sdkVersion, platform, sdkName);
    }

    // Map Controller
    public void fling(float velocityX, float velocityY) {
        // The float velocities are widened to double for nativeMoveByVelocity.
        nativeMoveByVelocity(androidApplicationPointer, velocityX, velocityY);
    }

    public void zoom(float x, float y, float scale) {
        nativeZoom(androidApplicationPointer, x, y, scale);
    }

    /**
     * Same arguments as zoom, sent to a separate native entry point.
     */
    public void fractionZoom(float x, float y, float scale) {
        nativeFractionZoom(androidApplicationPointer, x, y, scale);
    }

    public void zoomIn(int durationMs) {
        // zoomIn passes +1 and zoomOut passes -1 as the float scale of nativeZoomBy, together with
        // the caller's duration.
        nativeZoomBy(androidApplicationPointer, 1, durationMs);
    }

    public void zoomOut(int durationMs) {
        nativeZoomBy(androidApplicationPointer, -1, durationMs);
    }

    public void zoomTo(double zoom, int durationMs) {
        nativeZoomTo(androidApplicationPointer, zoom, durationMs);
    }

    public void pan(double x, double y) {
        nativeMoveBy(androidApplicationPointer, x, y);
    }

    public void flyTo(MFCameraPosition cameraPosition) {
        // The one-argument overloads of flyTo and moveTo pass -1 as the duration.
        flyTo(cameraPosition, -1);
    }

    public void flyTo(MFCameraPosition cameraPosition, long durationMs) {
        nativeFlyToCameraPosition(androidApplicationPointer, cameraPosition, durationMs);
    }

    public void moveTo(MFCameraPosition cameraPosition) {
        moveTo(cameraPosition, -1);
    }

    public void moveTo(MFCameraPosition cameraPosition, long durationMs) {
        nativeMoveToCameraPosition(androidApplicationPointer, cameraPosition, durationMs);
    }

    public void enable3DMode(boolean isEnable) {
        nativeEnable3DMode(androidApplicationPointer, isEnable);
    }

    public void setSwitchMode(MFSwitchMode mode) {
        // The enum is sent as its int value. A null mode throws NullPointerException before native
        // code is reached.
        nativeSetSwitchMode(androidApplicationPointer, mode.getValue());
    }

    public boolean is3DMode() {
        return nativeIs3DMode(androidApplicationPointer);
    }

    public void setTime(Date date) {
        nativeSetTime(androidApplicationPointer, date);
    }

    // Annotation
    public void addMarker(MFMarker marker) {
        // The id comes from native code and is stored on the marker. Later per-marker calls such
        // as setMarkerPosition need this id. The polyline, polygon, circle and tile area add
        // methods follow the same pattern.
        long markerId = nativeAddMarker(androidApplicationPointer, marker);
        marker.setId(markerId);
    }

    public void setMarkerVisible(long markerId, boolean visible) {
        nativeSetMarkerVisible(androidApplicationPointer, markerId, visible);
    }

    /**
     * Takes a generic annotation id, as removeAnnotation does, rather than being tied to markers.
     */
    public void setAnnotationZIndex(long annotationId, float zIndex) {
        nativeSetAnnotationZIndex(androidApplicationPointer, annotationId, zIndex);
    }
    public void setMarkerPosition(long markerId, LatLng position) {
        nativeSetMarkerPosition(androidApplicationPointer, markerId, position);
    }

    public void setMarkerIconView(final long markerId, final MFBitmapDescriptor icon) {
        // Returns before the native call runs. The icon is applied later on the GL thread in queue
        // order, and is dropped without notice if the view has already been collected.
        final GLSurfaceView glSurfaceView = glSurfaceViewWeakReference.get();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeSetMarkerIconView(androidApplicationPointer,
                                markerId, icon);
                }
            });
        }
    }

    void hideInfoWindow(final long markerId) {
        // Queued behind any show, so a hide right after a show is not overtaken by it.
        final GLSurfaceView glSurfaceView = glSurfaceViewWeakReference.get();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // androidApplicationPointer is read when the runnable runs on the GL thread,
                    // not when it is queued.
                    nativeHideInfoWindow(androidApplicationPointer, markerId);
                }
            });
        }
    }

    void setWindowAnchor(long markerId, float anchorU, float anchorV) {
        // Runs at once on the caller's thread. An anchor set right after showInfoWindow can
        // therefore reach native code before the queued show runs.
        nativeSetWindowAnchor(androidApplicationPointer, markerId, anchorU, anchorV);
    }

    public void showInfoWindow(final long id, final MFBitmapDescriptor icon, final float anchorU,
                               final float anchorV) {
        // Same GL-thread rule as setMarkerIconView, and hideInfoWindow follows it too.
        // setWindowAnchor runs directly on the caller's thread.
        final GLSurfaceView glSurfaceView = glSurfaceViewWeakReference.get();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeShowInfoWindow(androidApplicationPointer,
                            id, icon, anchorU, anchorV);
                }
            });
        }
    }

    void updateInfoWindowIcon(final long id, final MFBitmapDescriptor icon) {
        // Uses the same GL queue as showInfoWindow, so an update issued after a show runs after
        // it.
        final GLSurfaceView glSurfaceView = glSurfaceViewWeakReference.get();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeUpdateInfoWindowIcon(androidApplicationPointer, id, icon);
                }
            });
        }
    }

    public void addPolyline(MFPolyline polyline) {
        long polylineId = nativeAddPolyline(androidApplicationPointer, polyline);
        polyline.setId(polylineId);
    }

    public void addPolygon(MFPolygon polygon) {
        long polygonId = nativeAddPolygon(androidApplicationPointer, polygon);
        polygon.setId(polygonId);
    }

    public void addCircle(MFCircle circle) {
        long circleId = nativeAddCircle(androidApplicationPointer, circle);
        circle.setId(circleId);
    }

    public void setPolylineVisible(long polylineId, boolean visible) {
        nativeSetPolylineVisible(androidApplicationPointer, polylineId, visible);
    }

    public void setPolylineStrokeWidth(long polylineId, float strokeWidth) {
        // Converts dp to pixels. For example, width 2.0 at density 3.0 becomes 6.0. Other polyline
        // values are passed unconverted.
        float strokeWidthInPixel = strokeWidth * MapContext.getDensity();
        nativeSetPolylineStrokeWidth(androidApplicationPointer,
                polylineId, strokeWidthInPixel);
    }

    public void setPolylineStrokeColor(long polylineId, String color) {
        // Colors are passed to native code as the caller's string, without parsing on the Java
        // side.
        nativeSetPolylineStrokeColor(androidApplicationPointer, polylineId, color);
    }

    public void setPolylineStrokeOpacity(long polylineId, float strokeOpacity) {
        nativeSetPolylineStrokeOpacity(androidApplicationPointer, polylineId, strokeOpacity);
    }

    public void setPolylinePath(long polylineId, List<LatLng> path) {
        nativeSetPolylinePath(androidApplicationPointer, polylineId, path);
    }

    public void setPolylineStyle(long polylineId, MFPolylineStyle style) {
        nativeSetPolylineStyle(androidApplicationPointer, polylineId, style.getValue());
    }

    public void setPolygonVisible(long polygonId, boolean visible) {
        nativeSetPolygonVisible(androidApplicationPointer, polygonId, visible);
    }

    public void setPolygonFillColor(long polygonId, String fillColor) {
        nativeSetPolygonFillColor(androidApplicationPointer, polygonId, fillColor);
    }

    public void setPolygonFillOpacity(long polygonId, float fillOpacity) {
        nativeSetPolygonFillOpacity(androidApplicationPointer, polygonId, fillOpacity);
    }

    public void setPolygonPoints(long polygonId, List<LatLng> path) {
        // The list is passed as is, so its contents at the time of the call are what native code
        // reads.
        nativeSetPolygonPoints(androidApplicationPointer, polygonId, path);
    }

    public void setPolygonHoles(long polygonId, List<List<LatLng>> holes) {
        // Each inner list is one hole, passed together with the outer list in a single call.
        nativeSetPolygonHoles(androidApplicationPointer, polygonId, holes);
    }

    public void setCircleRadius(long circleId, double radius) {
        // The radius is forwarded without density scaling, unlike the stroke widths.
        nativeSetCircleRadius(androidApplicationPointer, circleId, radius);
    }

    public void setCircleVisible(long circleId, boolean visible) {
        nativeSetCircleVisible(androidApplicationPointer, circleId, visible);
    }

    public void setCircleFillColor(long circleId, String fillColor) {
        nativeSetCircleFillColor(androidApplicationPointer, circleId, fillColor);
    }

    public void setCircleFillOpacity(long circleId, float fillOpacity) {
        nativeSetCircleFillOpacity(androidApplicationPointer, circleId, fillOpacity);
    }

    public void setCircleStrokeColor(long circleId, String strokeColor) {
        nativeSetCircleStrokeColor(androidApplicationPointer, circleId, strokeColor);
    }

    public void setCircleStrokeWidth(long circleId, float strokeWidth) {
        // Same dp-to-pixel conversion as the polyline width. For example, 1.5 at density 2.0 sends
        // 3.0.
        float strokeWidthInPixel = strokeWidth * MapContext.getDensity();
        nativeSetCircleStrokeWidth(androidApplicationPointer, circleId, strokeWidthInPixel);
    }

    public void setCircleCenter(long circleId, LatLng center) {
        nativeSetCircleCenter(androidApplicationPointer, circleId, center);
    }

    public void removeAnnotation(long annotationId) {
        // One native call serves every annotation type, given the id from the matching add call.
        // The id stored on the Java object is left as it was.
        nativeRemoveAnnotation(androidApplicationPointer, annotationId);
    }
    // Rendering
    public final WeakReference<GLSurfaceView> getGlSurfaceView() {
        // Returns the reference itself. Callers must call get() and handle null once the view is
        // gone.
        return glSurfaceViewWeakReference;
    }

    // TileArea
    public void addTileArea(MFTileArea tileArea) {
        long tileAreaId = nativeAddTileArea(androidApplicationPointer, tileArea);
        tileArea.setId(tileAreaId);
    }

    public void updateTileArea(MFTileArea tileArea) {
        // Reads the id from the object, so the object must have been through addTileArea first for
        // the id to be one native code assigned.
        nativeUpdateTileArea(androidApplicationPointer, tileArea.getId(), tileArea);
    }

    public void removeTileArea(long tileAreaId) {
        nativeRemoveTileArea(androidApplicationPointer, tileAreaId);
    }

    // Projection
    public Point latLngToScreenCoordinate(LatLng latLng) {
        // Uses height 0 for the plain projection.
        return latLngToScreenCoordinate(latLng, 0.0f);
    }

    public Point latLngToScreenCoordinate(LatLng latLng, double height) {
        // Native code returns pixels; they are divided by density, as the reverse projection below
        // multiplies its input.
        return toDp(nativeLatLngToScreenCoordinate(androidApplicationPointer, latLng.getLatitude(),
                latLng.getLongitude(), height));
    }

    public Point latLngToScreenCoordinate(LatLng latLng, MFCameraPosition cameraPosition) {
        // Projects against the given camera position instead of the current one, with height 0 and
        // isNormalize false by default.
        return latLngToScreenCoordinate(latLng, cameraPosition, 0.0f, false);
    }

    public Point latLngToScreenCoordinate(LatLng latLng, MFCameraPosition cameraPosition,
                                          double height, boolean isNormalize) {
        return toDp(nativeLatLngToScreenCoordinateWithCameraPosition(
                androidApplicationPointer, latLng.getLatitude(), latLng.getLongitude(),
                cameraPosition, height, isNormalize));
    }

    private static Point toDp(Point pixels) {
        // Divides each pixel coordinate by density and rounds to the nearest int. For example,
        // (301, 150) at density 2.0 gives 150.5 and 75.0, which round to (151, 75).
        return new Point(Math.round(pixels.x / MapContext.getDensity()),
                Math.round(pixels.y / MapContext.getDensity()));
    }

    public LatLng screenCoordinateToLatLng(Point point) {
        return screenCoordinateToLatLng(point, 0.0f);
    }

    public LatLng screenCoordinateToLatLng(Point point, double height) {
        // Multiplies the dp point by density, with no rounding. For example, (100, 50) at density
        // 2.5 sends (250.0, 125.0). A point produced by latLngToScreenCoordinate was rounded in
        // toDp, so sending it back here can give a slightly different LatLng.
        return nativeScreenCoordinateToLatLng(androidApplicationPointer,
                point.x * MapContext.getDensity(),
                point.y * MapContext.getDensity(), height);
    }

    public LatLng screenCoordinateToLatLng(Point point, MFCameraPosition cameraPosition) {
        return screenCoordinateToLatLng(point, cameraPosition, 0.0f, false);
    }

    public LatLng screenCoordinateToLatLng(Point point, MFCameraPosition cameraPosition,
                                           double height, boolean isNormalize) {
        // Same dp-to-pixel scaling as above, using the supplied camera position instead of the
        // current one.
        return nativeScreenCoordinateToLatLngWithCameraPosition(
                androidApplicationPointer, point.x * MapContext.getDensity(),
                point.y * MapContext.getDensity(),
                cameraPosition, height, isNormalize);
    }

    // Camera
    public MFCameraPosition getCameraPosition() {
        return nativeGetCameraPosition(androidApplicationPointer);
    }

    public MFCameraPosition getCameraPositionForLatLngBounds(@NonNull LatLngBounds latLngBounds,
                                                             int boundedAreaPadding) {
        return nativeGetCameraPositionForLatLngBounds(
                androidApplicationPointer, latLngBounds, boundedAreaPadding);
    }

    public void onBuildingHit(@NonNull MFObject building,
                              ObjectQueryCallback buildingQueryCallback) {
        // Does not touch native code. It hands the building straight to the callback on the
        // caller's thread.
        buildingQueryCallback.onObjectQueryCallback(building);
    }

    public void setMaxZoomPreference(double maxZoom) {
        nativeSetMaxZoomPreference(androidApplicationPointer, maxZoom);
    }

    public void setMinZoomPreference(double minZoom) {
        nativeSetMinZoomPreference(androidApplicationPointer, minZoom);
    }

    public void setMaxNativeZoom(double maxNativeZoom) {
        nativeSetMaxNativeZoom(androidApplicationPointer, maxNativeZoom);
    }

    public void setBearing(float bearing, float duration) {
        // Bearing takes a duration, while setTilt below does not.
        nativeSetBearing(androidApplicationPointer, bearing, duration);
    }

    public void setTilt(float tilt) {
        nativeSetTilt(androidApplicationPointer, tilt);
    }

    public void setWaterEffectEnabled(boolean enabled) {
        nativeSetWaterEffectEnabled(androidApplicationPointer, enabled);
    }

    // Place
    public QueryResult queryBuildingAndAnnotations(RectF rectF) {
        // The rectangle is forwarded without density scaling, unlike the projection helpers.
        return nativeQueryBuildingAndAnnotations(androidApplicationPointer, rectF);
    }

    public String getSelectedPlace() {
        return nativeGetSelectedPlace(androidApplicationPointer);
    }

    public void setSelectedPlace(String placeId) {
        // A null id sends nothing to native code.
        if (placeId != null) {
            nativeSetSelectedPlace(androidApplicationPointer, placeId);
        }
    }

    void setFilterPlaces(List<String> typeFilter) {
        // The list is passed whole, and getFilterPlaces returns whatever list native code builds.
        nativeSetFilterPlaces(androidApplicationPointer, typeFilter);
    }

    List<String> getFilterPlaces() {
        return nativeGetFilterPlaces(androidApplicationPointer);
    }

    public void setPlacesEnabled(boolean enabled) {
        nativeSetPlacesEnabled(androidApplicationPointer, enabled);
    }

    public Point getScreenSize() {
        // Returned without the density division that toDp applies to projected points.
        return nativeGetScreenSize(androidApplicationPointer);
    }

    public boolean isPlacesEnabled() {
        return nativeIsPlacesEnabled(androidApplicationPointer);
    }

    // JNI METHOD

    private native void nativeSetAssetManager(AssetManager assetManager);

    /**
     * Synchronized instance natives lock on this MapNative. Calls from the UI thread and the
     * GL-thread runnables are therefore serialized for each map. The static nativeSetAppInfo locks
     * on the class instead.
     */
    private synchronized native long nativeInitialize();

    private synchronized native void nativeDestroy(long applicationPointer);

    private synchronized static native void nativeSetAppInfo(String sdkSecretKey, String appId,
                                                             String appVersion, String platform, String sdkName);

    private synchronized native void nativeZoom(long applicationPointer,
                                                float focusX, float focusY, float scale);

    private synchronized native void nativeFractionZoom(long applicationPointer,
                                               float focusX, float focusY, float scale);

    /**
     * Receives the ±1 passed by zoomIn and zoomOut as a float.
     */
    private synchronized native void nativeZoomBy(long applicationPointer,
                                                  float scale, int durationMs);

    private synchronized native void nativeZoomTo(long applicationPointer,
                                                  double zoom, int durationMs);

    private synchronized native void nativeMoveBy(long applicationPointer,
                                                  double deltaX, double deltaY);

    private synchronized native void nativeMoveByVelocity(long applicationPointer,
                                                          double velocityX, double velocityY);

    private synchronized native void nativeFlyToCameraPosition(long applicationPointer,
                                                               MFCameraPosition cameraPosition, long durationMs);

    private synchronized native void nativeMoveToCameraPosition(long applicationPointer,
                                                                MFCameraPosition cameraPosition, long durationMs);

    private synchronized native LatLng nativeScreenCoordinateToLatLng(long applicationPointer, double x, double y,
                                                                      double height);

    private synchronized native LatLng nativeScreenCoordinateToLatLngWithCameraPosition(
            long applicationPointer, double x, double y, MFCameraPosition cameraPosition,
            double height, boolean isNormalize);

    private synchronized native Point nativeLatLngToScreenCoordinate(long applicationPointer,
                                                              double latitude, double longitude, double height);

    private synchronized native Point nativeLatLngToScreenCoordinateWithCameraPosition(
            long applicationPointer, double latitude, double longitude,
            MFCameraPosition cameraPosition, double height, boolean isNormalize);

    private synchronized native long nativeAddMarker(long applicationPointer, MFMarker marker);

    private synchronized native void nativeSetMarkerVisible(long applicationPointer,
                                                            long markerId, boolean visible);

    private synchronized native  void nativeSetAnnotationZIndex(long applicationPointer,
                                                                long annotationId, float zIndex);

    private synchronized native void nativeSetMarkerPosition(long applicationPointer, long markerId,
                                                             LatLng location);

    private synchronized native void nativeSetMarkerIconView(long applicationPointer, long markerId,
                                        MFBitmapDescriptor icon);

    private synchronized native void nativeSetWindowAnchor(long applicationPointer, long markerId,
                                                           float anchorU, float anchorV);

    /**
     * Called from the GL-thread runnable in hideInfoWindow, holding the same instance lock as
     * every other synchronized native here.
     */
    private synchronized native void nativeHideInfoWindow(long applicationPointer, long markerId);

    private synchronized native void nativeShowInfoWindow(long applicationPointer, long id,
                                                          MFBitmapDescriptor icon, float anchorU,
                                                          float anchorV);

    private synchronized native void nativeUpdateInfoWindowIcon(long applicationPointer, long id,
                                                                MFBitmapDescriptor icon);

    private synchronized native long nativeAddPolyline(long applicationPointer,
                                                        MFPolyline polyline);

    private synchronized native long nativeAddPolygon(long applicationPointer,
                                                       MFPolygon polygon);

    private synchronized native long nativeAddCircle(long applicationPointer,
                                                      MFCircle circle);

    private synchronized native void nativeSetCircleRadius(long applicationPointer,
                                                       long circleId, double radius);

    private synchronized native void nativeSetCircleVisible(long applicationPointer,
                                                            long circleId, boolean visible);

    private synchronized native void nativeSetCircleFillColor(long applicationPointer,
                                                             long circleId, String color);

    private synchronized native void nativeSetCircleFillOpacity(long applicationPointer,
                                                              long circleId, float opacity);

    private synchronized native void nativeSetCircleStrokeColor(long applicationPointer,
                                                                long circleId, String color);

    private synchronized native void nativeSetCircleStrokeWidth(long applicationPointer,
                                                                long circleId, float strokeWidth);

    private synchronized native void nativeSetCircleCenter(long applicationPointer,
                                                            long circleId, LatLng location);

    private synchronized native void nativeSetPolylineVisible(long applicationPointer,
                                                              long polylineId, boolean visible);

    private synchronized native void nativeSetPolylineStrokeWidth(long applicationPointer,
                                                          long polylineId, float width);

    private synchronized native void nativeSetPolylineStrokeColor(long applicationPointer,
                                                              long polylineId, String color);

    private synchronized native void nativeSetPolylineStrokeOpacity(long applicationPointer,
                                                               long polylineId, float opacity);

    private synchronized native void nativeSetPolylinePath(long applicationPointer,
                                                        long polylineId, List<LatLng> path);

    private synchronized native void nativeSetPolylineStyle(long applicationPointer,
                                                      long polylineId, int polylineStyle);

    private synchronized native void nativeSetPolygonVisible(long applicationPointer,
                                                              long polygonId, boolean visible);

    private synchronized native void nativeSetPolygonFillColor(long applicationPointer,
                                                              long polygonId, String color);

    private synchronized native void nativeSetPolygonFillOpacity(long applicationPointer,
                                                               long polygonId, float opacity);

    private synchronized native void nativeSetPolygonPoints(long applicationPointer,
                                                        long polygonId, List<LatLng> path);

    private synchronized native void nativeSetPolygonHoles(long applicationPointer,
                                                         long polygonId, List<List<LatLng>> holes);

    private synchronized native void nativeRemoveAnnotation(long applicationPointer,
                                                            long annotationId);

    private synchronized native long nativeAddTileArea(long applicationPointer, MFTileArea tileArea);

    private synchronized native void nativeUpdateTileArea(long applicationPointer, long id,
                                                          MFTileArea tileArea);

    private synchronized native void nativeRemoveTileArea(long applicationPointer, long id);

    private synchronized native void nativeSetMaxZoomPreference(long applicationPointer, double maxZoom);

    private synchronized native void nativeSetMinZoomPreference(long applicationPointer, double minZoom);

    private synchronized native void nativeSetMaxNativeZoom(long applicationPointer, double maxNativeZoom);

    private synchronized native MFCameraPosition nativeGetCameraPosition(long applicationPointer);

    private synchronized native MFCameraPosition nativeGetCameraPositionForLatLngBounds(
            long applicationPointer, LatLngBounds latLngBounds, int boundedAreaPadding);

    private synchronized native void nativeSetBearing(long applicationPointer, float bearing, float duration);

    private synchronized native void nativeEnable3DMode(long applicationPointer,
                                                        boolean enabled);

    private synchronized native void nativeSetSwitchMode(long applicationPointer,
                                                        int mode);

    private synchronized native boolean nativeIs3DMode(long applicationPointer);

    private synchronized native void nativeSetTime(long applicationPointer, Date now);

    private synchronized native void nativeSetTilt(long applicationPointer,
                                                    float tilt);

    private synchronized native void nativeSetWaterEffectEnabled(long applicationPointer,
                                                                 boolean enabled);

    private synchronized native QueryResult nativeQueryBuildingAndAnnotations(long applicationPointer,
                                                                               RectF rectF);

    private synchronized native void nativeSetSelectedPlace(long applicationPointer,
                                                            String placeId);

    private synchronized native String nativeGetSelectedPlace(long applicationPointer);

    private synchronized native void nativeSetPlacesEnabled(long applicationPointer,
                                                            boolean enabled);

    private synchronized native boolean nativeIsPlacesEnabled(long applicationPointer);

    private synchronized native void nativeSetFilterPlaces(long applicationPointer,
                                                            List<String> typeFilter);

    private synchronized native List<String> nativeGetFilterPlaces(long applicationPointer);

    private synchronized native Point nativeGetScreenSize(long applicationPointer);

    static {
        // Runs once, on first use of the class, before any native method can be called. c++_shared
        // is loaded first, so it is already present if map4dsdk links against that shared C++
        // runtime. If either library is missing, UnsatisfiedLinkError is thrown and class
        // initialization fails.
        System.loadLibrary("c++_shared");
        System.loadLibrary("map4dsdk");
    }
}

/*
 * STAND-IN, not the real map engine. MapNative drives a native map engine (a renderer and map
 * service) that can't be had here; this Robolectric shadow takes the place of its native methods
 * so that the library's own code runs under Robolectric. It keeps what the engine is told, answers
 * from that (camera, Web Mercator projection, hit queries), calls MapNative back as the engine
 * would, and refuses every access key, since there is no key service here.
 */
package vn.tormerel.map4dsdk.maps;

import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptor;
import vn.tormerel.map4dsdk.annotations.MFCircle;
import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFPolygon;
import vn.tormerel.map4dsdk.annotations.MFPolyline;
import vn.tormerel.map4dsdk.camera.MFCameraPosition;

@Implements(MapNative.class)
public class ShadowMapNative {

    /** The id under which the map's own settings are recorded. */
    public static final long MAP = -1;

    private static final int TILE_SIZE = 256;
    private static final double EARTH_RADIUS_METRES = 6371008.8;
    /** The time in which a fling's velocity is turned into a shift. */
    private static final double FLING_SECONDS = 0.25;

    private static String accessKey;
    private static long nextHandle;

    @RealObject
    private MapNative realObject;

    private final TreeMap<Long, Map<String, Object>> records = new TreeMap<>();
    private long nextId;
    private LatLng target = new LatLng(0, 0);
    private double zoom, tilt, bearing;
    private double minZoom = 0, maxZoom = 22;

    {
        records.put(MAP, new HashMap<String, Object>());
    }

    @Resetter
    public static void reset() {
        accessKey = null;
        nextHandle = 0;
    }

    /** The value last recorded under an id and a name, or null. */
    public synchronized Object recorded(long id, String name) {
        Map<String, Object> values = records.get(id);
        return values == null ? null : values.get(name);
    }

    private synchronized void record(long id, String name, Object value) {
        Map<String, Object> values = records.get(id);
        if (values != null) {
            values.put(name, value);
        }
    }

    private synchronized long add(String type) {
        long id = nextId++;
        Map<String, Object> values = new HashMap<>();
        values.put("type", type);
        records.put(id, values);
        return id;
    }

    // Access key and life cycle

    @Implementation
    protected static void nativeSetAppInfo(String sdkSecretKey, String appId, String appVersion,
                                           String platform, String sdkName) {
        accessKey = sdkSecretKey;
    }

    @Implementation
    protected long nativeInitialize() {
        if (accessKey == null || accessKey.isEmpty()) {
            realObject.onError("access_key_not_found", "No access key was set.");
        } else {
            realObject.onError("access_key_invalid", "No key service can accept the key.");
        }
        // This stub refuses every key: a null or empty key reports access_key_not_found and any
        // other key reports access_key_invalid, whereas the real engine checks the key with its
        // key service. A new handle is still returned either way.
        return ++nextHandle;
    }

    @Implementation
    protected synchronized void nativeDestroy(long applicationPointer) {
        records.clear();
    }

    @Implementation
    protected void nativeSetAssetManager(AssetManager assetManager) {
        record(MAP, "assetManager", assetManager);
    }

    // Camera

    private void setCamera(LatLng target, double zoom, double tilt, double bearing) {
        realObject.onMapChanged(0);
        double longitude = ((target.getLongitude() + 180) % 360 + 360) % 360 - 180;
        this.target = new LatLng(clampLatitude(target.getLatitude()), longitude);
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        this.tilt = tilt;
        this.bearing = bearing;
        realObject.onMapChanged(1);
        realObject.onMapChanged(2);
    }

    private void setZoom(double zoom) {
        setCamera(target, zoom, tilt, bearing);
    }

    private void shift(double deltaX, double deltaY) {
        double[] centre = project(target, zoom);
        setCamera(unproject(centre[0] + deltaX, centre[1] + deltaY, zoom), zoom, tilt, bearing);
    }

    @Implementation
    protected void nativeMoveToCameraPosition(long applicationPointer,
                                              MFCameraPosition cameraPosition, long durationMs) {
        // The camera jumps to the new position at once and durationMs is ignored, unlike the real
        // engine, which animates over that time; each update gives a single started, move and idle
        // change.
        setCamera(cameraPosition.getTarget(), cameraPosition.getZoom(), cameraPosition.getTilt(),
                cameraPosition.getBearing());
    }

    @Implementation
    protected void nativeFlyToCameraPosition(long applicationPointer,
                                             MFCameraPosition cameraPosition, long durationMs) {
        // Flying is the same instant jump in this stub, with no animated path.
        nativeMoveToCameraPosition(applicationPointer, cameraPosition, durationMs);
    }

    @Implementation
    protected void nativeZoomBy(long applicationPointer, float scale, int durationMs) {
        setZoom(zoom + scale);
    }

    @Implementation
    protected void nativeZoomTo(long applicationPointer, double zoom, int durationMs) {
        setZoom(zoom);
    }

    @Implementation
    protected void nativeZoom(long applicationPointer, float focusX, float focusY, float scale) {
        // The camera target stays fixed and focusX and focusY are ignored, whereas the real engine
        // zooms around the focus point.
        setZoom(zoom + Math.log(scale) / Math.log(2));
    }

    @Implementation
    protected void nativeFractionZoom(long applicationPointer, float focusX, float focusY,
                                      float scale) {
        nativeZoom(applicationPointer, focusX, focusY, scale);
    }

    @Implementation
    protected void nativeMoveBy(long applicationPointer, double deltaX, double deltaY) {
        shift(deltaX, deltaY);
    }

    @Implementation
    protected void nativeMoveByVelocity(long applicationPointer, double velocityX,
                                        double velocityY) {
        // The map follows the finger, so the camera moves against the fling.
        shift(-velocityX * FLING_SECONDS, -velocityY * FLING_SECONDS);
    }

    @Implementation
    protected void nativeSetBearing(long applicationPointer, float bearing, float duration) {
        setCamera(target, zoom, tilt, bearing);
    }

    @Implementation
    protected void nativeSetTilt(long applicationPointer, float tilt) {
        setCamera(target, zoom, tilt, bearing);
    }

    @Implementation
    protected void nativeSetMinZoomPreference(long applicationPointer, double minZoom) {
        this.minZoom = minZoom;
    }

    @Implementation
    protected void nativeSetMaxZoomPreference(long applicationPointer, double maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Implementation
    protected void nativeSetMaxNativeZoom(long applicationPointer, double maxNativeZoom) {
        record(MAP, "maxNativeZoom", maxNativeZoom);
    }

    @Implementation
    protected MFCameraPosition nativeGetCameraPosition(long applicationPointer) {
        return new MFCameraPosition.Builder().target(target).zoom(zoom).tilt(tilt)
                .bearing(bearing).build();
    }

    @Implementation
    protected MFCameraPosition nativeGetCameraPositionForLatLngBounds(
            long applicationPointer, LatLngBounds latLngBounds, int boundedAreaPadding) {
        double[] southwest = project(latLngBounds.getSouthwest(), 0);
        double[] northeast = project(latLngBounds.getNortheast(), 0);
        Point screen = nativeGetScreenSize(applicationPointer);
        double scale = Math.min(
                (screen.x - 2 * boundedAreaPadding) / (northeast[0] - southwest[0]),
                (screen.y - 2 * boundedAreaPadding) / (southwest[1] - northeast[1]));
        return new MFCameraPosition.Builder()
                .target(unproject((southwest[0] + northeast[0]) / 2,
                        (southwest[1] + northeast[1]) / 2, 0))
                .zoom(Math.log(scale) / Math.log(2)).tilt(0).bearing(0).build();
    }

    // Projection: Web Mercator, the camera target at the centre of the screen

    private static double clampLatitude(double latitude) {
        return Math.max(GeometryConstants.MIN_LATITUDE,
                Math.min(GeometryConstants.MAX_LATITUDE, latitude));
    }

    private static double[] project(LatLng latLng, double zoom) {
        double size = TILE_SIZE * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(clampLatitude(latLng.getLatitude())));
        return new double[] {(latLng.getLongitude() + 180) / GeometryConstants.LONGITUDE_SPAN * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private static LatLng unproject(double x, double y, double zoom) {
        double size = TILE_SIZE * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))),
                x / size * GeometryConstants.LONGITUDE_SPAN - 180);
    }

    private double[] toScreen(LatLng latLng, LatLng target, double zoom) {
        double[] point = project(latLng, zoom);
        double[] centre = project(target, zoom);
        Point screen = nativeGetScreenSize(0);
        return new double[] {point[0] - centre[0] + screen.x / 2.0,
                point[1] - centre[1] + screen.y / 2.0};
    }

    private LatLng fromScreen(double x, double y, LatLng target, double zoom) {
        double[] centre = project(target, zoom);
        Point screen = nativeGetScreenSize(0);
        return unproject(centre[0] + x - screen.x / 2.0, centre[1] + y - screen.y / 2.0, zoom);
    }

    private static Point toPoint(double[] xy) {
        return new Point((int) Math.round(xy[0]), (int) Math.round(xy[1]));
    }

    @Implementation
    protected Point nativeGetScreenSize(long applicationPointer) {
        GLSurfaceView view = realObject.getGlSurfaceView().get();
        return view == null ? new Point() : new Point(view.getWidth(), view.getHeight());
    }

    @Implementation
    protected Point nativeLatLngToScreenCoordinate(long applicationPointer, double latitude,
                                                   double longitude, double height) {
        // Tilt, bearing and height are ignored: points are placed by a flat, north-up Mercator
        // view, whereas the real engine projects through its tilted and rotated camera.
        return toPoint(toScreen(new LatLng(latitude, longitude), target, zoom));
    }

    @Implementation
    protected Point nativeLatLngToScreenCoordinateWithCameraPosition(
            long applicationPointer, double latitude, double longitude,
            MFCameraPosition cameraPosition, double height, boolean isNormalize) {
        return toPoint(toScreen(new LatLng(latitude, longitude), cameraPosition.getTarget(),
                cameraPosition.getZoom()));
    }

    @Implementation
    protected LatLng nativeScreenCoordinateToLatLng(long applicationPointer, double x, double y,
                                                    double height) {
        return fromScreen(x, y, target, zoom);
    }

    @Implementation
    protected LatLng nativeScreenCoordinateToLatLngWithCameraPosition(
            long applicationPointer, double x, double y, MFCameraPosition cameraPosition,
            double height, boolean isNormalize) {
        return fromScreen(x, y, cameraPosition.getTarget(), cameraPosition.getZoom());
    }

    // Markers and info windows

    private void recordIcon(long markerId, MFBitmapDescriptor icon) {
        record(markerId, "icon", icon.getData());
        record(markerId, "iconWidth", icon.getWidth());
        record(markerId, "iconHeight", icon.getHeight());
    }

    @Implementation
    protected long nativeAddMarker(long applicationPointer, MFMarker marker) {
        long id = add("marker");
        record(id, "position", marker.getPosition());
        record(id, "anchorU", marker.getAnchorU());
        record(id, "anchorV", marker.getAnchorV());
        record(id, "visible", marker.isVisible());
        record(id, "zIndex", marker.getZIndex());
        recordIcon(id, marker.getIcon());
        return id;
    }

    @Implementation
    protected void nativeSetMarkerVisible(long applicationPointer, long markerId,
                                          boolean visible) {
        record(markerId, "visible", visible);
    }

    @Implementation
    protected void nativeSetAnnotationZIndex(long applicationPointer, long annotationId,
                                             float zIndex) {
        record(annotationId, "zIndex", zIndex);
    }

    @Implementation
    protected void nativeSetMarkerPosition(long applicationPointer, long markerId,
                                           LatLng location) {
        record(markerId, "position", location);
    }

    @Implementation
    protected void nativeSetMarkerIconView(long applicationPointer, long markerId,
                                           MFBitmapDescriptor icon) {
        recordIcon(markerId, icon);
    }

    @Implementation
    protected void nativeSetWindowAnchor(long applicationPointer, long markerId, float anchorU,
                                         float anchorV) {
        record(markerId, "windowAnchorU", anchorU);
        record(markerId, "windowAnchorV", anchorV);
    }

    @Implementation
    protected void nativeShowInfoWindow(long applicationPointer, long id, MFBitmapDescriptor icon,
                                        float anchorU, float anchorV) {
        nativeSetWindowAnchor(applicationPointer, id, anchorU, anchorV);
        nativeUpdateInfoWindowIcon(applicationPointer, id, icon);
    }

    @Implementation
    protected void nativeUpdateInfoWindowIcon(long applicationPointer, long id,
                                              MFBitmapDescriptor icon) {
        record(id, "infoWindow", icon.getData());
    }

    @Implementation
    protected synchronized void nativeHideInfoWindow(long applicationPointer, long markerId) {
        Map<String, Object> values = records.get(markerId);
        if (values != null) {
            values.remove("infoWindow");
        }
    }

    // Polylines, polygons and circles

    @Implementation
    protected long nativeAddPolyline(long applicationPointer, MFPolyline polyline) {
        long id = add("polyline");
        record(id, "points", polyline.getPoints());
        record(id, "color", polyline.getColor());
        record(id, "alpha", polyline.getAlpha());
        record(id, "width", polyline.getWidth());
        record(id, "visible", polyline.isVisible());
        record(id, "style", polyline.getStyleValue());
        return id;
    }

    @Implementation
    protected void nativeSetPolylineVisible(long applicationPointer, long polylineId,
                                            boolean visible) {
        record(polylineId, "visible", visible);
    }

    @Implementation
    protected void nativeSetPolylineStrokeWidth(long applicationPointer, long polylineId,
                                                float width) {
        record(polylineId, "width", width);
    }

    @Implementation
    protected void nativeSetPolylineStrokeColor(long applicationPointer, long polylineId,
                                                String color) {
        record(polylineId, "color", color);
    }

    @Implementation
    protected void nativeSetPolylineStrokeOpacity(long applicationPointer, long polylineId,
                                                  float opacity) {
        record(polylineId, "alpha", opacity);
    }

    @Implementation
    protected void nativeSetPolylinePath(long applicationPointer, long polylineId,
                                         List<LatLng> path) {
        record(polylineId, "points", new ArrayList<>(path));
    }

    @Implementation
    protected void nativeSetPolylineStyle(long applicationPointer, long polylineId,
                                          int polylineStyle) {
        record(polylineId, "style", polylineStyle);
    }

    @Implementation
    protected long nativeAddPolygon(long applicationPointer, MFPolygon polygon) {
        long id = add("polygon");
        record(id, "points", polygon.getPoints());
        record(id, "holes", polygon.getHoles());
        record(id, "fillColor", polygon.getFillColor());
        record(id, "fillAlpha", polygon.getFillAlpha());
        record(id, "visible", polygon.isVisible());
        return id;
    }

    @Implementation
    protected void nativeSetPolygonVisible(long applicationPointer, long polygonId,
                                           boolean visible) {
        record(polygonId, "visible", visible);
    }

    @Implementation
    protected void nativeSetPolygonFillColor(long applicationPointer, long polygonId,
                                             String color) {
        record(polygonId, "fillColor", color);
    }

    @Implementation
    protected void nativeSetPolygonFillOpacity(long applicationPointer, long polygonId,
                                               float opacity) {
        record(polygonId, "fillAlpha", opacity);
    }

    @Implementation
    protected void nativeSetPolygonPoints(long applicationPointer, long polygonId,
                                          List<LatLng> path) {
        record(polygonId, "points", new ArrayList<>(path));
    }

    @Implementation
    protected void nativeSetPolygonHoles(long applicationPointer, long polygonId,
                                         List<List<LatLng>> holes) {
        record(polygonId, "holes", new ArrayList<>(holes));
    }

    @Implementation
    protected long nativeAddCircle(long applicationPointer, MFCircle circle) {
        long id = add("circle");
        record(id, "center", circle.getCenter());
        record(id, "radius", circle.getRadius());
        record(id, "fillColor", circle.getFillColor());
        record(id, "fillAlpha", circle.getFillAlpha());
        record(id, "strokeColor", circle.getStrokeColor());
        record(id, "strokeWidth", circle.getStrokeWidth());
        record(id, "visible", circle.isVisible());
        return id;
    }

    @Implementation
    protected void nativeSetCircleRadius(long applicationPointer, long circleId, double radius) {
        record(circleId, "radius", radius);
    }

    @Implementation
    protected void nativeSetCircleVisible(long applicationPointer, long circleId,
                                          boolean visible) {
        record(circleId, "visible", visible);
    }

    @Implementation
    protected void nativeSetCircleFillColor(long applicationPointer, long circleId,
                                            String color) {
        record(circleId, "fillColor", color);
    }

    @Implementation
    protected void nativeSetCircleFillOpacity(long applicationPointer, long circleId,
                                              float opacity) {
        record(circleId, "fillAlpha", opacity);
    }

    @Implementation
    protected void nativeSetCircleStrokeColor(long applicationPointer, long circleId,
                                              String color) {
        record(circleId, "strokeColor", color);
    }

    @Implementation
    protected void nativeSetCircleStrokeWidth(long applicationPointer, long circleId,
                                              float strokeWidth) {
        record(circleId, "strokeWidth", strokeWidth);
    }

    @Implementation
    protected void nativeSetCircleCenter(long applicationPointer, long circleId,
                                         LatLng location) {
        record(circleId, "center", location);
    }

    @Implementation
    protected synchronized void nativeRemoveAnnotation(long applicationPointer,
                                                       long annotationId) {
        records.remove(annotationId);
    }

    // Query: the last added visible annotation under the rect; there are no buildings here

    @Implementation
    protected synchronized QueryResult nativeQueryBuildingAndAnnotations(long applicationPointer,
                                                                         RectF rectF) {
        LatLng centre = fromScreen(rectF.centerX(), rectF.centerY(), target, zoom);
        for (Map.Entry<Long, Map<String, Object>> entry : records.descendingMap().entrySet()) {
            Map<String, Object> values = entry.getValue();
            if (Boolean.TRUE.equals(values.get("visible")) && isHit(values, rectF, centre)) {
                return new QueryResult(entry.getKey());
            }
        }
        return new QueryResult(-1);
    }

    @SuppressWarnings("unchecked")
    private boolean isHit(Map<String, Object> values, RectF rect, LatLng centre) {
        switch ((String) values.get("type")) {
            case "marker":
                return contains(rect, (LatLng) values.get("position"));
            case "polyline":
                for (LatLng point : (List<LatLng>) values.get("points")) {
                    if (contains(rect, point)) {
                        return true;
                    }
                }
                return false;
            case "polygon":
                return ringContains((List<LatLng>) values.get("points"), centre);
            case "circle":
                return metresBetween((LatLng) values.get("center"), centre)
                        <= (Double) values.get("radius");
            default:
                return false;
        }
    }

    private boolean contains(RectF rect, LatLng latLng) {
        double[] point = toScreen(latLng, target, zoom);
        return point[0] >= rect.left && point[0] <= rect.right
                && point[1] >= rect.top && point[1] <= rect.bottom;
    }

    private static boolean ringContains(List<LatLng> ring, LatLng point) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.getLatitude() > point.getLatitude()) != (b.getLatitude() > point.getLatitude())
                    && point.getLongitude() < (b.getLongitude() - a.getLongitude())
                    * (point.getLatitude() - a.getLatitude())
                    / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double metresBetween(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    // Modes, places and tile areas

    @Implementation
    protected void nativeEnable3DMode(long applicationPointer, boolean enabled) {
        record(MAP, "3DMode", enabled);
        realObject.onMapModeChange(3, enabled);
    }

    @Implementation
    protected boolean nativeIs3DMode(long applicationPointer) {
        return Boolean.TRUE.equals(recorded(MAP, "3DMode"));
    }

    @Implementation
    protected void nativeSetSwitchMode(long applicationPointer, int mode) {
        record(MAP, "switchMode", mode);
    }

    @Implementation
    protected void nativeSetTime(long applicationPointer, Date now) {
        record(MAP, "time", now);
    }

    @Implementation
    protected void nativeSetWaterEffectEnabled(long applicationPointer, boolean enabled) {
        record(MAP, "waterEffect", enabled);
    }

    @Implementation
    protected void nativeSetPlacesEnabled(long applicationPointer, boolean enabled) {
        record(MAP, "placesEnabled", enabled);
    }

    @Implementation
    protected boolean nativeIsPlacesEnabled(long applicationPointer) {
        return Boolean.TRUE.equals(recorded(MAP, "placesEnabled"));
    }

    @Implementation
    protected void nativeSetSelectedPlace(long applicationPointer, String placeId) {
        record(MAP, "selectedPlace", placeId);
    }

    @Implementation
    protected String nativeGetSelectedPlace(long applicationPointer) {
        return (String) recorded(MAP, "selectedPlace");
    }

    @Implementation
    protected void nativeSetFilterPlaces(long applicationPointer, List<String> typeFilter) {
        record(MAP, "filterPlaces", typeFilter);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected List<String> nativeGetFilterPlaces(long applicationPointer) {
        return (List<String>) recorded(MAP, "filterPlaces");
    }

    @Implementation
    protected long nativeAddTileArea(long applicationPointer, MFTileArea tileArea) {
        long id = add("tileArea");
        record(id, "tileArea", tileArea);
        return id;
    }

    @Implementation
    protected void nativeUpdateTileArea(long applicationPointer, long id, MFTileArea tileArea) {
        record(id, "tileArea", tileArea);
    }

    @Implementation
    protected synchronized void nativeRemoveTileArea(long applicationPointer, long id) {
        records.remove(id);
    }
}

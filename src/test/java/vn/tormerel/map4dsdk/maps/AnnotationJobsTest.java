/*
 * Integration tests driven through the Map4D of an MFMapView from MapViewTestBase. After each add,
 * setter call or removal, they check what the engine recorded for an annotation id. Some results
 * appear only after flushGlThread, namely icons drawn from views and info windows. Other setter
 * results can be read at once. Simulated location updates need idle before they are delivered. The
 * shared points A, B and C lie near (0, 0), so once the camera is centred there, tap can reach
 * them on screen.
 */
package vn.tormerel.map4dsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.tormerel.map4dsdk.annotations.MFBitmapDescriptorFactory;
import vn.tormerel.map4dsdk.annotations.MFCircle;
import vn.tormerel.map4dsdk.annotations.MFCircleOptions;
import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFMarkerOptions;
import vn.tormerel.map4dsdk.annotations.MFPolygon;
import vn.tormerel.map4dsdk.annotations.MFPolygonOptions;
import vn.tormerel.map4dsdk.annotations.MFPolyline;
import vn.tormerel.map4dsdk.annotations.MFPolylineOptions;
import vn.tormerel.map4dsdk.camera.MFCameraUpdateFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Markers, info windows, polylines, polygons, circles, clear, taps and my location, each driven
 * through the Map4D of an MFMapView.
 */
public class AnnotationJobsTest extends MapViewTestBase {

    /**
     * A lies north-east of (0, 0). B and C lie south-west and share latitude -0.1, so a line from
     * B to C runs east to west.
     */
    private static final LatLng A = new LatLng(0.05, 0.05);
    private static final LatLng B = new LatLng(-0.1, -0.1);
    private static final LatLng C = new LatLng(-0.1, -0.05);

    @Test
    public void markersReachTheEngineWithTheirIconsInAbgr() throws Exception {
        MFMarker marker = map.addMarker(new MFMarkerOptions().position(A).zIndex(3));
        long id = marker.getId();
        // The engine's record for the new id holds the options as given, including the zIndex of
        // 3.
        assertEquals(A, recorded(id, "position"));
        assertEquals(3f, recorded(id, "zIndex"));
        assertArrayEquals(MFBitmapDescriptorFactory.defaultMarker().getData(),
                (int[]) recorded(id, "icon"));

        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF123456);
        MFMarker fromBitmap = map.addMarker(
                new MFMarkerOptions().icon(MFBitmapDescriptorFactory.fromBitmap(bitmap)));
        // The bitmap pixel 0xFF123456 is ARGB. Swapping red and blue gives the ABGR value
        // 0xFF563412 that the engine receives.
        assertEquals(0xFF563412, ((int[]) recorded(fromBitmap.getId(), "icon"))[0]);

        TextView view = new TextView(activity);
        view.setText("A marker drawn from a view");
        MFMarker fromView = map.addMarker(new MFMarkerOptions().iconView(view));
        // A view icon is measured before it is drawn, so the recorded width equals the view's
        // measured width.
        assertEquals(view.getMeasuredWidth(), recorded(fromView.getId(), "iconWidth"));

        marker.setPosition(B);
        assertEquals(B, recorded(id, "position"));
        marker.setVisible(false);
        assertEquals(false, recorded(id, "visible"));
        marker.setZIndex(5);
        assertEquals(5f, recorded(id, "zIndex"));
        // Unlike the setters above, an icon view set on an existing marker is recorded only after
        // the GL thread queue is run.
        marker.setIconView(view);
        flushGlThread();
        assertEquals(view.getMeasuredWidth(), recorded(id, "iconWidth"));

        marker.remove();
        // Removal drops the record for the id and resets the marker's id to -1.
        assertNull(recorded(id, "position"));
        assertEquals(-1, marker.getId());
        // Detached, so only the marker itself changes.
        marker.setPosition(C);
        assertEquals(C, marker.getPosition());
    }

    @Test
    public void oneInfoWindowIsShownAtATimeAndRedrawnWhenItsTitleChanges() throws Exception {
        MFMarker first = map.addMarker(new MFMarkerOptions().title("First"));
        MFMarker second = map.addMarker(new MFMarkerOptions().snippet("Second"));
        MFMarker bare = map.addMarker(new MFMarkerOptions());

        first.showInfoWindow();
        // Info windows are drawn on the GL thread, so each show is followed by a flush before
        // anything is checked.
        flushGlThread();
        assertTrue(first.isInfoWindowShown());
        int[] shown = (int[]) recorded(first.getId(), "infoWindow");
        first.setTitle("A much longer first title");
        flushGlThread();
        // A longer title redraws the window at a new size, so the length of its pixel array
        // changes.
        assertNotEquals(shown.length, ((int[]) recorded(first.getId(), "infoWindow")).length);

        second.showInfoWindow();
        flushGlThread();
        // Showing a second window closes the first and drops its recorded pixels.
        assertFalse(first.isInfoWindowShown());
        assertNull(recorded(first.getId(), "infoWindow"));
        assertNotNull(recorded(second.getId(), "infoWindow"));
        second.hideInfoWindow();
        assertFalse(second.isInfoWindowShown());
        // A hide right after a show is not overtaken by it.
        first.showInfoWindow();
        first.hideInfoWindow();
        flushGlThread();
        assertNull(recorded(second.getId(), "infoWindow"));
        assertNull(recorded(first.getId(), "infoWindow"));

        // No title, snippet or adapter: nothing to show.
        bare.showInfoWindow();
        flushGlThread();
        assertFalse(bare.isInfoWindowShown());

        final View window = new View(activity);
        window.setMinimumWidth(40);
        window.setMinimumHeight(30);
        map.setInfoWindowAdapter(new Map4D.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(MFMarker marker) {
                return window;
            }

            @Override
            public View getInfoContents(MFMarker marker) {
                return null;
            }
        });
        bare.showInfoWindow();
        flushGlThread();
        // The adapter's view is drawn at its minimum size, so 40 by 30 = 1200 pixels are recorded.
        assertEquals(40 * 30, ((int[]) recorded(bare.getId(), "infoWindow")).length);
        bare.setVisible(false);
        // Hiding the marker also closes its info window.
        assertFalse(bare.isInfoWindowShown());

        // Contents for one marker leave the title and snippet for the next.
        final TextView contents = new TextView(activity);
        contents.setText("Contents");
        map.setInfoWindowAdapter(new Map4D.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(MFMarker marker) {
                return null;
            }

            @Override
            public View getInfoContents(MFMarker marker) {
                return marker == bare ? contents : null;
            }
        });
        bare.setVisible(true);
        bare.showInfoWindow();
        first.showInfoWindow();
        flushGlThread();
        // The adapter gives no contents for first, so first falls back to its title and still
        // shows a window.
        assertTrue(first.isInfoWindowShown());
    }

    @Test
    public void polylinesAreAddedChangedAndRemoved() {
        MFPolyline line = map.addPolyline(
                new MFPolylineOptions().add(A, B, C).color("#ff0000").width(4).closed(true));
        long id = line.getId();
        // closed(true) appends the first point again, so A, B, C is sent as A, B, C, A.
        assertEquals(Arrays.asList(A, B, C, A), recorded(id, "points"));
        assertEquals("#ff0000", recorded(id, "color"));
        // No style was set, so Solid is sent.
        assertEquals(MFPolylineStyle.Solid.getValue(), recorded(id, "style"));

        line.setColor("#00ff00");
        assertEquals("#00ff00", recorded(id, "color"));
        line.setAlpha(1.5f);
        // The annotation clamps alpha into the range 0 to 1, just as the options do.
        assertEquals(1f, recorded(id, "alpha"));
        line.setAlpha(-2f);
        assertEquals(0f, recorded(id, "alpha"));
        line.setWidth(3);
        // Width is recorded in pixels: 3 dp multiplied by the display density.
        assertEquals(3f * MapContext.getDensity(), recorded(id, "width"));
        line.setVisible(false);
        assertEquals(false, recorded(id, "visible"));
        line.setPath(Arrays.asList(B, C));
        assertEquals(Arrays.asList(B, C), recorded(id, "points"));
        try {
            line.setWidth(0);
            fail();
        } catch (IllegalArgumentException expected) {
            // A rejected width leaves the previous pixel width in the record.
            assertEquals(3f * MapContext.getDensity(), recorded(id, "width"));
        }

        line.remove();
        assertNull(recorded(id, "points"));
    }

    @Test
    public void polygonsWithHolesAreAddedChangedAndRemoved() {
        List<LatLng> hole = Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.01),
                new LatLng(0.01, 0));
        MFPolygon polygon = map.addPolygon(new MFPolygonOptions().add(A, B, C).addHole(hole)
                .fillColor("#0000ff").fillAlpha(2f));
        long id = polygon.getId();
        assertEquals(Arrays.asList(A, B, C), recorded(id, "points"));
        // Holes compare by value, and the engine receives the one hole that was added.
        assertEquals(Collections.singletonList(hole), recorded(id, "holes"));
        // The options clamped the fillAlpha of 2f down to 1.
        assertEquals(1f, recorded(id, "fillAlpha"));

        polygon.setFillColor("#ffff00");
        assertEquals("#ffff00", recorded(id, "fillColor"));
        polygon.setFillAlpha(0.25f);
        assertEquals(0.25f, recorded(id, "fillAlpha"));
        polygon.setVisible(false);
        assertEquals(false, recorded(id, "visible"));
        // Passed as an ArrayList, the list type the polygon works with.
        polygon.setPoints(new ArrayList<>(Arrays.asList(B, C, A)));
        assertEquals(Arrays.asList(B, C, A), recorded(id, "points"));
        polygon.setHoles(new ArrayList<List<LatLng>>());
        assertEquals(Collections.emptyList(), recorded(id, "holes"));

        polygon.remove();
        assertNull(recorded(id, "points"));
    }

    @Test
    public void circlesAreAddedChangedAndRemoved() {
        MFCircle circle = map.addCircle(new MFCircleOptions().center(A).radius(500)
                .strokeColor("#ff0000").strokeWidth(2));
        long id = circle.getId();
        assertEquals(A, recorded(id, "center"));
        // Radius is recorded as a double, so 500 arrives as 500.0.
        assertEquals(500.0, recorded(id, "radius"));

        circle.setCenter(B);
        assertEquals(B, recorded(id, "center"));
        circle.setRadius(800);
        assertEquals(800.0, recorded(id, "radius"));
        circle.setFillColor("#00ff00");
        assertEquals("#00ff00", recorded(id, "fillColor"));
        circle.setFillAlpha(0.5f);
        assertEquals(0.5f, recorded(id, "fillAlpha"));
        circle.setStrokeColor("#0000ff");
        assertEquals("#0000ff", recorded(id, "strokeColor"));
        circle.setStrokeWidth(1.5f);
        // Stroke width goes from dp to pixels, the same way polyline width does.
        assertEquals(1.5f * MapContext.getDensity(), recorded(id, "strokeWidth"));
        circle.setVisible(false);
        assertEquals(false, recorded(id, "visible"));
        try {
            circle.setRadius(0);
            fail();
        } catch (IllegalArgumentException expected) {
            // The rejected setRadius(0) leaves the recorded radius at 800.
            assertEquals(800.0, recorded(id, "radius"));
        }

        circle.remove();
        assertNull(recorded(id, "center"));

        // The default stroke colour is one that the engine can read.
        MFCircle plain = map.addCircle(new MFCircleOptions().radius(10));
        // parseColor throws IllegalArgumentException on a string it cannot read, which would fail
        // the test.
        Color.parseColor((String) recorded(plain.getId(), "strokeColor"));
    }

    @Test
    public void clearRemovesAllButTheLocationMarker() throws Exception {
        MFMarker marker = map.addMarker(new MFMarkerOptions().title("Shown"));
        long markerId = marker.getId();
        MFCircle circle = map.addCircle(new MFCircleOptions().radius(10));
        long circleId = circle.getId();
        // An open info window is part of the setup, so the test also checks that clear closes it.
        marker.showInfoWindow();
        flushGlThread();

        map.clear();
        assertNull(recorded(markerId, "position"));
        assertNull(recorded(circleId, "center"));
        assertEquals(-1, marker.getId());
        assertFalse(marker.isInfoWindowShown());
        // The private field is read by reflection to reach the hidden location marker.
        MFMarker myLocation = ReflectionHelpers.getField(map, "myLocationMarker");
        // The location marker's record survives clear.
        assertNotNull(recorded(myLocation.getId(), "position"));
    }

    private static Location location(double latitude, double longitude) {
        // Uses the GPS provider, the only provider that Map4D asks.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void tapsReachTheListenerOfWhatWasHit() throws Exception {
        // Centring at (0, 0) at zoom 10 brings every test point onto the screen, so tap can reach
        // it.
        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 10));
        MFMarker marker = map.addMarker(new MFMarkerOptions().position(A).title("Tap me"));
        MFPolyline line = map.addPolyline(new MFPolylineOptions().add(B, C));
        LatLng inPolygon = new LatLng(0.1, -0.1);
        MFPolygon polygon = map.addPolygon(new MFPolygonOptions().add(new LatLng(0.08, -0.12),
                new LatLng(0.12, -0.12), new LatLng(0.12, -0.08), new LatLng(0.08, -0.08)));
        LatLng inCircle = new LatLng(-0.1, 0.1);
        MFCircle circle = map.addCircle(new MFCircleOptions().center(inCircle).radius(1000));

        // Without a listener a marker tap opens its info window, and a tap on nothing closes it.
        tap(A);
        flushGlThread();
        assertTrue(marker.isInfoWindowShown());
        // Shape taps change nothing while no shape listener is set.
        tap(B);
        // B lies on the polyline, and with no polyline listener set the window stays open.
        assertTrue(marker.isInfoWindowShown());
        tap(new LatLng(0, 0));
        // (0, 0) hits nothing, which closes the window.
        assertFalse(marker.isInfoWindowShown());

        final List<Object> clicked = new ArrayList<>();
        map.setOnMarkerClickListener(m -> {
            clicked.add(m);
            // Returning false lets the default behaviour open the window after the listener has
            // run.
            return false;
        });
        tap(A);
        flushGlThread();
        assertTrue(marker.isInfoWindowShown());
        // List.add returns true, so this marker listener consumes each click and no window opens.
        map.setOnMarkerClickListener(clicked::add);
        map.setOnPolylineClickListener(clicked::add);
        map.setOnPolygonClickListener(clicked::add);
        map.setOnCircleClickListener(clicked::add);
        tap(B);
        // A polyline tap closes the open window.
        assertFalse(marker.isInfoWindowShown());
        tap(A);
        tap(inPolygon);
        tap(inCircle);
        // The first marker entry comes from the earlier listener that returned false. After it,
        // the taps on B, A, the polygon and the circle add line, marker, polygon and circle in
        // that order.
        assertEquals(Arrays.asList(marker, line, marker, polygon, circle), clicked);
        assertFalse(marker.isInfoWindowShown());

        map.setOnMyLocationClickListener(clicked::add);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER,
                location(-0.05, 0.02));
        // Enabling while a last known location exists places the location marker there straight
        // away.
        map.setMyLocationEnabled(true);
        tap(new LatLng(-0.05, 0.02));
        // Index 5 is the sixth entry, which follows the five annotation clicks.
        Location tapped = (Location) clicked.get(5);
        assertEquals(-0.05, tapped.getLatitude(), 1e-9);
        assertEquals(0.02, tapped.getLongitude(), 1e-9);
    }

    @Test
    public void myLocationFollowsTheLocationManager() {
        MFMarker myLocation = ReflectionHelpers.getField(map, "myLocationMarker");
        long id = myLocation.getId();
        assertEquals(false, recorded(id, "visible"));

        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(16, 108));
        map.setMyLocationEnabled(true);
        // The last known location is applied synchronously during the enable call.
        assertEquals(new LatLng(16, 108), recorded(id, "position"));
        assertEquals(true, recorded(id, "visible"));
        locationManager().simulateLocation(location(17, 109));
        // Simulated updates are delivered through the looper, so idle runs them before the check.
        idle();
        assertEquals(new LatLng(17, 109), recorded(id, "position"));

        map.setMyLocationEnabled(false);
        assertEquals(false, recorded(id, "visible"));
        locationManager().simulateLocation(location(18, 110));
        idle();
        // After disable, the marker keeps its last position and ignores new updates.
        assertEquals(new LatLng(17, 109), recorded(id, "position"));
    }
}

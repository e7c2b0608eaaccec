/*
 * Drives Map4D through an MFMapView inside a Robolectric activity and checks results both through
 * the map's own getters and through what the ShadowMapNative shadow recorded under an id and a
 * name. Camera and mode listeners are checked only after the main looper has been idled, and one
 * test clears the camera listeners before idling to show that their calls are posted. Gestures are
 * built as raw MotionEvents, and the looper clock is moved on between them so that timing-based
 * detection sees real intervals. Projection is checked against the live camera and against a
 * camera passed in, at the default density and at xhdpi.
 */
package vn.tormerel.map4dsdk.maps;

import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.tormerel.map4dsdk.annotations.MFMarker;
import vn.tormerel.map4dsdk.annotations.MFMarkerOptions;
import vn.tormerel.map4dsdk.camera.MFCameraPosition;
import vn.tormerel.map4dsdk.camera.MFCameraUpdateFactory;
import vn.tormerel.map4dsdk.exceptions.AccessKeyInvalidException;
import vn.tormerel.map4dsdk.exceptions.AccessKeyNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the camera, modes and places, projection, tile areas, gestures and onDestroy.
 */
public class MapViewTest extends MapViewTestBase {

    private static final LatLng HANOI = new LatLng(21.03, 105.85);
    private static final LatLng HUE = new LatLng(16.46, 107.59);

    /**
     * Compares all five camera parts within 1e-9, so it suits values the map sets exactly, such as
     * clamped zooms, and not points that went through pixel rounding.
     */
    private void assertCamera(LatLng target, double zoom, double tilt, double bearing) {
        MFCameraPosition position = map.getCameraPosition();
        assertEquals(target.getLatitude(), position.getTarget().getLatitude(), 1e-9);
        assertEquals(target.getLongitude(), position.getTarget().getLongitude(), 1e-9);
        assertEquals(zoom, position.getZoom(), 1e-9);
        assertEquals(tilt, position.getTilt(), 1e-9);
        assertEquals(bearing, position.getBearing(), 1e-9);
    }

    @Test
    public void theAccessKeyIsCheckedWhenTheViewIsCreated() {
        new MFMapView(activity);
        // The error only surfaces while the main looper runs, so idleExpecting fails the test if
        // idling ends without AccessKeyNotFoundException; at this point the manifest meta-data
        // holds no key.
        idleExpecting(AccessKeyNotFoundException.class);

        Bundle metaData = new Bundle();
        metaData.putString(MFMapView.ACCESS_KEY, "a-key-of-this-test");
        // Writes the key into the application meta-data through the shadow package manager, where
        // the next view finds it; any non-empty key is then refused, which gives
        // AccessKeyInvalidException.
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        new MFMapView(activity);
        idleExpecting(AccessKeyInvalidException.class);
    }

    @Test
    public void cameraUpdatesMoveTheCameraAndCallItsListeners() {
        final List<String> calls = new ArrayList<>();
        map.setOnCameraMoveStartedListener(reason -> calls.add("started " + reason));
        map.setOnCameraMoveListener(() -> calls.add("move"));
        map.setOnCameraIdleListener(() -> calls.add("idle"));

        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(HANOI, 12));
        assertCamera(HANOI, 12, 0, 0);
        map.animateCamera(MFCameraUpdateFactory.zoomIn());
        assertCamera(HANOI, 13, 0, 0);
        map.animateCamera(MFCameraUpdateFactory.zoomOut());
        assertCamera(HANOI, 12, 0, 0);
        map.moveCamera(MFCameraUpdateFactory.zoomTo(30));
        // zoomTo(30) ends at 22, the highest zoom allowed while no maximum preference is set.
        assertCamera(HANOI, 22, 0, 0);
        map.moveCamera(MFCameraUpdateFactory.newCameraPosition(new MFCameraPosition.Builder()
                .target(HUE).zoom(8).tilt(30).bearing(370).build()));
        // A bearing of 370 comes back as 10, with one full turn removed; target, zoom and tilt are
        // kept as given.
        assertCamera(HUE, 8, 30, 10);
        map.animateCamera(MFCameraUpdateFactory.newLatLng(HANOI));
        // newLatLng moves only the target: zoom 8, tilt 30 and bearing 10 carry over from the
        // previous position.
        assertCamera(HANOI, 8, 30, 10);
        // A negative zoom is clamped to 0, not taken as "keep the current zoom".
        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(HUE, -3));
        assertCamera(HUE, 0, 30, 10);

        idle();
        // Seven camera updates ran above, and each gave a started, a move and an idle call, so 7 ×
        // 3 = 21; the last three belong to the negative-zoom move.
        assertEquals(21, calls.size());
        assertEquals(Arrays.asList("started 1", "move", "idle"), calls.subList(18, 21));

        // A listener cleared while its call is posted is not called.
        map.moveCamera(MFCameraUpdateFactory.zoomTo(3));
        map.setOnCameraMoveStartedListener(null);
        map.setOnCameraMoveListener(null);
        map.setOnCameraIdleListener(null);
        idle();
        assertEquals(21, calls.size());
    }

    @Test
    public void newLatLngBoundsFitsTheBoundsInsideThePadding() {
        LatLngBounds bounds = new LatLngBounds(new LatLng(10, 100), new LatLng(20, 104));
        // Padding 20 leaves the view minus 20 px on each side for the box. At zoom 0 the box is
        // about 2.84 px wide (4° of 256 px per 360°) and 7.37 px tall in Mercator y (113.48 to
        // 120.85), so it is about 2.6 times taller than wide and its height decides the zoom on
        // this test's screen.
        map.moveCamera(MFCameraUpdateFactory.newLatLngBounds(bounds, 20));

        Point southwest = map.latLngToScreenCoordinate(bounds.getSouthwest());
        Point northeast = map.latLngToScreenCoordinate(bounds.getNortheast());
        // Only the width has slack: the box is narrower than the room it is given, so its sides
        // just have to stay inside the padding.
        assertTrue(southwest.x >= 20 && northeast.x <= mapView.getWidth() - 20);
        // Top and bottom touch the padding; the delta of 1 allows for rounding to whole pixels.
        assertEquals(20, northeast.y, 1);
        assertEquals(mapView.getHeight() - 20, southwest.y, 1);
    }

    @Test
    public void modesPlacesAndZoomPreferencesReachTheEngineAndComeBack() {
        final List<Boolean> modes = new ArrayList<>();
        map.setOnMapModeChangeListener(modes::add);
        map.enable3DMode(true);
        // The list is checked after idle(), so the single true is there whether the mode callback
        // comes at once or is posted.
        idle();
        assertTrue(map.is3DMode());
        assertEquals(Collections.singletonList(true), modes);

        map.setSwitchMode(MFSwitchMode.Manual);
        assertEquals(MFSwitchMode.Manual.getValue(), recorded(ShadowMapNative.MAP, "switchMode"));
        Date time = new Date(0);
        map.setTime(time);
        assertSame(time, recorded(ShadowMapNative.MAP, "time"));
        map.setWaterEffectEnabled(true);
        assertEquals(true, recorded(ShadowMapNative.MAP, "waterEffect"));
        map.setMaxNativeZoom(17);
        // The engine takes the max native zoom as a double, so the record holds a Double and must
        // be compared with 17.0; an int 17 would box to an Integer and not be equal.
        assertEquals(17.0, recorded(ShadowMapNative.MAP, "maxNativeZoom"));

        map.setPlacesEnabled(true);
        assertTrue(map.isPlacesEnabled());
        map.setSelectedPlace("place-1");
        map.setSelectedPlace(null);
        // A null selection changes nothing: the earlier place-1 is still returned.
        assertEquals("place-1", map.getSelectedPlace());
        map.setFilterPlaces(Collections.singletonList("cafe"));
        assertEquals(Collections.singletonList("cafe"), map.getFilterPlaces());

        map.setMinZoomPreference(5);
        map.setMaxZoomPreference(10);
        map.moveCamera(MFCameraUpdateFactory.zoomTo(15));
        // Zoom requests are clamped into the preferences, 5 to 10: zoomTo(15) gives 10 and
        // zoomTo(2) gives 5.
        assertEquals(10, map.getCameraPosition().getZoom(), 0);
        map.moveCamera(MFCameraUpdateFactory.zoomTo(2));
        assertEquals(5, map.getCameraPosition().getZoom(), 0);
        map.setBearing(90, 0);
        map.setTilt(45);
        // The target is still the default 0, 0 because this test never moved it; zoom 5 is the
        // last clamped value.
        assertCamera(new LatLng(0, 0), 5, 45, 90);
    }

    @Test
    public void projectionGoesBothWaysAroundTheCamera() {
        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(HANOI, 10));
        // The centre is in view pixels, which match the map's screen coordinates at the default
        // density of 1; the xhdpi test below checks only round trips.
        Point centre = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);

        assertEquals(centre, map.latLngToScreenCoordinate(HANOI));
        LatLng back = map.screenCoordinateToLatLng(centre);
        // A tolerance of 1e-2 degrees easily covers pixel rounding: at zoom 10 the world is 256 ×
        // 2^10 = 262144 px wide, so one pixel is about 0.0014° of longitude.
        assertEquals(HANOI.getLatitude(), back.getLatitude(), 1e-2);
        assertEquals(HANOI.getLongitude(), back.getLongitude(), 1e-2);
        Point east = map.latLngToScreenCoordinate(new LatLng(21.03, 105.9));
        // 0.05° east is about 36 px right of centre at zoom 10 (0.05 / 360 × 262144), and at the
        // same latitude it stays on exactly the same row.
        assertTrue(east.x > centre.x && east.y == centre.y);

        MFCameraPosition atHue = MFCameraPosition.fromLatLngZoom(HUE, 10);
        // The calls that take a camera project around that camera, not the live one: Hue lands at
        // the centre while the map is looking at Hanoi.
        assertEquals(centre, map.latLngToScreenCoordinate(HUE, atHue));
        assertEquals(HUE.getLatitude(), map.screenCoordinateToLatLng(centre, atHue).getLatitude(),
                1e-2);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void projectionRoundTripsOnADenseScreen() {
        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(HANOI, 10));
        LatLng east = new LatLng(21.03, 105.9);
        // Only round trips are checked at density 2; they hold whatever scale the map puts between
        // its screen coordinates and view pixels.
        LatLng back = map.screenCoordinateToLatLng(map.latLngToScreenCoordinate(east));
        assertEquals(east.getLongitude(), back.getLongitude(), 1e-2);

        MFCameraPosition atHue = MFCameraPosition.fromLatLngZoom(HUE, 10);
        // From a Hue camera at zoom 10, Hanoi lies far outside the view, since its 1.74° of
        // longitude alone spans about 1267 world pixels, so this round trip also covers off-screen
        // points.
        back = map.screenCoordinateToLatLng(map.latLngToScreenCoordinate(HANOI, atHue), atHue);
        assertEquals(HANOI.getLatitude(), back.getLatitude(), 1e-2);
    }

    @Test
    public void tileAreasAreAddedUpdatedAndRemoved() {
        MFTileArea area = new MFTileArea();
        map.addTileArea(area);
        // After addTileArea, the area carries the id under which the engine recorded it.
        long id = area.getId();
        assertSame(area, recorded(id, "tileArea"));

        MFTileArea replacement = new MFTileArea();
        // updateTileArea finds the record by id, so a new object with the old id replaces the
        // first one.
        replacement.setId(id);
        map.updateTileArea(replacement);
        assertSame(replacement, recorded(id, "tileArea"));

        map.removeTileArea(replacement);
        // Removing drops the whole record, so any name under that id reads as null.
        assertNull(recorded(id, "tileArea"));
    }

    /**
     * Idling for 60 ms also moves SystemClock.uptimeMillis on, so events stamped after it are 60
     * ms apart; the drag speed and the double tap below depend on these gaps.
     */
    private void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
    }

    /**
     * Sends one event with a pointer for each y, all at x 160, with pointer ids 0, 1, … in the
     * order given, then pauses 60 ms.
     */
    private void pinch(int action, float... ys) {
        int count = ys.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the remaining arguments give no meta or button
        // state, precision 1, and device, edge flags, source and flags all 0.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        pause();
    }

    @Test
    public void gesturesPanZoomAndZoomIn() {
        map.moveCamera(MFCameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 5));

        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // Drags left from x 200 to 100 in 20 px steps 60 ms apart, with y fixed at 200.
        for (int x = 180; x >= 100; x -= 20) {
            pause();
            touch(MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(MotionEvent.ACTION_UP, 100, 200);
        MFCameraPosition dragged = map.getCameraPosition();
        // The map follows the finger, so a drag to the left brings land from the east into view:
        // the target's longitude grows, while its latitude, untouched by a horizontal drag, stays
        // 0.
        assertTrue(dragged.getTarget().getLongitude() > 0);
        assertEquals(0, dragged.getTarget().getLatitude(), 1e-9);
        pause();

        // The first finger goes down at y 107, then a second one at 307 with pointer index 1;
        // their midpoint stays at 207 through every move.
        pinch(MotionEvent.ACTION_DOWN, 107);
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pinch(pointerDown, 107, 307);
        // The fingers spread from 200 px apart to 250 and then 350, 1.75 times the starting gap,
        // which has to raise the zoom above 5.
        pinch(MotionEvent.ACTION_MOVE, 82, 332);
        pinch(MotionEvent.ACTION_MOVE, 32, 382);
        assertTrue(map.getCameraPosition().getZoom() > 5);
        // The second finger lifts first and then the last one, so the gesture ends with no
        // pointers down before idle().
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                32, 382);
        pinch(MotionEvent.ACTION_UP, 32);
        idle();

        double zoom = map.getCameraPosition().getZoom();
        // Two taps at the same point 60 ms apart fall inside the double tap timeout, and together
        // they zoom in by exactly one level from where the pinch left the zoom.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        pause();
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        assertEquals(zoom + 1, map.getCameraPosition().getZoom(), 1e-9);
    }

    @Test
    public void onDestroyReleasesTheEngine() {
        MFMarker marker = map.addMarker(new MFMarkerOptions());
        // Creating the view handed the activity's assets to the engine.
        assertSame(activity.getAssets(), recorded(ShadowMapNative.MAP, "assetManager"));

        mapView.onDestroy();
        // After onDestroy the engine holds nothing: both the marker's record and the map's own
        // settings read as null.
        assertNull(recorded(marker.getId(), "position"));
        assertNull(recorded(ShadowMapNative.MAP, "assetManager"));
    }
}

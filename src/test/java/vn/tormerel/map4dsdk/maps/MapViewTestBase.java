/*
 * Sets up each test with a Robolectric activity whose content view is a new MFMapView, so the view
 * is attached and sized as it would be in an app. Setup runs the main looper until the posted
 * access-key error is thrown, runs it again for whatever was queued behind that error, and only
 * then takes the map and the ShadowMapNative shadow of the map's private mapNative field. The
 * helpers send touches and taps as MotionEvents and read engine records by id and name.
 */
package vn.tormerel.map4dsdk.maps;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vn.tormerel.map4dsdk.exceptions.AccessKeyException;
import vn.tormerel.map4dsdk.exceptions.AccessKeyNotFoundException;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creates an MFMapView in an activity, as an app would, and reads what reached the engine
 * through its stand-in. Each test begins behind the access key check.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapViewTestBase {

    Activity activity;
    MFMapView mapView;
    Map4D map;
    ShadowMapNative engine;

    @Before
    public void createMapView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MFMapView(activity);
        activity.setContentView(mapView);
        idleExpecting(AccessKeyNotFoundException.class);
        idle();
        map = mapView.getMap();
        engine = Shadow.extract(ReflectionHelpers.getField(map, "mapNative"));
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * fail throws an AssertionError, which is not caught here, so idling without an error fails
     * the test; an error of another AccessKeyException subtype fails assertTrue, with the error's
     * text as the message.
     */
    static void idleExpecting(Class<? extends AccessKeyException> type) {
        try {
            idle();
            fail("expected " + type.getSimpleName());
        } catch (AccessKeyException e) {
            assertTrue(e.toString(), type.isInstance(e));
        }
    }

    /** Waits until the GL thread has run what was queued on it. */
    void flushGlThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // If the 5-second wait runs out, await returns false and the test fails.
        mapView.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    Object recorded(long id, String name) {
        return engine.recorded(id, name);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A single tap, confirmed once the double tap timeout has passed. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    void tap(LatLng latLng) {
        android.graphics.Point point = map.latLngToScreenCoordinate(latLng);
        // The map's screen coordinates are scaled by the density into touch pixels: at density 2,
        // a point at (100, 50) is tapped at (200, 100).
        tap(point.x * MapContext.getDensity(), point.y * MapContext.getDensity());
    }
}

/*
 * Robolectric tests of camera positions. They check how the builder normalises target, zoom, tilt
 * and bearing, and that a position survives a Parcel round trip.
 */
package vn.tormerel.map4dsdk.camera;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tormerel.map4dsdk.maps.LatLng;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MFCameraPositionTest {

    /**
     * Targets are compared with LatLng.equals, and numbers are allowed a drift of 1e-9.
     */
    private static void assertPosition(MFCameraPosition position, LatLng target, double zoom,
                                       double tilt, double bearing) {
        assertEquals(target, position.getTarget());
        assertEquals(zoom, position.getZoom(), 1e-9);
        assertEquals(tilt, position.getTilt(), 1e-9);
        assertEquals(bearing, position.getBearing(), 1e-9);
    }

    @Test
    public void builderClampsZoomAndTiltAndWrapsBearing() {
        // A null target becomes (0, 0). Zoom 25 is cut to 22, tilt -5 is raised to 0, and bearing
        // 725 wraps to 725 - 720 = 5.
        assertPosition(new MFCameraPosition.Builder().target(null).zoom(25).tilt(-5).bearing(725)
                .build(), new LatLng(0, 0), 22, 0, 5);
        // Zoom -1 is raised to 0, tilt 70 is cut to 60, and bearing -90 wraps to -90 + 360 = 270.
        assertPosition(new MFCameraPosition.Builder().target(new LatLng(1, 2)).zoom(-1).tilt(70)
                .bearing(-90).build(), new LatLng(1, 2), 0, 60, 270);
    }

    @Test
    public void survivesAParcelRoundTrip() {
        LatLng target = new LatLng(21.03, 105.85);
        MFCameraPosition position = new MFCameraPosition.Builder().target(target).zoom(12.5)
                .tilt(30).bearing(45).build();
        Parcel parcel = Parcel.obtain();
        position.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first value written.
        parcel.setDataPosition(0);

        assertPosition(MFCameraPosition.CREATOR.createFromParcel(parcel), target, 12.5, 30, 45);
        parcel.recycle();
    }
}

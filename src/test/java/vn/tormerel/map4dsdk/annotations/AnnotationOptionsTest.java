/*
 * Unit tests of the rules applied before anything reaches a map: out-of-range anchors and alphas
 * are clamped, sizes that are not positive throw IllegalArgumentException, and a polygon hands out
 * its points as a copy.
 */
package vn.tormerel.map4dsdk.annotations;

import org.junit.Test;

import java.util.List;

import vn.tormerel.map4dsdk.maps.LatLng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The rules that the options and annotations apply before anything reaches a map.
 */
public class AnnotationOptionsTest {

    @Test
    public void anchorsAndAlphasAreClamped() {
        // u is clamped from 1.4 down to 1, and v from -0.3 up to 0.
        MFMarkerOptions marker = new MFMarkerOptions().anchor(1.4f, -0.3f);
        assertEquals(1.0, marker.getAnchorU(), 0);
        assertEquals(0.0, marker.getAnchorV(), 0);
        assertEquals(1f, new MFCircleOptions().fillAlpha(3f).getFillAlpha(), 0);
        assertEquals(0f, new MFPolygonOptions().fillAlpha(-0.2f).getFillAlpha(), 0);
        assertEquals(1f, new MFPolylineOptions().alpha(2f).getAlpha(), 0);
    }

    @Test
    public void negativeOrZeroSizesAreRejected() {
        // Each call must throw IllegalArgumentException. A call that returns normally reaches
        // fail, and the AssertionError it throws is not caught by the catch clause.
        Runnable[] invalid = {
            () -> new MFCircleOptions().radius(-1),
            () -> new MFCircleOptions().strokeWidth(-1),
            () -> new MFPolylineOptions().width(0),
            () -> new MFCircle(new MFCircleOptions(), null).setStrokeWidth(-1),
        };
        for (Runnable call : invalid) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void polygonPointsAreHandedOutAsACopy() {
        // Built with a null delegate, since only the polygon's own state is checked.
        MFPolygon polygon = new MFPolygon(new MFPolygonOptions().add(new LatLng(0, 0)), null);
        List<LatLng> points = polygon.getPoints();
        // Changing the returned list must leave the polygon's own list at one point.
        points.add(new LatLng(1, 1));
        assertEquals(1, polygon.getPoints().size());
    }
}

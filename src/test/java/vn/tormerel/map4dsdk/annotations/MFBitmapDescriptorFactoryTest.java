/*
 * Robolectric tests of the bitmap descriptor factory. They check the default marker's size and
 * pixel order, and that a resource which is not a bitmap drawable is refused. MapContext is filled
 * before each test, as an MFMapView would fill it.
 */
package vn.tormerel.map4dsdk.annotations;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import vn.tormerel.map4dsdk.maps.MapContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MFBitmapDescriptorFactoryTest {

    @Before
    public void setMapContext() {
        // MFMapView does this before anything reads the map context.
        ReflectionHelpers.callStaticMethod(MapContext.class, "setContext",
                ReflectionHelpers.ClassParameter.from(Context.class,
                        RuntimeEnvironment.getApplication()));
    }

    @Test
    public void defaultMarkerIsTheResourceIconWithItsPixelsInAbgr() {
        MFBitmapDescriptor icon = MFBitmapDescriptorFactory.defaultMarker();
        assertEquals(24, icon.getWidth());
        assertEquals(24, icon.getHeight());
        // Pixels are stored row by row, so index 12 * 24 + 12 = 300 is row 12, column 12 of the 24
        // by 24 icon.
        int[] data = icon.getData();
        // #E53935 at the centre of the disc, ARGB 0xFFE53935 handed on as ABGR.
        assertEquals(0xFF3539E5, data[12 * 24 + 12]);
        // The top-left corner lies outside the disc and is fully transparent.
        assertEquals(0, data[0]);
    }

    @Test
    public void fromResourceRejectsADrawableThatIsNotABitmap() {
        try {
            // A colour resource gives a drawable that is not a bitmap, and the factory must refuse
            // it.
            MFBitmapDescriptorFactory.fromResource(android.R.color.black);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

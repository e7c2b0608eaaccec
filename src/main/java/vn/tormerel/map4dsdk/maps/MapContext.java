package vn.tormerel.map4dsdk.maps;

import android.content.Context;

/**
 * The application context and display density, set by MFMapView before anything reads them.
 */
public final class MapContext {

    private static Context context;
    /**
     * Stays 0 until setContext runs, so anything scaled by it before then comes out 0.
     */
    private static float density;

    private MapContext() {
    }

    static void setContext(Context context) {
        // Only the application context is kept, so this static field does not hold an Activity.
        MapContext.context = context.getApplicationContext();
        MapContext.density = context.getResources().getDisplayMetrics().density;
    }

    public static Context getContext() {
        return context;
    }

    public static float getDensity() {
        return density;
    }
}

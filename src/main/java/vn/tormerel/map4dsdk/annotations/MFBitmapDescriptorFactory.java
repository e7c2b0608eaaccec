/*
 * Builds MFBitmapDescriptor objects from bitmaps, drawn views or drawable resources, each tagged
 * with the screen density read once when the class is first used. The static initializer reads
 * display metrics through MapContext, so a context must be available there before any factory
 * method or default marker is touched. It also prepares the two shared default descriptors that
 * every caller receives.
 */
package vn.tormerel.map4dsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import vn.tormerel.map4dsdk.R;
import vn.tormerel.map4dsdk.maps.MapContext;

public final class MFBitmapDescriptorFactory {

    private static MFBitmapDescriptor defaultMarker;
    private static MFBitmapDescriptor defaultMarkerView;

    private static DisplayMetrics metrics = new DisplayMetrics();
    private static BitmapFactory.Options options;

    static {
        // Runs on first use of the class; if no context is available here, class initialization
        // fails and the factory cannot be used.
        WindowManager windowManager = (WindowManager) MapContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inTargetDensity = metrics.densityDpi;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            options.inScreenDensity = realMetrics.densityDpi;
        }
        defaultMarker = fromResource(R.drawable.ic_default_marker);
        // A 1x1 ALPHA_8 bitmap, which starts fully transparent.
        defaultMarkerView = fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
    }

    public static MFBitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new MFBitmapDescriptor(bitmap, metrics.densityDpi);
    }

    public static MFBitmapDescriptor fromView(View view) {
        // UNSPECIFIED lets the view take the size it wants; measure and layout must run before
        // draw, or the view has no size to draw into. A view that measures 0 in either dimension
        // makes createBitmap throw IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return new MFBitmapDescriptor(bitmap, metrics.densityDpi);
    }

    public static MFBitmapDescriptor fromResource(@DrawableRes int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(MapContext.getContext(), resourceId);
        // Only bitmap-backed drawables are accepted; vector or shape drawables throw.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return fromBitmap(bitmapDrawable.getBitmap());
        } else {
            throw new IllegalArgumentException("The resource provided must be a Bitmap.");
        }
    }

    public static MFBitmapDescriptor defaultMarker() {
        return defaultMarker;
    }

    public static MFBitmapDescriptor defaultMarkerView() {
        return defaultMarkerView;
    }
}

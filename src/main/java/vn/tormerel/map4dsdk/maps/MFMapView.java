/*
 * A GLSurfaceView that hosts the native map. Its constructor records the context and app details,
 * builds the MapNative bridge with the Map4D facade over it, and wires Android gesture detectors
 * to native pan, fling, zoom and tap handling. MapContext and the static app info are set before
 * MapNative is constructed, so anything that reads them during construction finds them filled.
 * Touch events reach the scale detector first and reach the gesture detector only while no pinch
 * is under way. onDestroy releases the native side.
 */
package vn.tormerel.map4dsdk.maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view that shows a map. The app's manifest must hold the meta-data
 * vn.tormerel.map4dsdk.ACCESS_KEY before the view is inflated or created.
 */
public class MFMapView extends GLSurfaceView {

  /**
   * Meta-data name that getAccessKey looks up in the application's manifest.
   */
  static final String ACCESS_KEY = "vn.tormerel.map4dsdk.ACCESS_KEY";
  static final String SDK_VERSION = "1.0.0";
  static final String SDK_NAME = "map4dsdk";
  static final String PLATFORM = "android";

  /**
   * Duration handed to the native zoomIn on each double tap.
   */
  private static final int ZOOM_DURATION_MS = 300;

  private final MapNative mapNative;
  private final Map4D map4D;
  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleGestureDetector;

  public MFMapView(@NonNull Context context) {
    this(context, null);
  }

  public MFMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Runs before anything else so that MapContext already holds the application context and
    // density when later code reads them, such as Map4D.onTap and setMyLocationEnabled.
    MapContext.setContext(context);
    // The key may be null when the manifest lacks it, and it is passed on as is.
    MapNative.setAppInfo(getAccessKey(context), context.getPackageName(), SDK_VERSION, PLATFORM,
        SDK_NAME);
    // The native map draws by itself; the renderer only gives queueEvent a GL thread.
    setRenderer(new Renderer() {
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      }

      @Override
      public void onSurfaceChanged(GL10 gl, int width, int height) {
      }

      @Override
      public void onDrawFrame(GL10 gl) {
      }
    });
    // MapNative receives this view, and Map4D wraps that same instance, so the gestures below and
    // the public map share one native map.
    mapNative = new MapNative(this);
    mapNative.setAssetManager(context.getAssets());
    map4D = new Map4D(mapNative);

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX,
                              float distanceY) {
        // distanceX and distanceY are the pixel deltas since the previous scroll event, as
        // GestureDetector reports them.
        mapNative.pan(distanceX, distanceY);
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX,
                             float velocityY) {
        mapNative.fling(velocityX, velocityY);
        return true;
      }

      @Override
      public boolean onDoubleTap(@NonNull MotionEvent e) {
        mapNative.zoomIn(ZOOM_DURATION_MS);
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        // GestureDetector confirms a single tap only after ruling out a double tap, so a double
        // tap zooms without also selecting an annotation. The result of onTap becomes this
        // listener's return value.
        return map4D.onTap(e.getX(), e.getY());
      }
    });
    scaleGestureDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(@NonNull ScaleGestureDetector detector) {
            // The scale factor is relative to the previous scale event, for example 1.1 for a ten
            // percent spread, and is applied around the pinch focus.
            mapNative.zoom(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
            return true;
          }
        });
  }

  /**
   * The key from the application's meta-data, or null when there is none.
   */
  @Nullable
  private static String getAccessKey(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // A manifest without any meta-data leaves metaData null. That case and a missing key both
      // give null.
      return info.metaData == null ? null : info.metaData.getString(ACCESS_KEY);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  public Map4D getMap() {
    return map4D;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The scale detector sees every event so it can follow a pinch that begins in the middle of
    // another gesture.
    boolean handled = scaleGestureDetector.onTouchEvent(event);
    // While a pinch is in progress the gesture detector is skipped, so finger movement does not
    // also pan or fling the map.
    if (!scaleGestureDetector.isInProgress()) {
      handled = gestureDetector.onTouchEvent(event) || handled;
    }
    // Falls back to the superclass only when neither detector handled the event.
    return handled || super.onTouchEvent(event);
  }

  /**
   * Releases the native map; the view is not to be used afterwards.
   */
  public void onDestroy() {
    mapNative.destroy();
  }
}

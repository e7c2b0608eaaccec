/*
 * Camera update that steps the current zoom by one level in either direction or sets it to a fixed
 * value. The target, tilt and bearing are copied unchanged from the map's current position.
 */
package vn.tormerel.map4dsdk.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.tormerel.map4dsdk.maps.Map4D;

class CameraZoomUpdate implements MFCameraUpdate {

    public enum Type {
        ZOOM_IN,
        ZOOM_OUT,
        ZOOM_TO
    }

    private Type type;
    private double zoom;

    CameraZoomUpdate(Type type) {
        this.type = type;
    }

    /**
     * Only ZOOM_TO reads zoom; the one-argument constructor leaves it at 0.
     */
    CameraZoomUpdate(Type type, double zoom) {
        this.type = type;
        this.zoom = zoom;
    }

    public Type getType() {
        return this.type;
    }

    public double getZoom() {
        return this.zoom;
    }

    @Override
    @Nullable
    public MFCameraPosition getCameraPosition(@NonNull Map4D map4D) {

        MFCameraPosition currentPosition = map4D.getCameraPosition();
        double currentZoom = currentPosition.getZoom();

        switch (getType()) {
            case ZOOM_IN: {
                // No upper cap here; Builder.zoom clamps the result, so ZOOM_IN from 22 gives 23,
                // which is stored as 22.
                currentZoom += 1;
                break;
            }
            case ZOOM_OUT: {
                currentZoom -= 1;
                // Floors at 0, so ZOOM_OUT from 0.5 gives 0 rather than -0.5.
                if (currentZoom < 0) {
                    currentZoom = 0;
                }
                break;
            }
            case ZOOM_TO: {
                currentZoom = getZoom();
                break;
            }
        }

        return new MFCameraPosition.Builder(currentPosition)
                .zoom(currentZoom)
                .build();
    }

}

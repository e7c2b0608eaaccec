/*
 * Camera update where a null target or a negative zoom, tilt or bearing means "keep the map's
 * current value". getCameraPosition reads the current position and fills in the missing parts. It
 * then rebuilds the result through MFCameraPosition.Builder, which clamps zoom and tilt and wraps
 * bearing.
 */
package vn.tormerel.map4dsdk.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.tormerel.map4dsdk.maps.LatLng;
import vn.tormerel.map4dsdk.maps.Map4D;

class CameraPositionUpdate implements MFCameraUpdate {

    private final LatLng target;
    private final double zoom;
    private final double tilt;
    private final double bearing;

    CameraPositionUpdate(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public LatLng getTarget() {
        return target;
    }

    public double getZoom() {
        return zoom;
    }

    public double getTilt() {
        return tilt;
    }

    public double getBearing() {
        return bearing;
    }

    @Override
    @Nullable
    public MFCameraPosition getCameraPosition(@NonNull Map4D map4D) {

        MFCameraPosition currentPosition = map4D.getCameraPosition();

        LatLng target = getTarget() == null ? currentPosition.getTarget() : getTarget();
        // Example: newLatLng(p) stores -1 for all three numbers, so only the target moves. A
        // requested bearing of -90 is also read as "keep", not as 270.
        double zoom = getZoom() < 0 ? currentPosition.getZoom() : getZoom();
        double tilt = getTilt() < 0 ? currentPosition.getTilt() : getTilt();
        double bearing = getBearing() < 0 ? currentPosition.getBearing() : getBearing();

        return new MFCameraPosition.Builder()
                .target(target)
                .zoom(zoom)
                .tilt(tilt)
                .bearing(bearing)
                .build();
    }

}

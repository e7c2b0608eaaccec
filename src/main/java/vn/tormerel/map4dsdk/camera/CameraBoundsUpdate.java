/*
 * Camera update that fits the view to a LatLngBounds with a padding. The map's
 * getCameraPositionForLatLngBounds computes the position, so the result is null whenever the map
 * returns null.
 */
package vn.tormerel.map4dsdk.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.tormerel.map4dsdk.maps.LatLngBounds;
import vn.tormerel.map4dsdk.maps.Map4D;

class CameraBoundsUpdate implements MFCameraUpdate {
    private LatLngBounds bounds;
    private int padding;

    CameraBoundsUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() {
        return this.bounds;
    }
    public int getPadding() { return this.padding;}

    @Override
    @Nullable
    public MFCameraPosition getCameraPosition(@NonNull Map4D map4D) {
        return  map4D.getCameraPositionForLatLngBounds(bounds, padding);
    }
}

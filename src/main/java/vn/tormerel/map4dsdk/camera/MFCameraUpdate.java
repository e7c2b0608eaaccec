package vn.tormerel.map4dsdk.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.tormerel.map4dsdk.maps.Map4D;

/**
 * A change of the camera position, created by {@link MFCameraUpdateFactory}
 */
public interface MFCameraUpdate {
    /**
     * Lấy vị trí camera từ đối tượng MFCameraUpdate được tạo ra bởi MFCameraUpdateFactory
     *
     * @param map4D the Map4D object
     */
    @Nullable
    MFCameraPosition getCameraPosition(@NonNull Map4D map4D);
}

package vn.tormerel.map4dsdk.camera;

import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;

import vn.tormerel.map4dsdk.maps.LatLng;
import vn.tormerel.map4dsdk.maps.LatLngBounds;

/**
 * Tạo ra đối tượng {@link MFCameraUpdate}
 */
public final class MFCameraUpdateFactory {

    /** Thay đổi Camera Position */
    public static MFCameraUpdate newCameraPosition(@NonNull MFCameraPosition cameraPosition) {
        return new CameraPositionUpdate(
                cameraPosition.getTarget(),
                cameraPosition.getZoom(),
                cameraPosition.getTilt(),
                cameraPosition.getBearing()
        );
    }

    /**
     * Thay đổi tâm bản đồ
     *
     * @param latLng vị trí
     */
    public static MFCameraUpdate newLatLng(@NonNull LatLng latLng) {
        // -1 tells CameraPositionUpdate to keep the current zoom, tilt and bearing.
        return new CameraPositionUpdate(latLng, -1, -1, -1);
    }

    /**
     *Thay đổi tâm bản đồ với padding.
     *
     * @param latLngBounds Kích thước khung nhìn camera
     * @param padding padding
     */
    public static MFCameraUpdate newLatLngBounds(@NonNull LatLngBounds latLngBounds, int padding) {
        return new CameraBoundsUpdate(latLngBounds, padding);
    }

    /**
     * Thay đổi tâm và thu phóng bản đồ
     *
     * @param latLng vị trí
     * @param zoom   Level thu phóng
     */
    public static MFCameraUpdate newLatLngZoom(@NonNull LatLng latLng, double zoom) {
        // Clamped to 0..22 so a negative zoom is not taken as "keep current".
        return new CameraPositionUpdate(latLng, MathUtils.clamp(zoom, 0d, 22d), -1, -1);
    }

    /**
     * Phóng to bản đồ (zoom in) 1 cấp
     */
    public static MFCameraUpdate zoomIn() {
        return new CameraZoomUpdate(CameraZoomUpdate.Type.ZOOM_IN);
    }

    /**
     * Thu nhỏ bản đồ (zoom out) 1 cấp
     */
    public static MFCameraUpdate zoomOut() {
        return new CameraZoomUpdate(CameraZoomUpdate.Type.ZOOM_OUT);
    }

    /**
     * Thu phóng bản đồ (zoom) đến level tùy ý
     *
     * @param zoom level thu phóng
     */
    public static MFCameraUpdate zoomTo(double zoom) {
        // Zoom is stored unclamped; clamping happens when the position is built.
        return new CameraZoomUpdate(CameraZoomUpdate.Type.ZOOM_TO, zoom);
    }
}

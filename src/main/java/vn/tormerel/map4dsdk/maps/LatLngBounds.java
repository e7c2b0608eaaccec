package vn.tormerel.map4dsdk.maps;

/**
 * An area between its south-west and north-east corners; the camera can be fitted to it.
 */
public final class LatLngBounds {

    private final LatLng southwest;
    private final LatLng northeast;

    /**
     * The corners are stored as given; nothing here checks that southwest lies south-west of
     * northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }
}

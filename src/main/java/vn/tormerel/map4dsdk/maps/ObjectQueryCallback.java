package vn.tormerel.map4dsdk.maps;

/**
 * Receives the map object that a query hit.
 */
public interface ObjectQueryCallback {
    void onObjectQueryCallback(MFObject object);
}

/*
 * Callback through which a tile area is pushed to be updated or removed.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;

import vn.tormerel.map4dsdk.maps.MFTileArea;

public interface TileAreaDelegate {
    void updateTileArea(@NonNull MFTileArea tileArea);

    void removeTileArea(@NonNull MFTileArea tileArea);
}

package vn.tormerel.map4dsdk.maps;

/**
 * An area of tiles on the map. The id is given by the native map when the area is added.
 */
public class MFTileArea {

    /**
     * -1 until the native map assigns an id; removeTileArea passes it unchanged.
     */
    private long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

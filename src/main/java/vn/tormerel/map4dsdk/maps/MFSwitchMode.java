package vn.tormerel.map4dsdk.maps;

/**
 * How the map switches between 2D and 3D; the value is what the native map receives.
 */
public enum MFSwitchMode {
    /**
     * The numbers go to the native map; keep them when adding or reordering constants.
     */
    Auto(0),
    Manual(1);

    private final int value;

    MFSwitchMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

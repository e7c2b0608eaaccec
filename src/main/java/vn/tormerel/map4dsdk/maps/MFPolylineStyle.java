package vn.tormerel.map4dsdk.maps;

/**
 * Stroke style of a polyline; the value is what the native map receives.
 */
public enum MFPolylineStyle {
    /**
     * The number, not the ordinal, goes to the native map, so constants may be reordered.
     */
    Solid(0);

    private final int value;

    MFPolylineStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

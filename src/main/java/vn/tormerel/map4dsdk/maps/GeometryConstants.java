package vn.tormerel.map4dsdk.maps;

/**
 * Latitude limits of the square Web Mercator projection, beyond which it diverges towards the
 * poles.
 */
class GeometryConstants {
  public static final double MIN_LATITUDE = -85.0511287798066;
  public static final double MAX_LATITUDE = 85.0511287798066;
  /** The total range of longitude in degrees. */
  public static final double LONGITUDE_SPAN = 360;

  private GeometryConstants() {
  }
}

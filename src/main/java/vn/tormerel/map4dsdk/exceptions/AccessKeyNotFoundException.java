/*
 * Unchecked failure signalling that the access key meta-data is absent; its message names the
 * meta-data entry that must be set.
 */
package vn.tormerel.map4dsdk.exceptions;

public class AccessKeyNotFoundException extends AccessKeyException {

  public AccessKeyNotFoundException() {
    super("Using MFMapView requires setting meta-data vn.tormerel.map4dsdk.ACCESS_KEY before inflating or creating the view. "
      + "The access key parameter is required when using a Map4D service");
  }
}

/*
 * Unchecked failure raised when the supplied access key is rejected.
 */
package vn.tormerel.map4dsdk.exceptions;

public class AccessKeyInvalidException extends AccessKeyException {

  public AccessKeyInvalidException() {
    super("The access key that you provided is invalid.");
  }
}

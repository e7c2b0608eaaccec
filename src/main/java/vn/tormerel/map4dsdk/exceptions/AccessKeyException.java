/*
 * Base type for access-key failures; unchecked, so callers need not declare it.
 */
package vn.tormerel.map4dsdk.exceptions;

public abstract class AccessKeyException extends RuntimeException {

  public AccessKeyException(String message) {
    super(message);
  }
}

package vn.tormerel.map4dsdk.maps;

/**
 * An object of the map, such as a building, that a query hit.
 */
public class MFObject {
}

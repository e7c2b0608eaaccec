package vn.tormerel.map4dsdk.maps;

/**
 * The native map's answer to a query at a screen area; a negative id means no annotation was hit.
 */
class QueryResult {

    private final long annotationId;

    QueryResult(long annotationId) {
        this.annotationId = annotationId;
    }

    long getAnnotationId() {
        return annotationId;
    }
}

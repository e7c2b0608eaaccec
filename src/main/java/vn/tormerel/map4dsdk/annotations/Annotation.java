/*
 * Base of every map annotation: holds the id assigned to it, its z-index and the delegate through
 * which each subclass pushes property changes to the map. An id of -1 means no id has been set yet
 * or the annotation was removed.
 */
package vn.tormerel.map4dsdk.annotations;

import android.support.annotation.NonNull;

public abstract class Annotation {

    private long id;

    protected float zIndex;

    private AnnotationDelegate annotationDelegate;

    protected Annotation(@NonNull AnnotationDelegate annotationDelegate, float zIndex) {
        this.annotationDelegate = annotationDelegate;
        this.id = -1;
        this.zIndex = zIndex;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public float getZIndex() { return zIndex; }

    /**
     * Always forwards, even when the value is unchanged; after remove() the delegate is null, so
     * only the field changes.
     */
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        AnnotationDelegate delegate = getAnnotationDelegate();
        if (delegate != null) {
            delegate.setZIndex(getId(), this.zIndex);
        }
    }

    protected AnnotationDelegate getAnnotationDelegate() {
        return annotationDelegate;
    }

    /**
     * Clearing the delegate makes a second call a no-op and turns later setters into local field
     * updates.
     */
    public void remove() {
        if (annotationDelegate != null) {
            annotationDelegate.removeAnnotation(id);
            annotationDelegate = null;
            this.id = -1;
        }
    }

}

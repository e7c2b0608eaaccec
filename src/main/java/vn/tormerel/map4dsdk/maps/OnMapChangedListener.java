/*
 * Callback interface that reports map changes as an int code.
 */
package vn.tormerel.map4dsdk.maps;

interface OnMapChangedListener {
    /**
     * Sole change code defined here.
     */
    int CAMERA_IS_CHANGING = 1;

    void onMapChanged(int change);
}

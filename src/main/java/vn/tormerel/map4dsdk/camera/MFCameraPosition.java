/*
 * Immutable camera position (target, zoom, tilt, bearing) that can be written to and read back
 * from a Parcel. Instances come from Builder, whose setters clamp zoom to 0..22 and tilt to 0..60
 * and wrap bearing into [0, 360). A field whose setter was never called keeps the builder default
 * of -1, or a null target. CameraPositionUpdate reads those defaults as "keep the current value".
 */
package vn.tormerel.map4dsdk.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;

import vn.tormerel.map4dsdk.maps.LatLng;

/**
 * Vị trí của Camera
 */
public final class MFCameraPosition implements Parcelable {
    private LatLng target;
    private double zoom;
    private double tilt;
    private double bearing;

    private MFCameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.zoom = zoom;
        this.target = target;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (target, zoom, tilt, bearing);
     * changing one order without the other mixes up the values.
     */
    public static final Parcelable.Creator<MFCameraPosition> CREATOR = new Parcelable.Creator<MFCameraPosition>() {

        @Override
        public MFCameraPosition createFromParcel(Parcel in) {
            return new MFCameraPosition(
                    in.<LatLng>readParcelable(LatLng.class.getClassLoader()),
                    in.readDouble(),
                    in.readDouble(),
                    in.readDouble());
        }

        @Override
        public MFCameraPosition[] newArray(int size) {
            return new MFCameraPosition[size];
        }
    };

    /**
     * Khởi tạo MFCameraPosition với tâm và zoom
     *
     * @param target Tâm
     * @param zoom   zoom
     */
    public static final MFCameraPosition fromLatLngZoom(@NonNull LatLng target, double zoom) {
        // Tilt and bearing stay at -1 here, so as a camera update this keeps the current tilt and
        // bearing.
        return new Builder()
                .target(target)
                .zoom(zoom)
                .build();
    }

    /**
     * Khởi tạo Builder cho MFCameraPosition
     */
    public static final class Builder {

        /**
         * -1 and null mark a field as unset, not a real value.
         */
        private LatLng target = null;
        private double zoom = -1;
        private double tilt = -1;
        private double bearing = -1;

        public Builder() {

        }

        /**
         * Khởi tạo Builder từ CameraPositionUpdate
         *
         * @param update đối tượng CameraPositionUpdate
         */
        public Builder(CameraPositionUpdate update) {
            // Copies the raw values without passing them through the setters, so they are not
            // clamped or wrapped here.
            if (update != null) {
                this.target = update.getTarget();
                this.zoom = update.getZoom();
                this.tilt = update.getTilt();
                this.bearing = update.getBearing();
            }
        }

        /**
         * Khởi tạo Builder từ CameraZoomUpdate
         *
         * @param update đối tượng CameraZoomUpdate.
         */
        public Builder(CameraZoomUpdate update) {
            // Only zoom is copied, unclamped; target, tilt and bearing stay unset.
            if (update != null) {
                this.zoom = update.getZoom();
            }
        }

        /**
         * Khởi tạo Builder từ MFCameraPosition
         *
         * @param position đối tượng MFCameraPosition.
         */
        public Builder(MFCameraPosition position) {
            if (position != null) {
                this.target = position.getTarget();
                this.zoom = position.getZoom();
                this.tilt = position.getTilt();
                this.bearing = position.getBearing();
            }
        }

        /**
         * Thiết lập tâm
         */
        public Builder target(@NonNull LatLng target) {
            // A null target becomes (0, 0) instead of being stored as null.
            if (target == null) {
                target = new LatLng(0, 0);
            }

            this.target = target;
            return this;
        }

        /**
         * Thiết lập Zoom
         */
        public Builder zoom(double zoom) {
            // Example: 25 becomes 22 and -3 becomes 0.
            this.zoom = MathUtils.clamp(zoom, 0d, 22d);
            return this;
        }

        /**
         * Thiết lập độ nghiêng
         */
        public Builder tilt(double tilt) {
            this.tilt = MathUtils.clamp(tilt, 0d, 60d);
            return this;
        }

        /**
         * Thiết lập hướng
         */
        public Builder bearing(double bearing) {
            // Subtracts or adds whole turns until the value lies in [0, 360): 725 becomes 5 and
            // -30 becomes 330.
            while (bearing >= 360) {
                bearing -= 360;
            }

            while (bearing < 0) {
                bearing += 360;
            }

            this.bearing = bearing;
            return this;
        }

        /**
         * Tạo 1 đối tượng MFCameraPosition mới
         */
        public MFCameraPosition build() {
            // Fields never set are passed through as -1 or null.
            return new MFCameraPosition(target, zoom, tilt, bearing);
        }
    }

    /**
     * Lấy tâm
     */
    public LatLng getTarget() {
        return target;
    }

    //Lấy Zoom
    public double getZoom() {
        return zoom;
    }

    //Lấy độ nghiêng
    public double getTilt() {
        return tilt;
    }

    //Lấy hướng
    public double getBearing() {
        return bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Keep this order in step with CREATOR.createFromParcel.
        out.writeParcelable(target, flags);
        out.writeDouble(zoom);
        out.writeDouble(tilt);
        out.writeDouble(bearing);
    }
}

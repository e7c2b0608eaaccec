/*
 * An immutable latitude and longitude pair in degrees that compares by value and travels in a
 * Parcel as two doubles. Values are stored as given, with no range check or wrapping.
 */
package vn.tormerel.map4dsdk.maps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geographic point in degrees. Equal by value, so an unchanged position can be skipped.
 */
public final class LatLng implements Parcelable {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {

        @Override
        public LatLng createFromParcel(Parcel in) {
            // Reads latitude first, then longitude, matching the order in writeToParcel. Swapping
            // either side would transpose the coordinates.
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof LatLng))
            return false;
        LatLng latLng = (LatLng) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with hashCode.
        return Double.compare(latitude, latLng.latitude) == 0
                && Double.compare(longitude, latLng.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Double.hashCode and Double.compare both work on the same bit pattern, so points that are
        // equal here also hash alike.
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }
}

/*
 * Represents one trip with its arrival and departure dates, mileages, locations, note, type,
 * coordinate trace and status, passed between screens as a Parcelable. Dates arrive as strings and
 * are parsed with the shared DateFormatHolder.DATE_FORMAT. The parcel stores them back as strings
 * in that same format, so both directions depend on it. Identity rests on tripId alone through
 * equals and hashCode.
 */
package com.ixtatia.mbfa.android.domain.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.ui.trip.DateFormatHolder;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TripVO implements Parcelable {

    public String tripId;
    public Date arrivalDate;
    public double arrivalMileage;
    public GeoLocationVO arrivalLocation;
    /**
     * Set only through the parcel or direct assignment; the constructors leave both fallback
     * strings null.
     */
    public String arrivalFallbackString;
    public Date departureDate;
    public double departureMileage;
    public GeoLocationVO departureLocation;
    public String departureFallbackString;
    public String note;
    public int type;
    /**
     * Kept private; it is set only by the constructor or the parcel and has no getter here.
     */
    private List<GeoCoordinateVO> trace;
    public int tripStatus;

    public static final Creator CREATOR = new Creator() {
        public TripVO createFromParcel(Parcel in) {
            return new TripVO(in);
        }

        public TripVO[] newArray(int size) {
            return new TripVO[size];
        }
    };

    public TripVO(
        String id,
        String arrivalDate, GeoLocationVO arrivalLocation, double arrivalMileage,
        String departureDate, GeoLocationVO departureLocation, double departureMileage,
        String note, int type, List<GeoCoordinateVO> trace, int status
    ) {
        this.tripId = id;
        // dates that cannot be parsed are left unset
        this.arrivalDate = parseDate(arrivalDate);
        this.departureDate = parseDate(departureDate);
        this.arrivalMileage = arrivalMileage;
        this.arrivalLocation = arrivalLocation;
        this.departureLocation = departureLocation;
        this.departureMileage = departureMileage;
        this.note = note;
        this.type = type;
        this.trace = trace;
        this.tripStatus = status;
    }

    /**
     * Builds a trip known only by id: dates, locations and strings stay null, mileages 0.0, and
     * type and status 0.
     */
    public TripVO(String id) {
        this.tripId = id;
    }

    /**
     * Returns null instead of throwing when the text does not match DATE_FORMAT.
     */
    private static Date parseDate(String value) {
        try {
            return DateFormatHolder.DATE_FORMAT.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private TripVO(Parcel in) {
        tripId = in.readString();
        String arrival = in.readString();
        String departure = in.readString();
        // Null strings are checked first because a date written as null must come back as null
        // rather than being parsed.
        this.arrivalDate = arrival == null ? null : parseDate(arrival);
        this.departureDate = departure == null ? null : parseDate(departure);
        // The nested locations and trace elements are restored with their own class loader so
        // their CREATOR can be found.
        this.arrivalLocation = in.readParcelable(GeoLocationVO.class.getClassLoader());
        this.arrivalFallbackString = in.readString();
        this.arrivalMileage = in.readDouble();
        this.departureLocation = in.readParcelable(GeoLocationVO.class.getClassLoader());
        this.departureFallbackString = in.readString();
        this.departureMileage = in.readDouble();
        this.note = in.readString();
        this.type = in.readInt();
        this.trace = in.readArrayList(GeoCoordinateVO.class.getClassLoader());
        this.tripStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tripId);
        // Dates are written as formatted text, so after a round trip a date holds only what
        // DATE_FORMAT prints and parses back.
        dest.writeString(this.arrivalDate == null ? null : DateFormatHolder.DATE_FORMAT.format(this.arrivalDate));
        dest.writeString(this.departureDate == null ? null : DateFormatHolder.DATE_FORMAT.format(this.departureDate));
        dest.writeParcelable(this.arrivalLocation, flags);
        dest.writeString(this.arrivalFallbackString);
        dest.writeDouble(this.arrivalMileage);
        dest.writeParcelable(this.departureLocation, flags);
        dest.writeString(this.departureFallbackString);
        dest.writeDouble(this.departureMileage);
        dest.writeString(this.note);
        dest.writeInt(this.type);
        // writeList writes each GeoCoordinateVO with its class, which readArrayList on the other
        // side uses to restore it.
        dest.writeList(this.trace);
        dest.writeInt(this.tripStatus);
    }


    @Override
    public String toString() {
        return "TripVO{" +
                "id='" + tripId + '\'' +
                ", arrivalDate=" + arrivalDate +
                ", arrivalMileage=" + arrivalMileage +
                ", arrivalLocation=" + arrivalLocation +
                ", arrivalFallbackString='" + arrivalFallbackString + '\'' +
                ", departureDate=" + departureDate +
                ", departureMileage=" + departureMileage +
                ", departureLocation=" + departureLocation +
                ", departureFallbackString='" + departureFallbackString + '\'' +
                ", note='" + note + '\'' +
                ", type=" + type +
                ", trace=" + trace +
                ", tripStatus=" + tripStatus +
                '}';
    }

    /**
     * Two trips are equal when their tripId strings match, whatever their other fields hold, so
     * collections treat reloaded copies of a trip as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TripVO tripVO = (TripVO) o;

        return tripId.equals(tripVO.tripId);

    }

    @Override
    public int hashCode() {
        return tripId.hashCode();
    }
}

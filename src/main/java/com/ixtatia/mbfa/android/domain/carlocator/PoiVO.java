/*
 * Plain POI data object that travels between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both methods together. parkingArea and countryCode are private and only
 * travel through the parcel and toString.
 */
package com.ixtatia.mbfa.android.domain.carlocator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PoiVO implements Parcelable {

	// Constants
	public static String ENTRY_TAG = "POI_ENTRY";

	// Attributes
	public long id;
	public Double longitude;
	public Double latitude;
	public String notice;
	private String parkingArea;
	public Date startTime;
	public Date endTime;
	public String postalCode;
	public String city;
	public String addressLine;
	private String countryCode;
	public long vehicleId;
	public String imagePath;

	// Constructors
	public PoiVO(Date startTime, long vehicleId) {

		this.startTime = startTime;
		this.vehicleId = vehicleId;
	}

	/**
	 * Parameter order is latitude first, then longitude.
	 */
	public PoiVO(double lat, double lon, Date startTime, long vehicleId) {

		this.longitude = lon;
		this.latitude = lat;
		this.startTime = startTime;
		this.vehicleId = vehicleId;
	}

	public PoiVO() {
	}

	protected PoiVO(Parcel in) {
		id = in.readLong();
		// A leading byte of 0 means the Double was null and no value follows; 1 means a double
		// follows.
		longitude = in.readByte() == 0x00 ? null : in.readDouble();
		latitude = in.readByte() == 0x00 ? null : in.readDouble();
		notice = in.readString();
		parkingArea = in.readString();
		long tmpStartTime = in.readLong();
		// -1 marks a null Date, so a Date whose time value is exactly -1 ms comes back as null.
		startTime = tmpStartTime != -1 ? new Date(tmpStartTime) : null;
		long tmpEndTime = in.readLong();
		endTime = tmpEndTime != -1 ? new Date(tmpEndTime) : null;
		postalCode = in.readString();
		city = in.readString();
		addressLine = in.readString();
		countryCode = in.readString();
		vehicleId = in.readLong();
		imagePath = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id and vehicleId are primitives written as-is, so a POI whose id was never set travels
		// with id 0.
		dest.writeLong(id);
		if (longitude == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeDouble(longitude);
		}
		if (latitude == null) {
			dest.writeByte((byte) 0x00);
		} else {
			dest.writeByte((byte) 0x01);
			dest.writeDouble(latitude);
		}
		// writeString handles null Strings itself, so these need no flag byte.
		dest.writeString(notice);
		dest.writeString(parkingArea);
		dest.writeLong(startTime != null ? startTime.getTime() : -1L);
		dest.writeLong(endTime != null ? endTime.getTime() : -1L);
		dest.writeString(postalCode);
		dest.writeString(city);
		dest.writeString(addressLine);
		dest.writeString(countryCode);
		dest.writeLong(vehicleId);
		dest.writeString(imagePath);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild PoiVO objects and arrays
	 * from a Parcel.
	 */
	public static final Creator<PoiVO> CREATOR = new Creator<PoiVO>() {
		@Override
		public PoiVO createFromParcel(Parcel in) {
			return new PoiVO(in);
		}

		@Override
		public PoiVO[] newArray(int size) {
			return new PoiVO[size];
		}
	};

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PoiVO{");
		sb.append("id=").append(id);
		sb.append(", longitude=").append(longitude);
		sb.append(", latitude=").append(latitude);
		sb.append(", notice='").append(notice).append('\'');
		sb.append(", parkingArea='").append(parkingArea).append('\'');
		sb.append(", startTime=").append(startTime);
		sb.append(", endTime=").append(endTime);
		sb.append(", postalCode='").append(postalCode).append('\'');
		sb.append(", city='").append(city).append('\'');
		sb.append(", addressLine='").append(addressLine).append('\'');
		sb.append(", countryCode='").append(countryCode).append('\'');
		sb.append(", vehicleId=").append(vehicleId);
		sb.append(", imagePath='").append(imagePath).append('\'');
		sb.append('}');
		return sb.toString();
	}
}

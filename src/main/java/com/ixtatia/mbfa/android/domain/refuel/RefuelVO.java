/*
 * Carries one refuel record between the storage layer and the UI, and implements Parcelable so it
 * can be passed between Android components. writeToParcel and the Parcel constructor must read and
 * write the fields in the same order; the sentinels are -1 for unset numbers, an empty string for
 * unset text, and 0 for a missing date in the parcel.
 */
package com.ixtatia.mbfa.android.domain.refuel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class RefuelVO implements Parcelable
{

	/**
	 * Zero or below means not yet stored, which makes save insert a new row.
	 */
	public long id;
	public long vehicleId;
	public double longitude;
	public double latitude;
	public Date date;
	/**
	 * -1 marks a numeric amount that has not been entered yet.
	 */
	public double mileage = -1;
	public double fuelAmount = -1;
	public double fuelPrice = -1;
	public String city = "";
	public String addressLine = "";
	public double totalPrice = -1;
	public String currency = "";
	public String notice = "";
	public boolean edited;

	public static final Creator<RefuelVO> CREATOR = new Creator<RefuelVO>()
	{
		@Override
		public RefuelVO createFromParcel(Parcel in)
		{
			return new RefuelVO(in);
		}

		@Override
		public RefuelVO[] newArray(int size)
		{
			return new RefuelVO[size];
		}
	};

	/**
	 * Takes longitude before latitude, while the parcel stores latitude first.
	 */
	public RefuelVO(final long id, final long vehicleId, final double longitude, final double latitude,
			final Date date, final double mileage, final double fuelAmount, final double fuelPrice,
			final String city, final String addressLine, final double totalPrice, final String currency,
			final String notice, final boolean edited)
	{
		this.id = id;
		this.vehicleId = vehicleId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.date = date;

		this.mileage = mileage;
		this.fuelAmount = fuelAmount;
		this.fuelPrice = fuelPrice;
		this.city = city;
		this.addressLine = addressLine;
		this.totalPrice = totalPrice;
		this.currency = currency;
		this.notice = notice;
		this.edited = edited;
	}

	/**
	 * Leaves id at 0 and the other fields at their defaults, building a new, not yet stored refuel
	 * for save.
	 */
	public RefuelVO(final long vehicleId, final Date date, final String currency)
	{
		this.vehicleId = vehicleId;
		this.date = date;
		this.currency = currency;
	}

	protected RefuelVO(Parcel in)
	{
		id = in.readLong();
		vehicleId = in.readLong();
		// A latitude of 0 is skipped, but the field already defaults to 0, so the result is the
		// same either way.
		double latitude = in.readDouble();
		if( latitude != 0 )
		{
			this.latitude = latitude;
		}
		double longitude = in.readDouble();
		if( longitude != 0 )
		{
			this.longitude = longitude;
		}
		// A written 0 (or any value of 0 or less) leaves the date null, which reverses the
		// null-to-0 mapping in writeToParcel.
		long date = in.readLong();
		if( date > 0 )
		{
			this.date = new Date(date);
		}
		mileage = in.readDouble();
		fuelAmount = in.readDouble();
		fuelPrice = in.readDouble();
		// Strings are read in the same order as in writeToParcel: city, addressLine, then after
		// totalPrice, currency and notice.
		city = in.readString();
		addressLine = in.readString();
		totalPrice = in.readDouble();
		currency = in.readString();
		notice = in.readString();
		// A boolean is stored as a byte, where any nonzero value means true.
		edited = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here must match the Parcel constructor exactly, or every later field is read
		// from the wrong position.
		dest.writeLong(id);
		dest.writeLong(vehicleId);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		// A null date is written as 0, since a long cannot hold null.
		dest.writeLong(date != null ? date.getTime() : 0);
		dest.writeDouble(mileage);
		dest.writeDouble(fuelAmount);
		dest.writeDouble(fuelPrice);
		dest.writeString(city);
		dest.writeString(addressLine);
		dest.writeDouble(totalPrice);
		dest.writeString(currency);
		dest.writeString(notice);
		dest.writeByte((byte) (edited ? 1 : 0));
	}

	@Override
	public String toString()
	{
		return "RefuelVO{" +
				"id=" + id +
				", vehicleId=" + vehicleId +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", date=" + date +
				", mileage=" + mileage +
				", fuelAmount=" + fuelAmount +
				", fuelPrice=" + fuelPrice +
				", city='" + city + '\'' +
				", addressLine='" + addressLine + '\'' +
				", totalPrice=" + totalPrice +
				", currency='" + currency + '\'' +
				", notice='" + notice + '\'' +
				", edited=" + edited +
				'}';
	}
}

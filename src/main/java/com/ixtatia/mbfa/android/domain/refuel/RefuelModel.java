/*
 * Maps one refuel record onto the Refuel table through ActiveAndroid, with each field tied to a
 * named column. ActiveRefuelRepository is the only code shown that reads or writes these
 * package-private fields, converting them to and from RefuelVO; the row id comes from the Model
 * base class through getId.
 */
package com.ixtatia.mbfa.android.domain.refuel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;

import java.util.Date;

@Table(name = "Refuel")
public class RefuelModel extends Model
{

	/**
	 * A foreign key to the vehicle row: deleting a vehicle deletes its refuels, and the column may
	 * not be null.
	 */
	@Column(name = "Vehicle", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
	VehicleEntity vehicle;

	/**
	 * Coordinates are stored as plain doubles, so a value of 0 cannot be told apart from an unset
	 * one.
	 */
	@Column(name = "Longitude")
	double longitude;

	@Column(name = "Latitude")
	double latitude;

	/**
	 * The repository's queries sort by this column, newest first.
	 */
	@Column(name = "Date")
	Date date;

	@Column(name = "Mileage")
	double mileage;

	@Column(name = "FuelAmount")
	double fuelAmount;

	@Column(name = "FuelPrice")
	double fuelPrice;

	@Column(name = "City")
	String city;

	@Column(name = "AddressLine")
	String addressLine;

	@Column(name = "TotalPrice")
	double totalPrice;

	@Column(name = "Currency")
	String currency;

	@Column(name = "Notice")
	String notice;

	/**
	 * Compared and copied by save like every other field.
	 */
	@Column(name = "Edited")
	boolean edited;

	/**
	 * ActiveAndroid uses the no-argument constructor to create objects when it loads rows.
	 */
	public RefuelModel()
	{
		super();
	}

	/**
	 * Takes every column except the row id, which the database assigns on the first save.
	 */
	public RefuelModel(final VehicleEntity vehicle, final double longitude, final double latitude, final Date date,
			final double mileage, final double fuelAmount, final double fuelPrice, final String city,
			final String addressLine, final double totalPrice, final String currency, final String notice,
			final boolean edited)
	{
		this.vehicle = vehicle;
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
	 * Prints the vehicle through its own toString and leaves out the row id.
	 */
	@Override
	public String toString()
	{
		return "RefuelModel{" +
				"vehicle=" + vehicle +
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

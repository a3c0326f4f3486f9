/*
 * ActiveAndroid entity for the Poi table, with one row per parked position holding coordinates,
 * time span, address, notice and photo path. CarLocatorRepositoryImpl builds it from a PoiVO for
 * inserts and converts it back with toPoiVO for reads.
 */
package com.ixtatia.mbfa.android.domain.carlocator;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;

import java.util.Date;

@Table(name = "Poi")
public class PoiModel extends Model {

	// Attributes
	@Column(name = "Longitude")
	Double longitude;

	@Column(name = "Latitude")
	Double latitude;

	@Column(name = "Notice")
	String notice;

	@Column(name = "StartTime", notNull = true)
	Date startTime;

	@Column(name = "EndTime")
	Date endTime;

	@Column(name = "PostalCode")
	String postalCode;

	@Column(name = "City")
	String city;

	@Column(name = "AddressLine")
	String addressLine;

	/**
	 * Required link to the owning vehicle; the cascade rule removes a vehicle's POIs when that
	 * vehicle row is deleted.
	 */
	@Column(name = "Vehicle", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
	VehicleEntity vehicle;

	@Column(name = "PhotoPath")
	String photoPath;

	// Default constructor needed
	public PoiModel() {
	}

	// Constructors
	public PoiModel(PoiVO poiVO) {
		// Copies everything except id and vehicle. The caller must set vehicle before save, as
		// insertPoi does, because the column is notNull. imagePath is stored as photoPath.
		this.longitude = poiVO.longitude;
		this.latitude = poiVO.latitude;
		this.notice = poiVO.notice;
		this.startTime = poiVO.startTime;
		this.endTime = poiVO.endTime;
		this.postalCode = poiVO.postalCode;
		this.city = poiVO.city;
		this.addressLine = poiVO.addressLine;
		this.photoPath = poiVO.imagePath;
	}

	@Override
	public String toString() {
		// Debug text; the vehicle is printed through its own toString.
		final StringBuilder sb = new StringBuilder("PoiModel{");
		sb.append("longitude=").append(longitude);
		sb.append(", latitude=").append(latitude);
		sb.append(", notice='").append(notice).append('\'');
		sb.append(", startTime=").append(startTime);
		sb.append(", endTime=").append(endTime);
		sb.append(", postalCode='").append(postalCode).append('\'');
		sb.append(", city='").append(city).append('\'');
		sb.append(", addressLine='").append(addressLine).append('\'');
		sb.append(", vehicle=").append(vehicle);
		sb.append(", photoPath='").append(photoPath).append('\'');
		sb.append('}');
		return sb.toString();
	}
}

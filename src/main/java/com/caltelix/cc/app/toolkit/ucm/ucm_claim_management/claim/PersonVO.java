/*
 * Value object for a person in a claim that Android can pass between components as a Parcelable.
 * writeToParcel writes the id, sixteen strings, the nested insurance holder and the photo list in
 * a fixed order. The Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order. The insurance holder is itself a PersonVO, so parcelling recurses into it.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A person involved in a claim (driver, insurant, opponent or witness), with the insurance
 * holder he is linked to and his photos.
 */
public class PersonVO implements Parcelable {

	private long personId;

	private String firstName;

	private String lastName;

	private String street;

	private String houseNumber;

	private String zip;

	private String city;

	private String country;

	private String phone;

	private String email;

	private String insurance;

	private String insuranceMail;

	private String insuranceNumber;

	private String carLicensePlate;

	private String carModel;

	private String fin;

	private String role;

	/**
	 * Another PersonVO nested in this one, possibly null; writeParcelable and readParcelable carry
	 * a null through as a null marker.
	 */
	private PersonVO insuranceHolder;

	/**
	 * Travels through writeList and readArrayList, so each element must be a value a Parcel can
	 * write.
	 */
	private List<PhotoVO> photos;

	public PersonVO() {

	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Adding, removing or reordering
	 * a field in one method but not the other shifts every later value into the wrong field.
	 */
	protected PersonVO(Parcel in) {
		personId = in.readLong();
		firstName = in.readString();
		lastName = in.readString();
		street = in.readString();
		houseNumber = in.readString();
		zip = in.readString();
		city = in.readString();
		country = in.readString();
		phone = in.readString();
		email = in.readString();
		insurance = in.readString();
		insuranceMail = in.readString();
		insuranceNumber = in.readString();
		carLicensePlate = in.readString();
		carModel = in.readString();
		fin = in.readString();
		role = in.readString();
		// The class loader lets the parcel instantiate the nested PersonVO when it reads it back.
		insuranceHolder = in.readParcelable(PersonVO.class.getClassLoader());
		// Comes back as an ArrayList, or as null when a null list was written, whatever List type
		// was set before writing.
		photos = in.readArrayList(PhotoVO.class.getClassLoader());
	}

	/**
	 * No file descriptors are written, so the content flags are zero.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Hands the flags on to the nested insurance holder, so it is written under the same
	 * conditions as this object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(personId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(street);
		dest.writeString(houseNumber);
		dest.writeString(zip);
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(insurance);
		dest.writeString(insuranceMail);
		dest.writeString(insuranceNumber);
		dest.writeString(carLicensePlate);
		dest.writeString(carModel);
		dest.writeString(fin);
		dest.writeString(role);
		dest.writeParcelable(insuranceHolder, flags);
		dest.writeList(photos);
	}

	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Creator<PersonVO> CREATOR = new Creator<PersonVO>() {
		@Override
		public PersonVO createFromParcel(Parcel parcel) {
			return new PersonVO(parcel);
		}

		// Returns an array of nulls of the requested size, as the Parcelable contract expects.
		@Override
		public PersonVO[] newArray(int size) {
			return new PersonVO[size];
		}
	};

	public long getPersonId() {
		return personId;
	}

	public void setPersonId(long personId) {
		this.personId = personId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getInsuranceMail() {
		return insuranceMail;
	}

	public void setInsuranceMail(String insuranceMail) {
		this.insuranceMail = insuranceMail;
	}

	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	public void setInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	public String getCarLicensePlate() {
		return carLicensePlate;
	}

	public void setCarLicensePlate(String carLicensePlate) {
		this.carLicensePlate = carLicensePlate;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getFin() {
		return fin;
	}

	public void setFin(String fin) {
		this.fin = fin;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public PersonVO getInsuranceHolder() {
		return insuranceHolder;
	}

	public void setInsuranceHolder(PersonVO insuranceHolder) {
		this.insuranceHolder = insuranceHolder;
	}

	public List<PhotoVO> getPhotos() {
		return photos;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setPhotos(List<PhotoVO> photos) {
		this.photos = photos;
	}
}

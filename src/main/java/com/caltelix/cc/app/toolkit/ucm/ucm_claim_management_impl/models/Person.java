/*
 * Stores one party to a claim in an ActiveAndroid table: free-text name, address, contact,
 * insurance and vehicle fields, plus a role string. A person may point to another Person row as
 * its insurance holder. It must point to the Claim it belongs to, and deleting that claim removes
 * it through the declared cascade. Photos are not linked to a person by a foreign key. getPhotos
 * matches the Photo table's plain numeric person column against this row's id, narrowed to the
 * same claim, so a photo belongs to a person only because that id was copied into it.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = Person.TABLE_NAME)
public class Person extends Model {
    public static final String TABLE_NAME = "Person";

    /**
     * The constant values are the SQL column names, and Claim.getPersons finds Person rows through
     * CLAIM_COLUMN.
     */
    public static final String FIRST_NAME_COLUMN = "FirstName";
    public static final String LAST_NAME_COLUMN = "LastName";
    public static final String STREET_COLUMN = "Street";
    public static final String HOUSE_NUMBER_COLUMN = "HouseNumber";
    public static final String ZIP_COLUMN = "ZIP";
    public static final String CITY_COLUMN = "City";
    public static final String COUNTRY_COLUMN = "Country";
    public static final String PHONE_COLUMN = "Phone";
    public static final String EMAIL_COLUMN = "Email";
    public static final String INSURANCE_COLUMN = "Insurance";
    public static final String INSURANCE_MAIL_COLUMN = "InsuranceMail";
    public static final String INSURANCE_NUMBER_COLUMN = "InsuranceNumber";
    public static final String CAR_LICENSE_PLATE_COLUMN = "CarLicensePlate";
    public static final String CAR_MODEL_COLUMN = "CarModel";
    public static final String FIN_COLUMN = "FIN";
    public static final String ROLE_COLUMN = "Role";
    public static final String HAS_INSURANCE_HOLDER_COLUMN = "HasInsuranceHolder";
    public static final String CLAIM_COLUMN = "Claim";

    @Column(name = FIRST_NAME_COLUMN)
    private String firstName;

    @Column(name = LAST_NAME_COLUMN)
    private String lastName;

    @Column(name = STREET_COLUMN)
    private String street;

    @Column(name = HOUSE_NUMBER_COLUMN)
    private String houseNumber;

    @Column(name = ZIP_COLUMN)
    private String zip;

    @Column(name = CITY_COLUMN)
    private String city;

    @Column(name = COUNTRY_COLUMN)
    private String country;

    @Column(name = PHONE_COLUMN)
    private String phone;

    @Column(name = EMAIL_COLUMN)
    private String email;

    @Column(name = INSURANCE_COLUMN)
    private String insurance;

    @Column(name = INSURANCE_MAIL_COLUMN)
    private String insuranceMail;

    @Column(name = INSURANCE_NUMBER_COLUMN)
    private String insuranceNumber;

    @Column(name = CAR_LICENSE_PLATE_COLUMN)
    private String carLicensePlate;

    @Column(name = CAR_MODEL_COLUMN)
    private String carModel;

    @Column(name = FIN_COLUMN)
    private String fin;

    @Column(name = ROLE_COLUMN)
    private String role;

    /**
     * Refers to another Person row and is stored as that row's id. It may be null and declares no
     * delete action, so only the claim link removes person rows when a referenced row is deleted.
     */
    @Column(name = HAS_INSURANCE_HOLDER_COLUMN)
    private Person insuranceHolder;

    /**
     * Required. ModelConverter.updatePerson sets it on every call, and deleting the claim deletes
     * this row.
     */
    @Column(name = CLAIM_COLUMN, notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    private Claim claim;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(final String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(final String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(final String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(final String insurance) {
        this.insurance = insurance;
    }

    public String getInsuranceMail() {
        return insuranceMail;
    }

    public void setInsuranceMail(final String insuranceMail) {
        this.insuranceMail = insuranceMail;
    }

    public String getInsuranceNumber() {
        return insuranceNumber;
    }

    public void setInsuranceNumber(final String insuranceNumber) {
        this.insuranceNumber = insuranceNumber;
    }

    public String getCarLicensePlate() {
        return carLicensePlate;
    }

    public void setCarLicensePlate(final String carLicensePlate) {
        this.carLicensePlate = carLicensePlate;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(final String carModel) {
        this.carModel = carModel;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(final String fin) {
        this.fin = fin;
    }

    public String getRole() {
        return role;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public Person getInsuranceHolder() {
        return insuranceHolder;
    }

    /**
     * The holder is stored by its row id, so it has to be saved before this person for the link to
     * be written.
     */
    public void setInsuranceHolder(final Person insuranceHolder) {
        this.insuranceHolder = insuranceHolder;
    }

    public Claim getClaim() {
        return claim;
    }

    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    /**
     * Builds a raw WHERE clause from two numeric ids; SQLite column names are case-insensitive, so
     * "person" and "claim" match the Person and Claim columns. getClaim() must be non-null. For
     * example, person id 7 in claim 3 gives "person = 7 AND claim = 3". For an unsaved person the
     * clause reads "person = null", which matches no rows in SQL.
     */
    public List<Photo> getPhotos() {
        return new Select().from(Photo.class).where("person = " + getId()
                + " AND claim = " + getClaim().getId()).execute();
    }
}

/*
 * Maps a claim record to an ActiveAndroid table with a required title, two dates, free-text
 * location and course fields, and a required link to an Affinity. Persons, photos and voice memos
 * are not held as fields. Each of their getters runs a new query on the child table for rows whose
 * claim column holds this claim's id, so the result shows only what has been saved. Deleting the
 * affinity row removes its claims through the declared cascade. The children of a claim declare
 * the same cascade on their own claim column.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;
import java.util.List;

@Table(name = Claim.TABLE_NAME)
public class Claim extends Model {
    public static final String TABLE_NAME = "Claim";

    /**
     * These strings serve both in the column annotations and in other tables' relation queries
     * (Affinity.getClaims uses AFFINITY_COLUMN), so changing one renames the database column for
     * both.
     */
    public static final String TITLE_COLUMN = "Title";
    public static final String CREATION_DATE_COLUMN = "CreationDate";
    public static final String CLAIM_DATE_COLUMN = "ClaimDate";
    public static final String GPS_COORDINATES_COLUMN = "GPSCoordinates";
    public static final String STREET_COLUMN = "Street";
    public static final String HOUSE_NUMBER_COLUMN = "HouseNumber";
    public static final String CROSSING_STREET_COLUMN = "CrossingStreet";
    public static final String ZIP_COLUMN = "ZIP";
    public static final String CITY_COLUMN = "City";
    public static final String COUNTRY_COLUMN = "Country";
    public static final String COURSE_DESCRIPTION_COLUMN = "CourseDescription";
    public static final String AFFINITY_COLUMN = "Affinity";

    @Column(name = GPS_COORDINATES_COLUMN)
    private String gpsCoordinates;

    @Column(name = STREET_COLUMN)
    private String street;

    @Column(name = HOUSE_NUMBER_COLUMN)
    private String houseNumber;

    @Column(name = CROSSING_STREET_COLUMN)
    private String crossingStreet;

    @Column(name = ZIP_COLUMN)
    private String zip;

    @Column(name = CITY_COLUMN)
    private String city;

    @Column(name = COUNTRY_COLUMN)
    private String country;

    @Column(name = COURSE_DESCRIPTION_COLUMN)
    private String courseDescription;

    /**
     * The title must be non-null when the row is written, and the no-argument constructor leaves
     * it null, so set it before saving.
     */
    @Column(name = TITLE_COLUMN, notNull = true)
    private String title;

    @Column(name = CREATION_DATE_COLUMN)
    private Date creationDate;

    @Column(name = CLAIM_DATE_COLUMN)
    private Date claimDate;

    /**
     * Stored as the referenced affinity's row id, so that Affinity needs to be saved first to have
     * an id. Deleting the affinity deletes this claim, which in turn removes the claim's persons,
     * photos and memos through their own cascades.
     */
    @Column(name = AFFINITY_COLUMN, notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    private Affinity affinity;

    /**
     * Default constructor.
     */
    public Claim() {
        super();
    }

    /**
     * Fills the title, both dates and the affinity, which covers both non-null columns; the
     * address, GPS and course fields stay null until their setters are called.
     */
    public Claim(final String title, final Date creationDate, final Date claimDate,
            final Affinity affinity) {
        this.title = title;
        this.creationDate = creationDate;
        this.claimDate = claimDate;
        this.affinity = affinity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getClaimDate() {
        return claimDate;
    }

    public void setClaimDate(final Date claimDate) {
        this.claimDate = claimDate;
    }

    public String getGpsCoordinates() {
        return gpsCoordinates;
    }

    public void setGpsCoordinates(final String gpsCoordinates) {
        this.gpsCoordinates = gpsCoordinates;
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

    public String getCrossingStreet() {
        return crossingStreet;
    }

    public void setCrossingStreet(final String crossingStreet) {
        this.crossingStreet = crossingStreet;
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

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(final String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public Affinity getAffinity() {
        return affinity;
    }

    public void setAffinity(final Affinity affinity) {
        this.affinity = affinity;
    }

    /**
     * Each call queries the Person table anew, so persons not yet saved with this claim are not
     * returned, and repeated calls repeat the query.
     */
    public List<Person> getPersons() {
        return getMany(Person.class, Person.CLAIM_COLUMN);
    }

    public List<Photo> getPhotos() {
        return getMany(Photo.class, Photo.CLAIM_COLUMN);
    }

    public List<VoiceMemo> getVoiceMemos() {
        return getMany(VoiceMemo.class, VoiceMemo.CLAIM_COLUMN);
    }
}

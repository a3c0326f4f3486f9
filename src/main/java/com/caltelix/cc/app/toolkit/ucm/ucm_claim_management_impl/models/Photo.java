/*
 * Records one photo of a claim in an ActiveAndroid table: file name, perspective and role text, a
 * creation date, a required link to its claim, and a plain long that holds a person's row id.
 * Because person is a number and not a Person reference, no foreign key or cascade covers it. A
 * value of 0, the default for an unset long, matches no saved person row, since SQLite row ids
 * start at 1.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = Photo.TABLE_NAME)
public class Photo extends Model {
    public static final String TABLE_NAME = "Photo";

    public static final String FILENAME_COLUMN = "Filename";
    public static final String PERSPECTIVE_COLUMN = "Perspective";
    public static final String CREATION_DATE_COLUMN = "CreationDate";
    public static final String ROLE_COLUMN = "Role";
    public static final String CLAIM_COLUMN = "Claim";
    public static final String PERSON_COLUMN = "Person";

    @Column(name = FILENAME_COLUMN)
    private String filename;

    @Column(name = PERSPECTIVE_COLUMN)
    private String perspective;

    @Column(name = CREATION_DATE_COLUMN)
    private Date creationDate;

    @Column(name = ROLE_COLUMN)
    private String role;

    /**
     * Person.getPhotos compares this value with the person's id, so set it from Person.getId() to
     * attach the photo to that person.
     */
    @Column(name = PERSON_COLUMN)
    private long person;

    /**
     * Required. Claim.getPhotos finds the photo through this column, and deleting the claim
     * deletes the photo.
     */
    @Column(name = CLAIM_COLUMN, notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    private Claim claim;

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    public String getPerspective() {
        return perspective;
    }

    public void setPerspective(final String perspective) {
        this.perspective = perspective;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getRole() {
        return role;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public Claim getClaim() {
        return claim;
    }

    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    public long getPerson() {
        return person;
    }

    public void setPerson(long person) {
        this.person = person;
    }

    @Override
    public String toString() {
        return "PhotoModel{" +
                "filename='" + filename + '\'' +
                ", perspective='" + perspective + '\'' +
                ", creationDate=" + creationDate +
                ", role='" + role + '\'' +
                ", person=" + person +
                ", claim=" + claim +
                '}';
    }
}

/*
 * Records one voice memo of a claim in an ActiveAndroid table, with a title, creation date,
 * integer duration, file name and a required claim link. Deleting the claim removes the memo.
 * Titles are unique across every memo in the table, not within one claim.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = VoiceMemo.TABLE_NAME)
public class VoiceMemo extends Model {
    public static final String TABLE_NAME = "VoiceMemo";

    public static final String TITLE_COLUMN = "Title";
    public static final String CREATION_DATE_COLUMN = "CreationDate";
    public static final String DURATION_COLUMN = "Duration";
    public static final String FILENAME_COLUMN = "Filename";
    public static final String CLAIM_COLUMN = "Claim";

    /**
     * On a duplicate title, SQLite's REPLACE deletes the existing row and inserts this one. Saving
     * a memo whose title matches another memo's therefore removes the older memo without error,
     * even when it belongs to a different claim.
     */
    @Column(name = TITLE_COLUMN, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE,
            notNull = true)
    private String title;

    @Column(name = CREATION_DATE_COLUMN)
    private Date creationDate;

    @Column(name = DURATION_COLUMN)
    private int duration;

    @Column(name = FILENAME_COLUMN)
    private String filename;

    @Column(name = CLAIM_COLUMN, notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    private Claim claim;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    public Claim getClaim() {
        return claim;
    }

    public void setClaim(final Claim claim) {
        this.claim = claim;
    }
}

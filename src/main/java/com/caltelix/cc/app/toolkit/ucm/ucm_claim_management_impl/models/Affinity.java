/*
 * An ActiveAndroid table of named groups that claims reference; it finds its claims by querying
 * the Claim table for rows whose affinity column holds this row's id.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = Affinity.TABLE_NAME)
public class Affinity extends Model {
    public static final String TABLE_NAME = "Affinity";

    public static final String NAME_COLUMN = "AffinityName";

    /**
     * The name is required and unique, so SQLite aborts any write that would give a second row the
     * same name.
     */
    @Column(name = NAME_COLUMN, unique = true, onUniqueConflict = Column.ConflictAction.ABORT, notNull = true)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Claim> getClaims() {
        return getMany(Claim.class, Claim.AFFINITY_COLUMN);
    }
}

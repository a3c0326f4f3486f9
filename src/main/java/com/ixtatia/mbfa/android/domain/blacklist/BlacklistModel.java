package com.ixtatia.mbfa.android.domain.blacklist;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * Blacklist database model.
 */
@Table(name = "Blacklist")
public class BlacklistModel extends Model {
    /**
     * OBD adapter id.
     */
    @Column(name = "ObdAdapterId")
    String obdAdapterId;
    /**
     * Date of lock creation.
     */
    @Column(name = "LockDate")
    private Date lockDate;

    /**
     * Default model constructor.
     */
    public BlacklistModel() {
        super();
    }

    /**
     * Parameterized constructor.
     *
     * @param vo Blacklist value object
     */
    public BlacklistModel(BlacklistVO vo) {
        // Copies both fields from the value object; the Date is kept as the same instance.
        this.obdAdapterId = vo.obdAdapterId;
        this.lockDate = vo.lockDate;
    }

    @Override
    public String toString() {
        return "BlacklistModel{" +
            "obdAdapterId=" + obdAdapterId +
            ", lockDate=" + lockDate +
            '}';
    }
}

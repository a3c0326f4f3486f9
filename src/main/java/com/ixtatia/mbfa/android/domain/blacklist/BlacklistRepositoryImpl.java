package com.ixtatia.mbfa.android.domain.blacklist;

import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.google.inject.Singleton;

/**
 * {@link BlacklistRepository} implementation.
 */
@Singleton
public class BlacklistRepositoryImpl extends ObservableModel implements BlacklistRepository {
    /** {@inheritDoc} */
    @Override
    public final String add(final BlacklistVO vo) {
        // Stays null when the adapter id is already blacklisted, which is how callers detect a
        // duplicate.
        String createdKey = null;
        if (!isBlacklisted(vo.obdAdapterId)) {
            final BlacklistModel model = new BlacklistModel(vo);
            model.save();

            // Observers are notified only after a row has actually been saved.
            publishChange();

            createdKey = model.obdAdapterId;

            new StringBuilder("BlacklistRepository: create# Adapter with id=").append(model.obdAdapterId)
                .append(" is blocked and blacklisted.");
        }
        return createdKey;
    }

    /** {@inheritDoc} */
    @Override
    public final void remove(final String obdAdapterId) {
        final BlacklistModel model = findByObdAdapterId(obdAdapterId);

        if (model != null) {
            model.delete();

            // Observers are notified only when a row existed and was deleted.
            publishChange();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isBlacklisted(final String obdAdapterId) {
        return findByObdAdapterId(obdAdapterId) != null;
    }

    /**
     * Gets the blacklist database model object for the given OBD adapter id.
     *
     * @param obdAdapterId the obdAdapterId; when {@code null} provided, {@code null} is returned
     * @return model object
     */
    private static BlacklistModel findByObdAdapterId(final String obdAdapterId) {
        // The column name must match the @Column name on BlacklistModel. Only the first matching
        // row is returned.
        return obdAdapterId == null ? null : new Select().from(BlacklistModel.class).where(String.format("%s = ?", "ObdAdapterId"), obdAdapterId).executeSingle();
    }
}

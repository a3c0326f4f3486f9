/*
 * Keeps users in the ActiveAndroid User table and the current user's id in AppSettings. Lookups
 * select a UserEntity by its UserId column and map it to a UserVO. Writes change the entity, save
 * it and then call publishChange from ObservableModel. getCurrentUser joins both stores: it reads
 * the stored id and then queries the table with it.
 */
package com.ixtatia.mbfa.android.domain.user;

import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class UserRepositoryImpl extends ObservableModel implements UserRepository {
    private final AppSettings settings;

    /**
     * Returns null for a blank id without running a query, and null when no row matches.
     */
    private static UserVO findUserVoById(String userId) {
        if (CompareUtils.isBlank(userId)) {
            return null;
        }

        UserEntity entity = new Select().from(UserEntity.class).where(String.format("%s = ?", "UserId"), userId).executeSingle();
        if (entity != null) {
            return toUserVO(entity);
        }

        return null;
    }

    /**
     * Unlike findUserVoById there is no blank check here: the query runs for any id and yields
     * null when no row matches.
     */
    private static UserEntity findUserEntityById(String userId) {
        return new Select().from(UserEntity.class).where(String.format("%s = ?", "UserId"), userId).executeSingle();
    }

    /**
     * Builds a new UserVO from the entity's four mapped columns; the entity's row id is not
     * carried over.
     */
    private static UserVO toUserVO(UserEntity entity) {
        return new UserVO(entity.givenName, entity.lastName, entity.userId, entity.currentVin);
    }

    @Inject
    public UserRepositoryImpl(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * Does nothing, and publishes nothing, when no user has the given id.
     */
    @Override
    public final void setCurrentVin(String userId, String vin) {
        UserEntity findUserEntityById = findUserEntityById(userId);
        if (findUserEntityById != null) {
            findUserEntityById.currentVin = vin;
            findUserEntityById.save();
            publishChange();
        }
    }

    @Override
    public final boolean hasUser(String userId) {
        return findUserVoById(userId) != null;
    }

    @Override
    public final void setCurrentUserId(String userId) {
        saveCurrentUserId(userId);
    }

    /**
     * Synchronized on this repository, so concurrent calls through it write the setting one at a
     * time.
     */
    private synchronized void saveCurrentUserId(String userId) {
        settings.setText(R.string.prefkeyCurrentUser, userId);
    }

    /**
     * A blank or unknown stored id gives null rather than an exception.
     */
    @Override
    public final UserVO getCurrentUser() {
        return findUserVoById(settings.getString2(R.string.prefkeyCurrentUser, ""));
    }

    /**
     * Returns null without saving when the user is missing. Otherwise the names are copied only
     * when they differ, and the row is saved and published even if nothing changed.
     */
    @Override
    public final String updateUser(UserVO vo) {
        UserEntity findUserEntityById = findUserEntityById(vo.id);
        if (findUserEntityById == null) {
            return null;
        }
        if (CompareUtils.stringsDiffer(findUserEntityById.givenName, vo.givenName)) {
            findUserEntityById.givenName = vo.givenName;
        }
        if (CompareUtils.stringsDiffer(findUserEntityById.lastName, vo.lastName)) {
            findUserEntityById.lastName = vo.lastName;
        }
        if (CompareUtils.hasText(vo.currentVin) && CompareUtils.stringsDiffer(findUserEntityById.userId, vo.currentVin)) {
            findUserEntityById.currentVin = vo.currentVin;
        }
        findUserEntityById.save();
        publishChange();
        return findUserEntityById.userId;
    }

    /**
     * Loads every row and maps each one; an empty table gives an empty list.
     */
    @Override
    public final List<UserVO> getAllUsers() {
        List<UserEntity> execute = new Select().from(UserEntity.class).execute();
        ArrayList arrayList = new ArrayList();
        for (UserEntity entity : execute) {
            arrayList.add(toUserVO(entity));
        }
        return arrayList;
    }

    /**
     * Always inserts a new entity rather than looking up an existing one; currentVin from the VO
     * is not copied.
     */
    @Override
    public final String saveUser(UserVO vo) {
        UserEntity entity = new UserEntity(vo);
        entity.userId = vo.id;
        entity.givenName = vo.givenName;
        entity.lastName = vo.lastName;
        entity.save();
        publishChange();
        return entity.userId;
    }
}

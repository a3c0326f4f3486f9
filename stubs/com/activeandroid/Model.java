// Stand-in for ActiveAndroid's Model: a row of its class's @Table, saved, deleted and related through its "Id".
package com.activeandroid;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Unlike ActiveAndroid, saving neither caches the instance nor notifies observers of the
     * table's content URI.
     */
    public final Long save() {
        String table = TableInfo.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, TableInfo.values(this));
        } else {
            ActiveAndroid.getDatabase().update(table, TableInfo.values(this), "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.tableName(getClass()), "Id=?", new String[]{String.valueOf(mId)});
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.tableName(type) + "." + foreignKey + "=?", getId()).execute();
    }
}

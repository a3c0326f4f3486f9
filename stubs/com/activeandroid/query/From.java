// Stand-in for ActiveAndroid's From: the rest of a Select or Delete (where clauses joined with AND, group, order,
// limit, offset), run on the ActiveAndroid database.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String verb;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String groupBy;
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, String verb) {
        this.type = type;
        this.verb = verb;
    }

    public From where(String clause, Object... args) {
        where.append(where.length() > 0 ? " AND (" : "(").append(clause).append(")");
        for (Object arg : args) {
            // Dates, enums and models are turned into millis, name or id before becoming text;
            // ActiveAndroid converts only booleans and otherwise uses toString.
            arguments.add(String.valueOf(TableInfo.toSql(arg)));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    private String tail() {
        StringBuilder sql = new StringBuilder(" FROM ").append(TableInfo.tableName(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset != null) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private String[] args() {
        return arguments.toArray(new String[arguments.size()]);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (verb.equals("DELETE")) {
            // The delete runs without notifying content observers, which ActiveAndroid does after
            // a delete.
            ActiveAndroid.getDatabase().execSQL(verb + tail(), args());
            return null;
        }
        List<T> models = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(verb + tail(), args());
        try {
            while (cursor.moveToNext()) {
                models.add((T) TableInfo.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> models = execute();
        return models == null || models.isEmpty() ? null : models.get(0);
    }

    public int count() {
        return (int) longQuery("SELECT COUNT(*)" + tail());
    }

    public boolean exists() {
        return longQuery("SELECT EXISTS(SELECT 1" + tail() + ")") != 0;
    }

    private long longQuery(String sql) {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}

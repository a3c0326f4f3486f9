// Part of the ActiveAndroid stand-in: maps the @Column fields of a Model class to SQLite (DDL, values, rows).
// Date is stored as millis, boolean as 0/1, an enum by its name and a Model by its id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TableInfo {
    private TableInfo() {
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static String createSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            Column column = f.getAnnotation(Column.class);
            Class<?> t = f.getType();
            // byte[] and char fields get INTEGER here, and values() writes a byte[] as its
            // toString text; ActiveAndroid maps byte[] to BLOB and char to TEXT.
            sql.append(", ").append(column.name()).append(t == String.class || t.isEnum() ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
            // NOT NULL always gets ON CONFLICT FAIL here; ActiveAndroid's @Column takes that
            // action from onNullConflict.
            if (column.notNull()) {
                sql.append(" NOT NULL ON CONFLICT FAIL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (Model.class.isAssignableFrom(t)) {
                // Only an ON DELETE action is written; ActiveAndroid also writes ON UPDATE from
                // the column's onUpdate.
                sql.append(" REFERENCES ").append(tableName(t)).append("(Id) ON DELETE ").append(column.onDelete().name().replace('_', ' '));
            }
        }
        return sql.append(")").toString();
    }

    /** The value a field or a where argument is stored as. */
    public static Object toSql(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object value = toSql(f.get(model));
                String name = f.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                Class<?> t = f.getType();
                if (i < 0 || cursor.isNull(i)) {
                    if (i >= 0 && !t.isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                Object value;
                if (t == String.class) {
                    value = cursor.getString(i);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(i) != 0;
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(i);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(i);
                } else if (t.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(i));
                } else {
                    // A related model is fetched with its own query on every load; ActiveAndroid
                    // first looks it up in its entity cache, so there a row already loaded comes
                    // back as the same instance.
                    value = new Select().from((Class<? extends Model>) t).where("Id=?", cursor.getLong(i)).executeSingle();
                }
                f.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

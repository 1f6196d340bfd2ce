/*
 * Stores a row object in SQLite by reflecting over its public fields. columnOf takes a field's
 * column from @PrimaryKey or @ColumnField, values turns those fields into ContentValues, and
 * DbTable and DbHelper supply the table name and its database. save, update and delete pass
 * exceptions to ExceptionUtil, each with its own code, instead of throwing, and initFromCursor
 * reads a row back into the same fields.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.lang.reflect.Field;

/**
 * A row object stored through its annotations (see DbTable): save inserts (returns the row id,
 * -1 on failure), update and delete match the primary key (return the rows changed).
 */
public class DataSupport {
    static String columnOf(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        if (key != null) return key.value();
        ColumnField column = field.getAnnotation(ColumnField.class);
        return column == null ? null : column.value();
    }

    /**
     * Picks INTEGER over TEXT for DbTable; primitive boolean counts as integer, matching values
     * storing booleans as 1 or 0.
     */
    static boolean isInteger(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == long.class || type == Integer.class || type == Long.class || type == boolean.class;
    }

    private Table table() {
        return new DbTable(getClass());
    }

    private Field primaryKey() {
        for (Field field : getClass().getFields()) {
            if (field.getAnnotation(PrimaryKey.class) != null) return field;
        }
        return null;
    }

    /**
     * Nulls become SQL NULL, a Boolean becomes 1 or 0, any Number is widened to long (an Integer 7
     * is stored as 7L), and anything else is stored as its String.valueOf text.
     */
    private ContentValues values() throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getClass().getFields()) {
            String column = columnOf(field);
            if (column == null) continue;
            Object value = field.get(this);
            if (value == null) values.putNull(column);
            else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
            else if (value instanceof Number) values.put(column, ((Number) value).longValue());
            else values.put(column, String.valueOf(value));
        }
        return values;
    }

    private SQLiteDatabase db() {
        return DbHelper.getDbHelper(table().getName());
    }

    public long save() {
        try {
            // CONFLICT_REPLACE makes this an upsert: a row with the same primary key is replaced
            // rather than rejected.
            return db().insertWithOnConflict(table().getName(), null, values(), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0160");
            return -1;
        }
    }

    public int update() {
        try {
            Field key = primaryKey();
            // The row is matched by the key's value bound as text, e.g. id 42 binds "42"; no
            // matching row gives 0.
            return db().update(table().getName(), values(), columnOf(key) + "=?", new String[]{String.valueOf(key.get(this))});
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0161");
            return 0;
        }
    }

    public int delete() {
        try {
            Field key = primaryKey();
            // Uses the same key match as update; 0 when nothing matched or an exception was
            // caught.
            return db().delete(table().getName(), columnOf(key) + "=?", new String[]{String.valueOf(key.get(this))});
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0162");
            return 0;
        }
    }

    /**
     * Fills the annotated fields from the cursor's current row.
     */
    public void initFromCursor(Cursor cursor) {
        for (Field field : getClass().getFields()) {
            String column = columnOf(field);
            // A field without a column, or whose column the cursor lacks, keeps its current value.
            int index = column == null ? -1 : cursor.getColumnIndex(column);
            if (index < 0) continue;
            try {
                Class<?> type = field.getType();
                // Booleans are read back as integers, with non-zero meaning true, mirroring
                // values; any other field type is assigned the column's string.
                if (type == int.class || type == Integer.class) field.set(this, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(this, cursor.getLong(index));
                else if (type == boolean.class || type == Boolean.class) field.set(this, cursor.getInt(index) != 0);
                else field.set(this, cursor.getString(index));
            } catch (IllegalAccessException e) {
                ExceptionUtil.handleException(e, "EP0163");
            }
        }
    }
}

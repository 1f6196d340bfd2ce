/*
 * Derives a table's name and CREATE statement from a class by reflecting over its public fields,
 * using DataSupport's column rules.
 */
package com.netease.epay.sdk.base.db;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

import java.lang.reflect.Field;

/**
 * A table described by a DataSupport class's annotations: @TableName, @PrimaryKey and
 * @ColumnField fields (int/long columns are INTEGER, others TEXT).
 */
public class DbTable implements Table {
    private final Class<?> klass;

    public DbTable(Class<?> klass) {
        this.klass = klass;
    }

    @Override
    public String getName() {
        TableName name = klass.getAnnotation(TableName.class);
        // Without @TableName, the class's simple name is the table name.
        return name != null ? name.value() : klass.getSimpleName();
    }

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS keeps onCreate harmless for an existing table. A class Foo with Long id
        // (@PrimaryKey "id") and String name (@ColumnField "name") gives "CREATE TABLE IF NOT
        // EXISTS Foo (id INTEGER PRIMARY KEY, name TEXT)", with columns in getFields order, which
        // Java does not fix.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getName()).append(" (");
        boolean first = true;
        for (Field field : klass.getFields()) {
            String column = DataSupport.columnOf(field);
            if (column == null) continue;
            if (!first) sql.append(", ");
            first = false;
            // Primitive boolean fields also get INTEGER here, through isInteger.
            sql.append(column).append(' ').append(DataSupport.isInteger(field) ? "INTEGER" : "TEXT");
            if (field.getAnnotation(PrimaryKey.class) != null) sql.append(" PRIMARY KEY");
        }
        return sql.append(")").toString();
    }
}

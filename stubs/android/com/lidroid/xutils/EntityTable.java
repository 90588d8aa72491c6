// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: how DbUtils maps an entity
// class to a table: @Table names it, @Id is the primary key, each @Column field is a column.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

final class EntityTable {
    private static final Map<Class<?>, EntityTable> tables = new LinkedHashMap<>();

    final Class<?> type;
    final String name;
    final Field idField;
    final String idColumn;
    final boolean autoIncrement;
    /** Column name -> field, the id excluded. */
    final Map<String, Field> columns = new LinkedHashMap<>();

    static synchronized EntityTable of(Class<?> type) throws DbException {
        EntityTable table = tables.get(type);
        if (table == null) {
            table = new EntityTable(type);
            tables.put(type, table);
        }
        return table;
    }

    private EntityTable(Class<?> type) throws DbException {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
        Field id = null;
        String idName = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Id idMark = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                if (idMark != null && id == null) {
                    id = field;
                    idName = idMark.column().isEmpty() ? field.getName() : idMark.column();
                } else if (column != null) {
                    String columnName = column.column().isEmpty() ? field.getName() : column.column();
                    if (!columns.containsKey(columnName)) {
                        columns.put(columnName, field);
                    }
                } else {
                    // Fields with neither @Id nor @Column are skipped here, whereas xUtils also
                    // stores unannotated non-static fields of supported types unless they are
                    // marked @Transient.
                    continue;
                }
                sqlType(field);
                field.setAccessible(true);
            }
        }
        // Without an @Id field this stub throws, whereas xUtils takes a field named id or _id as
        // the key.
        if (id == null) {
            throw new DbException(type.getName() + " has no @Id field");
        }
        this.idField = id;
        this.idColumn = idName;
        Class<?> idType = id.getType();
        this.autoIncrement = idType == int.class || idType == long.class
                || idType == Integer.class || idType == Long.class;
    }

    /** The SQLite column type of a field. */
    static String sqlType(Field field) throws DbException {
        Class<?> t = field.getType();
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new DbException("no column type for " + field.getDeclaringClass().getName() + "." + field.getName()
                + " (" + t.getName() + ")");
    }

    String createSql() throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(WhereBuilder.quote(name))
                .append(" (").append(WhereBuilder.quote(idColumn)).append(' ').append(sqlType(idField))
                .append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            sql.append(", ").append(WhereBuilder.quote(column.getKey())).append(' ').append(sqlType(column.getValue()));
        }
        return sql.append(')').toString();
    }

    Object getId(Object entity) throws DbException {
        try {
            return idField.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** True when the entity's auto-increment id is not set yet (0 or null). */
    boolean hasNoId(Object entity) throws DbException {
        Object id = getId(entity);
        return id == null || (autoIncrement && ((Number) id).longValue() == 0);
    }

    void setId(Object entity, long rowId) throws DbException {
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * The entity's column values, keyed by quoted column name (SQLiteDatabase writes the keys into
     * its SQL as they are, and a column may be named like a keyword, e.g. "desc"); the id only
     * when withId.
     */
    ContentValues values(Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        try {
            if (withId) {
                put(values, WhereBuilder.quote(idColumn), idField.get(entity));
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                put(values, WhereBuilder.quote(column.getKey()), column.getValue().get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof java.util.Date) {
            values.put(key, ((java.util.Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /** Builds an entity from the cursor's current row. */
    Object read(Cursor cursor) throws DbException {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            readField(cursor, idColumn, idField, entity);
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                readField(cursor, column.getKey(), column.getValue(), entity);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static void readField(Cursor cursor, String column, Field field, Object entity)
            throws IllegalAccessException {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return;
        }
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == java.util.Date.class) {
            field.set(entity, new java.util.Date(cursor.getLong(index)));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            if (!s.isEmpty()) {
                field.set(entity, s.charAt(0));
            }
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }
}

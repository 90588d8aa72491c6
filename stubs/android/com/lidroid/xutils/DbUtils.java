// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: stores annotated entities in
// a real SQLite database on android.database.sqlite. Each table is created on first use; values
// are bound as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    static final String DEFAULT_DB_NAME = "xutils.db";

    /** One instance per database file, shared by every create() for it. */
    private static final Map<String, DbUtils> instances = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    static synchronized DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(dbName).getAbsolutePath();
        DbUtils instance = instances.get(path);
        if (instance == null || !instance.db.isOpen()) {
            instance = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            instances.put(path, instance);
        }
        return instance;
    }

    /** Saves each entity as a new row. */
    public void saveAll(List<?> entities) throws DbException {
        insertAll(entities, false);
    }

    /** Saves the entity as a new row and writes the row's generated id back into it. */
    public void saveBindingId(Object entity) throws DbException {
        List<Object> one = new ArrayList<>();
        one.add(entity);
        insertAll(one, true);
    }

    /** Saves each entity as a new row and writes each generated id back. */
    public void saveBindingIdAll(List<?> entities) throws DbException {
        insertAll(entities, true);
    }

    /**
     * An entity whose id is not set yet is saved as a new row (and gets its id); otherwise the row
     * with its id is replaced, or added if missing.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        EntityTable table = table(entity.getClass());
        try {
            if (table.hasNoId(entity)) {
                table.setId(entity, insert(table, entity));
            } else {
                long rowId = db.insertWithOnConflict(WhereBuilder.quote(table.name), null,
                        table.values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId == -1) {
                    throw new DbException("saveOrUpdate failed on " + table.name);
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Sets every column but the id, in the rows the where clause picks, to the entity's values. */
    public void update(Object entity, WhereBuilder where) throws DbException {
        EntityTable table = table(entity.getClass());
        try {
            db.update(WhereBuilder.quote(table.name), table.values(entity, false),
                    where == null ? null : where.getClause(), where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        EntityTable table = table(entityType);
        try {
            db.delete(WhereBuilder.quote(table.name), where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public long count(Class<?> entityType) throws DbException {
        EntityTable table = table(entityType);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + WhereBuilder.quote(table.name), null);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The rows the selector picks, in its order; an empty list when none. */
    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        // Since table() creates a missing table, a type never saved gives an empty list here,
        // whereas xUtils returns null when the table does not exist.
        return query(selector, -1);
    }

    /** The first row the selector picks, or null. */
    public <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> rows = query(selector, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Selector<T> selector, int limit) throws DbException {
        EntityTable table = table(selector.getEntityType());
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(WhereBuilder.quote(table.name));
        WhereBuilder where = selector.getWhereBuilder();
        if (where != null) {
            sql.append(" WHERE ").append(where.getClause());
        }
        if (!selector.getOrderBy().isEmpty()) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), where == null ? null : where.getArgs());
            while (cursor.moveToNext()) {
                rows.add(selector.getEntityType().cast(table.read(cursor)));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private void insertAll(List<?> entities, boolean bindId) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        EntityTable table = table(entities.get(0).getClass());
        try {
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    long rowId = insert(table, entity);
                    if (bindId) {
                        table.setId(entity, rowId);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts one row; an auto-increment id is left to the database. Returns the row id. */
    private long insert(EntityTable table, Object entity) throws DbException {
        long rowId = db.insertOrThrow(WhereBuilder.quote(table.name), WhereBuilder.quote(table.idColumn),
                table.values(entity, !table.autoIncrement));
        if (rowId == -1) {
            throw new DbException("insert failed on " + table.name);
        }
        return rowId;
    }

    /** The entity's table, created first if it doesn't exist yet. */
    private EntityTable table(Class<?> entityType) throws DbException {
        EntityTable table = EntityTable.of(entityType);
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                try {
                    db.execSQL(table.createSql());
                } catch (SQLException e) {
                    throw new DbException(e);
                }
                createdTables.add(table.name);
            }
        }
        return table;
    }
}

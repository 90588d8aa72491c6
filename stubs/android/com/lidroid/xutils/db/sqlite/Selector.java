// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a query on one entity class,
// with a WHERE clause and an ORDER BY.
package com.lidroid.xutils.db.sqlite;

public class Selector<T> {
    private final Class<T> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Selector<T> where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Orders by a column, descending when desc is true; later calls add further keys. */
    public Selector<T> orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(WhereBuilder.quote(column)).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    /** The WHERE clause, or null for all rows. */
    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** The ORDER BY list, or "" for none. */
    public String getOrderBy() {
        return orderBy.toString();
    }
}

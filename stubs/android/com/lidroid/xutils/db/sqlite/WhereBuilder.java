// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a WHERE clause built from
// (column, operator, value) terms. Values are bound as SQL parameters, never written into the SQL.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhereBuilder {
    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "like", "not like", "in", "not in"));

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** A clause with one term, e.g. b("authorId", "=", userId). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().term(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return term("AND", column, op, value);
    }

    /** The clause, with a '?' for each value. */
    public String getClause() {
        return clause.toString();
    }

    /** The values, in the order of their '?'. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private WhereBuilder term(String joiner, String column, String op, Object value) {
        String operator = op == null ? "" : op.trim().toLowerCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (joiner != null && clause.length() > 0) {
            clause.append(' ').append(joiner).append(' ');
        }
        clause.append(quote(column));
        if (operator.equals("in") || operator.equals("not in")) {
            clause.append(' ').append(operator.toUpperCase(Locale.US)).append(" (");
            List<Object> items = items(value);
            for (int i = 0; i < items.size(); i++) {
                clause.append(i == 0 ? "?" : ", ?");
                args.add(toArg(items.get(i)));
            }
            clause.append(')');
        } else if (value == null && (operator.equals("=") || operator.equals("=="))) {
            clause.append(" IS NULL");
        } else if (value == null && (operator.equals("!=") || operator.equals("<>"))) {
            clause.append(" IS NOT NULL");
        } else {
            clause.append(' ').append(operator.toUpperCase(Locale.US)).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                items.add(item);
            }
        } else if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                items.add(Array.get(value, i));
            }
        } else if (value != null) {
            items.add(value);
        }
        return items;
    }

    /** A value as the column stores it: booleans as 1/0, dates as milliseconds. */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    /** A column name as an SQL identifier. */
    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}

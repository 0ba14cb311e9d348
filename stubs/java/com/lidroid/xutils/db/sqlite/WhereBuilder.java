// Stand-in for the xUtils DB module (com.lidroid.xutils): builds a WHERE clause from (column, operator, value) terms.
// Values become bound parameters; a null value with "=" or "!=" becomes IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** An empty clause (matches every row). */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /** Appends raw SQL to the clause as it is (it must carry its own AND/OR). */
    public WhereBuilder expr(String sql) {
        this.sql.append(' ').append(sql);
        return this;
    }

    public int getWhereItemSize() {
        return sql.length() == 0 ? 0 : 1;
    }

    /** The clause without "WHERE", with a ? for each value; empty when there is no term. */
    public String toSql() {
        return sql.toString();
    }

    /** The values for the ? marks of toSql(), in order. */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }

    private void append(String conjunction, String columnName, String op, Object value) {
        if (conjunction != null) {
            sql.append(' ').append(conjunction).append(' ');
        }
        String operator = op.trim().toUpperCase();
        sql.append(columnName).append(' ');
        if (value == null) {
            sql.append("!=".equals(operator) || "<>".equals(operator) ? "IS NOT NULL" : "IS NULL");
            return;
        }
        if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            Iterable<?> items = value instanceof Iterable ? (Iterable<?>) value : toList(value);
            sql.append(operator).append(" (");
            boolean first = true;
            for (Object item : items) {
                sql.append(first ? "?" : ",?");
                args.add(item);
                first = false;
            }
            sql.append(')');
            return;
        }
        sql.append(operator).append(" ?");
        args.add(value);
    }

    private static List<Object> toList(Object array) {
        List<Object> list = new ArrayList<>();
        if (array.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(array);
            for (int i = 0; i < length; i++) {
                list.add(java.lang.reflect.Array.get(array, i));
            }
        } else {
            list.add(array);
        }
        return list;
    }
}

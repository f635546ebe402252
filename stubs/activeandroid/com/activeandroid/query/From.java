// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rest of a SELECT or DELETE. The clauses are joined as given, without parentheses: the first
 * one as it is, each later where() and and() after " AND ", or() after " OR ". The SQL is
 * "... FROM t [AS a] [joins] [WHERE] [GROUP BY] [ORDER BY] [LIMIT] [OFFSET]"; the arguments of the
 * joins are bound before those of the clauses.
 */
public final class From {
    private final Class<? extends Model> mTable;
    private final String mStatement;
    private String mAlias = null;
    private final List<Join> mJoins = new ArrayList<>();
    final List<Object> mJoinArgs = new ArrayList<>();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mWhereArgs = new ArrayList<>();
    private String mGroupBy = null;
    private String mOrderBy = null;
    private Integer mLimit = null;
    private Integer mOffset = null;

    From(Class<? extends Model> table, String statement) {
        mTable = table;
        mStatement = statement;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    public Join join(Class<? extends Model> table) {
        Join join = new Join(this, table, "JOIN");
        mJoins.add(join);
        return join;
    }

    public Join leftJoin(Class<? extends Model> table) {
        Join join = new Join(this, table, "LEFT JOIN");
        mJoins.add(join);
        return join;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return addClause(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return addClause(" OR ", clause, args);
    }

    private From addClause(String operator, String clause, Object[] args) {
        mWhere.append(mWhere.length() == 0 ? "" : operator).append(clause);
        mWhereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = offset;
        return this;
    }

    /** The matching rows as a new modifiable list; a DELETE deletes them and gives null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mStatement.equals("DELETE")) {
            ActiveAndroid.execute(toSql(), getArguments());
            return null;
        }
        List<T> models = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.query(toSql(), getArguments())) {
            while (cursor.moveToNext()) {
                T model = (T) mTable.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    /** The first matching row, or null; the query's limit becomes 1. */
    public <T extends Model> T executeSingle() {
        mLimit = 1;
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }

    public int count() {
        try (Cursor cursor = ActiveAndroid.query("SELECT COUNT(*) FROM (" + toSql() + ")", getArguments())) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(mStatement).append(" FROM ")
                .append(Cache.getTableInfo(mTable).getTableName());
        if (mAlias != null)
            sql.append(" AS ").append(mAlias);
        for (Join join : mJoins)
            sql.append(join.toSql());
        if (mWhere.length() > 0)
            sql.append(" WHERE ").append(mWhere);
        if (mGroupBy != null)
            sql.append(" GROUP BY ").append(mGroupBy);
        if (mOrderBy != null)
            sql.append(" ORDER BY ").append(mOrderBy);
        if (mLimit != null || mOffset != null)
            sql.append(" LIMIT ").append(mLimit != null ? mLimit : -1);
        if (mOffset != null)
            sql.append(" OFFSET ").append(mOffset);
        return sql.toString();
    }

    private Object[] getArguments() {
        List<Object> arguments = new ArrayList<>(mJoinArgs);
        arguments.addAll(mWhereArgs);
        return arguments.toArray();
    }
}

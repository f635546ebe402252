// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: see README.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    From(Class<? extends Model> table) {
    }

    public From as(String alias) {
        return this;
    }

    public Join join(Class<? extends Model> table) {
        return new Join(this);
    }

    public Join leftJoin(Class<? extends Model> table) {
        return new Join(this);
    }

    public From where(String clause, Object... args) {
        return this;
    }

    public From and(String clause, Object... args) {
        return this;
    }

    public From or(String clause, Object... args) {
        return this;
    }

    public From groupBy(String groupBy) {
        return this;
    }

    public From orderBy(String orderBy) {
        return this;
    }

    public From limit(int limit) {
        return this;
    }

    public From offset(int offset) {
        return this;
    }

    public <T extends Model> List<T> execute() {
        return new ArrayList<>();
    }

    public <T extends Model> T executeSingle() {
        return null;
    }

    public int count() {
        return 0;
    }

    public String toSql() {
        return "";
    }
}

// Stand-in for the LitePal ORM library (not served): the query built by LitePal.where(...).
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] whereArgs;
    private String order;
    private Integer limit;
    private Integer offset;

    /** conditions[0] is the where clause with "?" marks, the rest are its arguments. */
    FluentQuery(String[] conditions) {
        where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        whereArgs = conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Operator.query(modelClass, where, whereArgs, order, limit, offset);
    }
}

// Replacement for LitePal's query builder: holds a WHERE clause and its bind args.
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> type) {
        return LitePal.query(type, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}

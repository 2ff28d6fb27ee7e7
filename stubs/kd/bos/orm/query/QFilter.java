/*
 * Stand-in of the host platform: a query condition "property compare value", joined to others with
 * and/or from left to right. A dotted property walks into referenced objects and entry rows, and
 * matches when any value found there matches. Values compare by their text; "in" takes a collection.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private record Join(String op, QFilter filter) {
    }

    private final String property;
    private final String compare;
    private final Object value;
    private final List<Join> joins = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joins.add(new Join("and", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        joins.add(new Join("or", filter));
        return this;
    }

    public boolean matches(DynamicObject row) {
        Collection<?> accepted = "in".equals(compare) ? (Collection<?>) value : List.of(value);
        List<String> texts = accepted.stream().map(String::valueOf).collect(Collectors.toList());
        boolean result = values(row, property).stream().anyMatch(v -> texts.contains(String.valueOf(v)));
        for (Join join : joins) {
            boolean next = join.filter.matches(row);
            result = "and".equals(join.op) ? result && next : result || next;
        }
        return result;
    }

    private static List<Object> values(Object target, String path) {
        List<Object> found = new ArrayList<>();
        if (target instanceof Collection) {
            ((Collection<?>) target).forEach(item -> found.addAll(values(item, path)));
        } else if (target instanceof DynamicObject) {
            int dot = path.indexOf('.');
            Object value = ((DynamicObject) target).get(dot < 0 ? path : path.substring(0, dot));
            if (dot < 0) {
                found.add(value);
            } else {
                found.addAll(values(value, path.substring(dot + 1)));
            }
        }
        return found;
    }

    /** Brackets show the left-to-right grouping where and and or meet. */
    @Override
    public String toString() {
        String text = property + " " + compare + " " + value;
        String lastOp = null;
        for (Join join : joins) {
            String right = join.filter.joins.isEmpty() ? join.filter.toString() : "(" + join.filter + ")";
            text = (lastOp == null || lastOp.equals(join.op) ? text : "(" + text + ")") + " " + join.op + " " + right;
            lastOp = join.op;
        }
        return text;
    }
}

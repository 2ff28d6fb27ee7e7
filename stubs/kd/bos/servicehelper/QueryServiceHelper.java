/*
 * Stand-in of the host platform: queries an in-memory table that the host's part fills, one row a
 * DynamicObject whose values stand under the selected fields' dotted names.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    public static void addRow(String entityName, DynamicObject row) {
        TABLES.computeIfAbsent(entityName, name -> new ArrayList<>()).add(row);
    }

    /** The rows of the entity that match every filter, each holding the selected fields. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : TABLES.getOrDefault(entityName, List.of())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.matches(row))) {
                DynamicObject selected = new DynamicObject();
                for (String field : selectFields.split(",")) {
                    selected.set(field.trim(), row.get(field.trim()));
                }
                result.add(selected);
            }
        }
        return result;
    }
}

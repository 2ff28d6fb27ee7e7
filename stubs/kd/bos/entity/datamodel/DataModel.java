/*
 * Stand-in of the host platform: the data model of a bill opened by FormView.open. A setValue that
 * changes a value raises propertyChanged on the plug-in with one ChangeData, as the platform does.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class DataModel implements IDataModel {
    private final Set<String> fields;
    private final AbstractBillPlugIn plugIn;
    private final Map<String, Object> header = new HashMap<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public DataModel(Set<String> fields, AbstractBillPlugIn plugIn, Map<String, Object> headerData) {
        this.fields = fields;
        this.plugIn = plugIn;
        header.putAll(headerData);
    }

    @Override
    public Object getValue(String name) {
        return header.get(name);
    }

    @Override
    public Object getValue(String name, int row) {
        if (row < 0) {
            return getValue(name);
        }
        return row < rows.size() ? rows.get(row).get(name) : null;
    }

    @Override
    public void setValue(String name, Object value) {
        setValue(name, value, -1);
    }

    /** A row past the last one adds the rows up to it. */
    @Override
    public void setValue(String name, Object value, int row) {
        while (rows.size() <= row) {
            rows.add(new HashMap<>());
        }
        Object oldValue = (row < 0 ? header : rows.get(row)).put(name, value);
        if (!Objects.equals(oldValue, value)) {
            plugIn.propertyChanged(new PropertyChangedArgs(getProperty(name), new ChangeData(row, value)));
        }
    }

    @Override
    public IDataEntityProperty getProperty(String name) {
        return fields.contains(name) ? () -> name : null;
    }
}

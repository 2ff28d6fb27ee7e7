/* Stand-in of the host platform: a bill's data, its header values (row -1) and its entry rows. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {
    Object getValue(String name);

    Object getValue(String name, int row);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    /** Null for a field that the bill lacks. */
    IDataEntityProperty getProperty(String name);
}

/* Stand-in of the host platform: a field of a bill, known by its name. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}

/* Stand-in of the host platform: hands on to commons-lang3. */
package kd.bos.dataentity.utils;

public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {
}

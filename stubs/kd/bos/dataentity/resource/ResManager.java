/* Stand-in of the host platform: resource texts; there are no translations here, so the text comes back as given. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}

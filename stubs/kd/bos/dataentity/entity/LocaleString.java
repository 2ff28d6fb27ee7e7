/* Stand-in of the host platform: a text; there are no translations here. */
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }
}

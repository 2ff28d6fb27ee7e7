/* Stand-in of the host platform: a base-data field's control, whose selection list raises BeforeF7Select. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit {
    private final String key;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key) {
        this.key = key;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Opens the selection list on a row: the event handed back holds its filters and whether it was cancelled. */
    public BeforeF7SelectEvent openList(int row) {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(() -> key, row, new ListShowParameter());
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}

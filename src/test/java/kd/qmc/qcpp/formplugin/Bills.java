package kd.qmc.qcpp.formplugin;

import java.util.List;
import java.util.Map;

import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/** The five bills' form definitions, and what a test reads off a selection list that was opened. */
final class Bills {
    static final List<String> ALL = List.of("baddeal", "inspecapply", "inspection", "joininspection", "urgentpass");
    /** The entry field that each bill's plug-in reads the material from. */
    static final Map<String, String> MATERIAL_FIELD = Map.of("baddeal", "materielid", "inspecapply", "materielid",
            "inspection", "materialid", "joininspection", "materialid", "urgentpass", "materialid");

    static BeforeF7SelectEvent openList(FormView view, String key, int row) {
        return view.<BasedataEdit>getControl(key).openList(row);
    }

    /** JoinInspectionBillManuPlugin adds its filter to the event, the others set it on the list parameter. */
    static QFilter filterOf(BeforeF7SelectEvent evt) {
        if (!evt.getCustomQFilters().isEmpty()) {
            return evt.getCustomQFilters().get(0);
        }
        return ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().getFilter();
    }
}

/*
 * The start: does the host's part for the five bills on the stand-in in stubs/. It fills the
 * stand-in's tables with a little base data, opens each bill from its form definition and plays
 * every job once as a user would, printing what the user would see.
 */
package kd.qmc.qcpp.example;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Runs the five bills end to end from main. Its public constants and helpers are shared with the
 * tests, turning a list event, the combo or row 0 into text that can be compared.
 */
public class QualityBillsExample {
    /**
     * Form keys in a fixed order; the loops here and in the tests open each bill once.
     */
    public static final List<String> BILLS = List.of("baddeal", "inspecapply", "inspection", "joininspection", "urgentpass");
    /** The entry field that each bill's plug-in reads the material from. */
    public static final Map<String, String> MATERIAL_FIELD = Map.of("baddeal", "materielid", "inspecapply", "materielid",
            "inspection", "materialid", "joininspection", "materialid", "urgentpass", "materialid");
    /**
     * Names both the page-cache entry and the operation option variable that the save mapping
     * travels under.
     */
    private static final String KEY = "billIdNewSeqSaveSeqMap";
    /**
     * rowFields reads these from row 0 in this order, so the tests' expected strings follow the
     * same order.
     */
    private static final List<String> ROUTE_FIELDS = List.of("operationno", "processseq", "oproperation",
            "oprworkcenter", "productionworkshop", "operationdesc", "route_procentryid", "srcopentryid");

    /**
     * The base data goes in before any bill opens, because the workshop and route lists look up
     * the org relation and the material's control groups when they open.
     */
    public static void main(String[] args) throws Exception {
        DynamicObject org = new DynamicObject("id", 1L, "number", "ORG01");
        // Relates org 1, the bill org used below, to orgs 11 and 12, so the workshop list filter
        // comes out as id in [11, 12].
        OrgUnitServiceHelper.addRelation("15", "01", 1L, List.of(11L, 12L));
        DynamicObject material = new DynamicObject("id", 100L, "number", "MAT01");
        // Puts material 100 in control group 42, which is the group ROUTE-B names.
        QueryServiceHelper.addRow("bd_materialmftinfo", new DynamicObject("masterid", 100L, "mftcontrolentry.materialcontrol.id", 42L));
        // Entry 0010 has checktype 1000 and firstcheck; entry 0020 has checktype 1013 without
        // firstcheck. Under qcpp-001 only 0020 qualifies, so a picked route fills the row from it,
        // for example route_procentryid 7020.
        DynamicObjectCollection processEntries = new DynamicObjectCollection(
                processEntry("0010", "1000", true), processEntry("0020", "1013", false));
        // With MAT01 and qcpp-001 the list offers ROUTE-A (same material), ROUTE-B (group 42) and
        // ROUTE-C (any material). ROUTE-A2 names material 200 and drops out.
        List<DynamicObject> routes = List.of(
                new DynamicObject("number", "ROUTE-A", "processtype", "A", "material", material, "processentry", processEntries),
                new DynamicObject("number", "ROUTE-A2", "processtype", "A", "material", new DynamicObject("id", 200L), "processentry", processEntries),
                new DynamicObject("number", "ROUTE-B", "processtype", "B", "materialgroup", new DynamicObject("id", 42L), "processentry", processEntries),
                new DynamicObject("number", "ROUTE-C", "processtype", "C", "processentry", processEntries));
        DynamicObject qcpp001 = new DynamicObject("id", 1L, "number", "qcpp-001");
        DynamicObject qcpp005 = new DynamicObject("id", 5L, "number", "qcpp-005_S");

        // The oprworkshop and qroute lists on every bill: row 0 holds MAT01, row 1 no material.
        for (String bill : BILLS) {
            FormView view = FormView.open(bill, Map.of("org", org, "biztype", qcpp001));
            // Setting row 0 creates it. Row 1 is never set, and getValue past the last row gives
            // null, so row 1 reads as having no material.
            view.getModel().setValue(MATERIAL_FIELD.get(bill), material, 0);
            System.out.println(bill + ": oprworkshop list filter: " + filterOf(view.<BasedataEdit>getControl("oprworkshop").openList(0)));
            QFilter routeFilter = filterOf(view.<BasedataEdit>getControl("qroute").openList(0));
            System.out.println(bill + ": qroute list filter: " + routeFilter + " offers "
                    + routes.stream().filter(routeFilter::matches).map(r -> r.getString("number")).collect(Collectors.toList()));
            // With no material, Util shows a tip and cancels the event instead of building a
            // filter.
            BeforeF7SelectEvent noMaterial = view.<BasedataEdit>getControl("qroute").openList(1);
            System.out.println(bill + ": qroute list on a row with no material: tip " + view.getTips() + ", list shut: " + noMaterial.isCancel());
        }

        // The handmethed combo and the save mapping on the bad product disposal bill.
        FormView badDeal = FormView.open("baddeal", Map.of("org", org, "biztype", qcpp005));
        // qcpp-005_S gives A, B, C, T, E, all visible.
        System.out.println("baddeal: handmethed after open with qcpp-005_S: " + items(badDeal));
        badDeal.getModel().setValue("biztype", qcpp001);
        // qcpp-001 adds G and L and hides B and E.
        System.out.println("baddeal: handmethed after biztype qcpp-001: " + items(badDeal));
        // Clearing the biztype differs from the old value, so propertyChanged is raised. The
        // result is a tip, and the qcpp-001 items stay in place.
        badDeal.getModel().setValue("biztype", null);
        System.out.println("baddeal: biztype emptied: tip " + badDeal.getTips() + ", handmethed kept: " + items(badDeal));
        badDeal.getPageCache().put(KEY, "{\"1001\":\"QC-0001\"}");
        // The failed save runs first, because a successful one removes the cache entry. Both print
        // the mapping in the option, and only the second shows the cache as null.
        for (boolean success : new boolean[]{false, true}) {
            // The second argument sets whether the operation is played as having succeeded.
            String option = badDeal.invokeOperation("save", success).getOption().getVariableValue(KEY);
            System.out.println("baddeal: save " + (success ? "succeeded" : "failed") + ": option variable " + option
                    + ", page cache " + badDeal.getPageCache().get(KEY));
        }

        // A picked route and a material change on the urgent release bill.
        FormView urgentPass = FormView.open("urgentpass", Map.of("org", org, "biztype", qcpp001));
        urgentPass.getModel().setValue("materialid", material, 0);
        urgentPass.getModel().setValue("qroute", routes.get(0), 0);
        System.out.println("urgentpass: ROUTE-A picked: " + rowFields(urgentPass));
        // MAT03 (id 300) has no control group and is not ROUTE-A's material. The route is
        // therefore dropped, and all eight route fields on row 0 print as null.
        urgentPass.getModel().setValue("materialid", new DynamicObject("id", 300L, "number", "MAT03"), 0);
        System.out.println("urgentpass: material MAT03 drops it: qroute " + urgentPass.getModel().getValue("qroute", 0)
                + ", " + rowFields(urgentPass));
    }

    /**
     * Ids are derived from the operation number: 0010 gives route_procentryid 7010 and
     * srcopentryid 8010. Every entry shares parent SEQ1, workcenter WC01 and workshop WS01.
     */
    private static DynamicObject processEntry(String operationNo, String checktype, boolean firstcheck) {
        return new DynamicObject("operationno", operationNo, "parent", "SEQ1", "operation", "OP" + operationNo,
                "workcenter", "WC01", "productionworkshop", "WS01", "operationdesc", "step " + operationNo,
                "firstcheck", firstcheck, "checktype", checktype, "route_procentryid", 7000L + Long.parseLong(operationNo),
                "srcopentryid", 8000L + Long.parseLong(operationNo));
    }

    /** JoinInspectionBillManuPlugin adds its filter to the event, the others set it on the list parameter. */
    public static QFilter filterOf(BeforeF7SelectEvent evt) {
        // Only the first custom filter is read. Without one, the list parameter's filter is
        // returned, which is null when the list was shut before any filter was set.
        if (!evt.getCustomQFilters().isEmpty()) {
            return evt.getCustomQFilters().get(0);
        }
        return ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().getFilter();
    }

    /** The handmethed items in order, the hidden ones marked. */
    public static String items(FormView view) {
        // A combo with no items yields an empty string.
        return view.<ComboEdit>getControl("handmethed").getComboItems().stream()
                .map(item -> item.getValue() + (item.getItemVisible() ? "" : " (hidden)")).collect(Collectors.joining(", "));
    }

    /** Row 0's fields that a route fills. */
    public static String rowFields(FormView view) {
        // A field never set, or a row not yet created, prints as null.
        return ROUTE_FIELDS.stream().map(f -> f + "=" + view.getModel().getValue(f, 0)).collect(Collectors.joining(" "));
    }
}

/*
 * Drives row 0 of the urgentpass bill through material and qroute changes and reads the eight
 * route fields with rowFields. A picked route fills the row from the first process entry that
 * qualifies for the biztype. These rules match those Util applies to the list: qcpp-001 needs
 * 1013, qcpp-003 needs firstcheck, and any other biztype accepts either. A cleared route, or one
 * with no qualifying entry, sets every field to null. Changing the material keeps the route only
 * if it still fits: A by material id, B by a seeded control group, and C always.
 */
package kd.qmc.qcpp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.qmc.qcpp.example.QualityBillsExample;

/** A picked route fills the row, and a material change drops a route that no longer fits. */
class UrgentPassFormPluginTest {
    /**
     * Every field null, in the order rowFields prints them.
     */
    private static final String CLEARED = "operationno=null processseq=null oproperation=null oprworkcenter=null "
            + "productionworkshop=null operationdesc=null route_procentryid=null srcopentryid=null";
    private static final DynamicObject MATERIAL = new DynamicObject("id", 500L);
    /**
     * The entries are arranged so each rule picks a different one. Entry 10 has neither 1013 nor
     * firstcheck, so 1013-only and either-rule both land on 20, while firstcheck-only lands on 30.
     */
    private static final DynamicObject ROUTE = new DynamicObject("processtype", "A", "material", MATERIAL,
            "processentry", new DynamicObjectCollection(processEntry("10", "1000", false),
            processEntry("20", "1013", false), processEntry("30", "1000", true)));

    private static DynamicObject processEntry(String no, String checktype, boolean firstcheck) {
        // Every value carries the entry number as a suffix, so the filled row shows which entry
        // was used.
        return new DynamicObject("operationno", no, "parent", "seq" + no, "operation", "op" + no, "workcenter", "wc" + no,
                "productionworkshop", "ws" + no, "operationdesc", "desc" + no, "route_procentryid", "pe" + no,
                "srcopentryid", "src" + no, "checktype", checktype, "firstcheck", firstcheck);
    }

    /** The row as the process entry numbered no fills it. */
    private static String filledFrom(String no) {
        // %1$s reuses the single argument. parent fills processseq, operation fills oproperation,
        // and workcenter fills oprworkcenter.
        return String.format("operationno=%1$s processseq=seq%1$s oproperation=op%1$s oprworkcenter=wc%1$s productionworkshop=ws%1$s "
                + "operationdesc=desc%1$s route_procentryid=pe%1$s srcopentryid=src%1$s", no);
    }

    @BeforeAll
    static void materialInGroup() {
        // Group 52 is the one groupRoute names, so that route fits material 500.
        QueryServiceHelper.addRow("bd_materialmftinfo", new DynamicObject("masterid", 500L, "mftcontrolentry.materialcontrol.id", 52L));
    }

    private static FormView withRoute(String biztype, DynamicObject route) throws Exception {
        FormView view = FormView.open("urgentpass", Map.of("biztype", new DynamicObject("number", biztype)));
        view.getModel().setValue("materialid", MATERIAL, 0);
        view.getModel().setValue("qroute", route, 0);
        return view;
    }

    @Test
    void pickedRouteFillsTheRowFromTheFirstEntryThatQualifies() throws Exception {
        assertEquals(filledFrom("20"), QualityBillsExample.rowFields(withRoute("qcpp-001", ROUTE)));
        assertEquals(filledFrom("30"), QualityBillsExample.rowFields(withRoute("qcpp-003", ROUTE)));
        // Entry 10 fails both parts of the either-rule, so the first match is 20.
        assertEquals(filledFrom("20"), QualityBillsExample.rowFields(withRoute("qcpp-005_S", ROUTE)));
    }

    @Test
    void clearedRouteOrOneWithNoQualifyingEntryClearsTheRow() throws Exception {
        FormView view = withRoute("qcpp-001", ROUTE);
        view.getModel().setValue("qroute", null, 0);
        assertEquals(CLEARED, QualityBillsExample.rowFields(view));
        view = withRoute("qcpp-003", ROUTE);
        // A C route whose only entry has 1013 but no firstcheck has nothing that qualifies under
        // qcpp-003.
        view.getModel().setValue("qroute", new DynamicObject("processtype", "C", "processentry",
                new DynamicObjectCollection(processEntry("10", "1013", false))), 0);
        assertEquals(CLEARED, QualityBillsExample.rowFields(view));
    }

    /** The route left on the row after its material changes from MATERIAL; a dropped route's fields go with it. */
    private static Object routeAfterMaterialChange(DynamicObject route, DynamicObject material) throws Exception {
        // Under qcpp-001 the row is filled from entry 20 before the material changes.
        FormView view = withRoute("qcpp-001", route);
        view.getModel().setValue("materialid", material, 0);
        Object kept = view.getModel().getValue("qroute", 0);
        // Ties the two outcomes together: the route is gone exactly when the row is cleared.
        assertEquals(kept == null, CLEARED.equals(QualityBillsExample.rowFields(view)));
        return kept;
    }

    @Test
    void materialChangeDropsTheRouteThatNoLongerFits() throws Exception {
        DynamicObject otherMaterial = new DynamicObject("id", 600L);
        // The id here is an int 500 rather than 500L, and the same route object is still expected
        // to stay.
        assertEquals(ROUTE, routeAfterMaterialChange(ROUTE, new DynamicObject("id", 500)));
        // Material 600 has no group rows and does not match an A route's material, so the route is
        // dropped.
        assertNull(routeAfterMaterialChange(ROUTE, otherMaterial));
        DynamicObject groupRoute = new DynamicObject("processtype", "B", "materialgroup", new DynamicObject("id", 52L),
                "processentry", ROUTE.get("processentry"));
        assertEquals(groupRoute, routeAfterMaterialChange(groupRoute, new DynamicObject("id", 500L)));
        assertNull(routeAfterMaterialChange(groupRoute, otherMaterial));
        DynamicObject anyRoute = new DynamicObject("processtype", "C", "processentry", ROUTE.get("processentry"));
        // A C route stays whatever the new material is.
        assertEquals(anyRoute, routeAfterMaterialChange(anyRoute, otherMaterial));
    }
}

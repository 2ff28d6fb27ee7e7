/*
 * Checks which of six routes the qroute list filter matches. Material 100 sits in control groups
 * 41 and 42. That admits A100 by material, B42 by group and C routes by type, but not A200 or B99.
 * The biztype then picks the process-entry rule: qcpp-003 needs firstcheck, qcpp-001 needs
 * checktype 1013, and any other biztype or none accepts either. CNone, with checktype 1000 and no
 * firstcheck, is never offered.
 */
package kd.qmc.qcpp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.qmc.qcpp.example.QualityBillsExample;

/** The qroute list offers the routes that fit the row's material and the bill's biztype. */
class RouteListTest {
    private static final DynamicObject MATERIAL = new DynamicObject("id", 100L);
    /**
     * Carries firstcheck but no checktype, so it passes the qcpp-003 rule and the default rule but
     * not the qcpp-001 rule.
     */
    private static final DynamicObject FIRSTCHECK = new DynamicObject("firstcheck", true);
    private static final List<DynamicObject> ROUTES = List.of(
            route("A100", "A", "material", MATERIAL, FIRSTCHECK),
            route("A200", "A", "material", new DynamicObject("id", 200L), FIRSTCHECK),
            route("B42", "B", "materialgroup", new DynamicObject("id", 42L), FIRSTCHECK),
            route("B99", "B", "materialgroup", new DynamicObject("id", 99L), FIRSTCHECK),
            route("C1013", "C", "material", null, new DynamicObject("checktype", "1013")),
            route("CNone", "C", "material", null, new DynamicObject("checktype", "1000", "firstcheck", false)));

    /**
     * Each route gets a single process entry. C routes pass a null material, so only their type
     * lets them through.
     */
    private static DynamicObject route(String number, String processtype, String key, DynamicObject value,
                                       DynamicObject processEntry) {
        return new DynamicObject("number", number, "processtype", processtype, key, value,
                "processentry", new DynamicObjectCollection(processEntry));
    }

    @BeforeAll
    static void materialInGroups() {
        // Two rows for the same masterid, so Util collects groups 41 and 42 for material 100.
        QueryServiceHelper.addRow("bd_materialmftinfo", new DynamicObject("masterid", 100L, "mftcontrolentry.materialcontrol.id", 41L));
        QueryServiceHelper.addRow("bd_materialmftinfo", new DynamicObject("masterid", 100L, "mftcontrolentry.materialcontrol.id", 42L));
    }

    private static FormView open(String bill, String biztype, DynamicObject material) throws Exception {
        // A HashMap is used because Map.of rejects null values, and the biztype may be null here.
        Map<String, Object> header = new HashMap<>();
        header.put("biztype", biztype == null ? null : new DynamicObject("number", biztype));
        FormView view = FormView.open(bill, header);
        // The material field name differs by bill, materielid or materialid, hence the lookup.
        view.getModel().setValue(QualityBillsExample.MATERIAL_FIELD.get(bill), material, 0);
        return view;
    }

    private static String offered(String bill, String biztype, DynamicObject material) throws Exception {
        QFilter filter = QualityBillsExample.filterOf(open(bill, biztype, material).<BasedataEdit>getControl("qroute").openList(0));
        // Prints the matched route numbers in ROUTES order, separated by spaces.
        return ROUTES.stream().filter(filter::matches).map(r -> r.getString("number")).collect(Collectors.joining(" "));
    }

    @Test
    void routeListOffersTheRoutesThatFitTheMaterialOnEveryBill() throws Exception {
        for (String bill : QualityBillsExample.BILLS) {
            // The default rule for qcpp-005_S accepts A100 and B42 by firstcheck and C1013 by
            // checktype.
            assertEquals("A100 B42 C1013", offered(bill, "qcpp-005_S", MATERIAL), bill);
        }
    }

    @Test
    void materialWithoutControlGroupAdmitsNoGroupRoute() throws Exception {
        // Material 300 has no rows, so the group list is empty. B then admits nothing, neither A
        // route names id 300, and only C1013 is left.
        assertEquals("C1013", offered("urgentpass", null, new DynamicObject("id", 300L)));
    }

    @Test
    void biztypePicksTheProcessEntryRule() throws Exception {
        // C1013's entry has no firstcheck, so qcpp-003 drops it.
        assertEquals("A100 B42", offered("inspection", "qcpp-003", MATERIAL));
        assertEquals("C1013", offered("inspection", "qcpp-001", MATERIAL));
        assertEquals("A100 B42 C1013", offered("inspection", null, MATERIAL));
    }

    @Test
    void noMaterialGivesTipAndKeepsTheListShut() throws Exception {
        for (String bill : List.of("baddeal", "joininspection")) {
            FormView view = open(bill, "qcpp-001", null);
            BeforeF7SelectEvent evt = view.<BasedataEdit>getControl("qroute").openList(0);
            assertEquals(1, view.getTips().size(), bill);
            assertTrue(evt.isCancel(), bill);
            // The list was shut before any filter was set, so filterOf finds none on the event or
            // on the list parameter.
            assertNull(QualityBillsExample.filterOf(evt), bill);
        }
    }
}

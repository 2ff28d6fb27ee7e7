/*
 * Drives the baddeal bill through FormView and checks two behaviours. The first is the handmethed
 * items and their visibility as the biztype changes. The second is how the billIdNewSeqSaveSeqMap
 * page-cache entry is handled on operations. A save or submit copies the cached mapping into the
 * operation option whether or not it succeeds, and only a successful one removes it from the
 * cache; audit touches neither.
 */
package kd.qmc.qcpp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.operate.FormOperate;
import kd.qmc.qcpp.example.QualityBillsExample;

/** The handmethed items follow the biztype, and save carries the cached mapping. */
class BadDealBillManuPluginTest {
    /**
     * Must match the key the example uses, since both read the same cache entry and option
     * variable.
     */
    private static final String KEY = "billIdNewSeqSaveSeqMap";

    @Test
    void handlingMethodsFollowTheBiztype() throws Exception {
        FormView view = FormView.open("baddeal", Map.of("biztype", new DynamicObject("number", "qcpp-005_S")));
        assertEquals("A, B, C, T, E", QualityBillsExample.items(view));
        view.getModel().setValue("biztype", new DynamicObject("number", "qcpp-001"));
        // G and L are appended after E, and B and E stay listed but hidden.
        assertEquals("A, B (hidden), C, T, E (hidden), G, L", QualityBillsExample.items(view));
        // Switching on to qcpp-006_S restores the five items with none hidden, so qcpp-001's
        // changes do not linger.
        view.getModel().setValue("biztype", new DynamicObject("number", "qcpp-006_S"));
        assertEquals("A, B, C, T, E", QualityBillsExample.items(view));
    }

    @Test
    void noBiztypeGivesTipAndKeepsTheItems() throws Exception {
        // An empty header leaves the biztype null: there is one tip at open, and the combo has no
        // items at all.
        FormView view = FormView.open("baddeal", Map.of());
        assertEquals(1, view.getTips().size());
        assertEquals("", QualityBillsExample.items(view));
        view.getModel().setValue("biztype", new DynamicObject("number", "qcpp-001"));
        view.getModel().setValue("biztype", null);
        // Clearing the biztype adds a second tip to the view's tips, and the items from qcpp-001
        // stay as they were.
        assertEquals(2, view.getTips().size());
        assertEquals("A, B (hidden), C, T, E (hidden), G, L", QualityBillsExample.items(view));
    }

    @Test
    void saveAndSubmitCarryTheMappingAndDropItOnlyAfterSuccess() throws Exception {
        FormView view = FormView.open("baddeal", Map.of("biztype", new DynamicObject("number", "qcpp-001")));
        for (String operateKey : List.of("save", "submit")) {
            // The mapping is put back on each pass, because the successful operation of the
            // previous pass removed it.
            view.getPageCache().put(KEY, "{\"1\":\"2\"}");
            FormOperate failed = view.invokeOperation(operateKey, false);
            assertEquals("{\"1\":\"2\"}", failed.getOption().getVariableValue(KEY), operateKey);
            assertEquals("{\"1\":\"2\"}", view.getPageCache().get(KEY), operateKey);
            FormOperate succeeded = view.invokeOperation(operateKey, true);
            assertEquals("{\"1\":\"2\"}", succeeded.getOption().getVariableValue(KEY), operateKey);
            assertNull(view.getPageCache().get(KEY), operateKey);
        }
    }

    @Test
    void otherOperationsNeitherCarryNorDropTheMapping() throws Exception {
        FormView view = FormView.open("baddeal", Map.of("biztype", new DynamicObject("number", "qcpp-001")));
        view.getPageCache().put(KEY, "{\"1\":\"2\"}");
        // Even a successful audit leaves the option without the variable and the cache entry in
        // place.
        assertNull(view.invokeOperation("audit", true).getOption().getVariableValue(KEY));
        assertEquals("{\"1\":\"2\"}", view.getPageCache().get(KEY));
    }
}

package kd.qmc.qcpp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/** Job W: the oprworkshop list offers the orgs related to the bill's org. */
class WorkshopListTest {
    @BeforeAll
    static void relateOrgs() {
        OrgUnitServiceHelper.addRelation("15", "01", 1L, List.of(11L, 12L));
    }

    @Test
    void workshopListIsNarrowedToTheRelatedOrgsOnEveryBill() throws Exception {
        for (String bill : Bills.ALL) {
            FormView view = FormView.open(bill, Map.of("org", new DynamicObject("id", 1L)));
            assertEquals("id in [11, 12]", String.valueOf(Bills.filterOf(Bills.openList(view, "oprworkshop", 0))), bill);
        }
    }

    @Test
    void workshopListOpensUnfilteredWithoutRelatedOrgOrgOrRow() throws Exception {
        for (String bill : Bills.ALL) {
            FormView related = FormView.open(bill, Map.of("org", new DynamicObject("id", 1L)));
            assertNull(Bills.filterOf(Bills.openList(related, "oprworkshop", -1)), bill);
            FormView unrelated = FormView.open(bill, Map.of("org", new DynamicObject("id", 2L)));
            assertNull(Bills.filterOf(Bills.openList(unrelated, "oprworkshop", 0)), bill);
            assertNull(Bills.filterOf(Bills.openList(FormView.open(bill, Map.of()), "oprworkshop", 0)), bill);
        }
    }
}

/*
 * Checks the oprworkshop list filter on each of the five bills, read with filterOf. On row 0 of a
 * bill whose org is 1, the filter is id in [11, 12]. The header row, an org with no relation, or
 * no org at all leave the filter null, so the list opens unnarrowed.
 */
package kd.qmc.qcpp.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcpp.example.QualityBillsExample;

/** The oprworkshop list offers the orgs related to the bill's org. */
class WorkshopListTest {
    @BeforeAll
    static void relateOrgs() {
        // Relates org 1 to orgs 11 and 12 under the two type codes as given.
        OrgUnitServiceHelper.addRelation("15", "01", 1L, List.of(11L, 12L));
    }

    private static QFilter workshopFilter(String bill, Map<String, Object> header, int row) throws Exception {
        return QualityBillsExample.filterOf(FormView.open(bill, header).<BasedataEdit>getControl("oprworkshop").openList(row));
    }

    @Test
    void workshopListIsNarrowedToTheRelatedOrgsOnEveryBill() throws Exception {
        for (String bill : QualityBillsExample.BILLS) {
            // String.valueOf turns a missing filter into the text null instead of throwing.
            assertEquals("id in [11, 12]", String.valueOf(workshopFilter(bill, Map.of("org", new DynamicObject("id", 1L)), 0)), bill);
        }
    }

    @Test
    void workshopListOpensUnfilteredWithoutRowOrgOrRelatedOrg() throws Exception {
        for (String bill : QualityBillsExample.BILLS) {
            // Row -1 is the header, which has no row to take the org from.
            assertNull(workshopFilter(bill, Map.of("org", new DynamicObject("id", 1L)), -1), bill);
            // Org 2 has no related orgs.
            assertNull(workshopFilter(bill, Map.of("org", new DynamicObject("id", 2L)), 0), bill);
            assertNull(workshopFilter(bill, Map.of(), 0), bill);
        }
    }
}

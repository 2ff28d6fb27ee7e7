/*
 * Builds the filter of the qroute selection list for a row: only the routes that fit the row's
 * material, by the same process types that UrgentPassFormPlugin keeps on a material change, and
 * that have a process entry qualifying for the biztype, by the rule of its qrouteChange.
 */
package kd.qmc.qcpp.formplugin.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 质量单据公用工具
 */
public class Util {
    /**
     * 系统类型,质量管理云(质量管理QMC)
     */
    private static final String SYSTEM_TYPE = "qmc-qcpp-formplugin";

    /**
     * 工艺路线F7过滤
     *
     * @param evt      F7选择事件
     * @param plugin   表单插件
     * @param material 分录行的物料
     * @param entryKey 分录标识
     * @param biztype  业务类型
     * @return the route filter, or null when the row has no material and the list stays shut
     */
    public static QFilter qmcrouteF7Deal(BeforeF7SelectEvent evt, AbstractBillPlugIn plugin, Object material,
                                         String entryKey, DynamicObject biztype) {
        if (material == null) {
            plugin.getView().showTipNotification(ResManager.loadKDString("请先选择物料。", "Util_0", SYSTEM_TYPE));
            evt.setCancel(true);
            return null;
        }
        Object materialId = ((DynamicObject) material).getPkValue();
        // 物料的物料控制组, read as checkMatByMaterialgroup reads them. With none, B admits no route.
        List<Object> groups = QueryServiceHelper.query("bd_materialmftinfo", "mftcontrolentry.materialcontrol.id",
                new QFilter[]{new QFilter("masterid", "=", Long.parseLong(materialId.toString()))})
                .stream().map(e -> e.get("mftcontrolentry.materialcontrol.id")).collect(Collectors.toList());
        // C: any material; A: this material; B: one of its control groups.
        QFilter filter = new QFilter("processtype", "=", "C")
                .or(new QFilter("processtype", "=", "A").and(new QFilter("material.id", "=", materialId)))
                .or(new QFilter("processtype", "=", "B").and(new QFilter("materialgroup.id", "in", groups)));
        String number = biztype == null ? null : biztype.getString("number");
        QFilter firstcheck = new QFilter("processentry.firstcheck", "=", true);
        QFilter checktype = new QFilter("processentry.checktype", "=", "1013");
        if ("qcpp-003".equals(number)) {
            return filter.and(firstcheck);
        } else if ("qcpp-001".equals(number)) {
            return filter.and(checktype);
        }
        return filter.and(firstcheck.or(checktype));
    }
}

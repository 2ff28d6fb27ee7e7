/*
 * Narrows F7 lookups on a bill form so the route and workshop fields offer only matching records.
 * registerListener must run first to hook this plugin to both controls. beforeF7Select then
 * dispatches on the field name: the route filter comes from a shared helper, and the workshop
 * filter from the organizations linked to the bill's org.
 */
package kd.qmc.qcpp.formplugin.joininspect;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.formplugin.util.Util;

public class JoinInspectionBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * 注册工艺路线、车间字段的F7选择监听
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // 获取工艺路线的控件
        BasedataEdit qroute = getView().getControl("qroute");
        // The control may be missing from the form layout, and in that case no listener is
        // registered.
        if (qroute != null) {
            // 添加BeforeF7SelectListener监听器
            qroute.addBeforeF7SelectListener(this);
        }

        BasedataEdit oprworkshop = getView().getControl("oprworkshop");
        if(oprworkshop != null){
            oprworkshop.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String propName = evt.getProperty().getName();
        switch (propName) {
            case "qroute":
                // 调用公用的工艺路线过滤
                QFilter qfilter = Util.qmcrouteF7Deal(evt, this, getModel().getValue("materialid",evt.getRow()), "matintoentity", (DynamicObject)getModel().getValue("biztype"));
                evt.addCustomQFilter(qfilter);
                break;
            case "oprworkshop":
                oprworkshopBeforeF7(evt);
                break;
            default:
                break;
        }
    }

    /** 车间
     * @param evt
     */
    private void oprworkshopBeforeF7(BeforeF7SelectEvent evt){
        // 当前界面行号
        int rowIndex = evt.getRow();
        // A negative row means the lookup was not raised from an entry row, so no filter is added.
        if(rowIndex >= 0){
            // 获取主业务组织
            DynamicObject org = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(), "org");
            if(org != null){
                List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01", (Long) org.getPkValue());
                // When no orgs are returned, no filter is added, so every workshop stays
                // selectable rather than none.
                if(toOrg.size() > 0){
                    QFilter qFilter = new QFilter("id", "in", toOrg);
                    evt.addCustomQFilter(qFilter);
                }
            }
        }
    }
}

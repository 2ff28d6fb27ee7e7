/*
 * Keeps a bill's route-related entry fields consistent. It narrows the qroute and oprworkshop
 * selection lists, copies operation data from a newly chosen route into the same entry row, and
 * clears a row's qroute when a changed material no longer fits that route. propertyChanged drives
 * both reactions for each ChangeData using its row index, so every row is handled on its own. A
 * route change picks one process entry of the route according to the biztype number and writes
 * that entry's operation, workcenter, workshop and description values. Clearing the route, or a
 * route with no such entry, clears those same fields.
 */
package kd.qmc.qcpp.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.formplugin.util.Util;

/**
 * 加急放行单表单插件，处理单据中的逻辑
 *
 *
 */
public class UrgentPassFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("qroute");
        // 也对该字段添加提示事件
        this.addItemClickListeners("qroute");

        // 过滤字段监听
        BasedataEdit qrouteEdit = this.getView().getControl("qroute");
        // The F7 listener is added only when the control exists on the layout, and the same holds
        // for oprworkshop below.
        if (qrouteEdit != null) {
            qrouteEdit.addBeforeF7SelectListener(this);
        }

        // 车间
        BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
        // 对车间进行注册
        if (oprworkshop != null) {
            oprworkshop.addBeforeF7SelectListener(this);
        }
    }
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // qroute delegates to Util.qmcrouteF7Deal with the row's materialid, the materialentry
        // entry name and the biztype. oprworkshop uses the org-based filter, and any other field
        // leaves this null.
        QFilter qfilter = null;
        IDataEntityProperty srcDEP = evt.getProperty();
        String srcDEPName = srcDEP == null ? "" : srcDEP.getName();
        if (StringUtils.isBlank(srcDEPName)) {
            // 字段名称为空则退出
            return;
        }
        switch (srcDEPName) {
            // 工艺路线
            case ("qroute"):
                qfilter = Util.qmcrouteF7Deal(evt, this, this.getModel().getValue("materialid", evt.getRow()), "materialentry", (DynamicObject) this.getModel().getValue("biztype"));
                break;
            case ("oprworkshop"):
                qfilter = this.getFilterProductDep(evt);
                break;
            default:
                break;
        }
        // A non-null filter replaces the filter on the list's filter parameter before the
        // selection list opens.
        if (null != qfilter) {
            ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
            ListFilterParameter lfp = lsp.getListFilterParameter();
            lfp.setFilter(qfilter);
            lsp.setListFilterParameter(lfp);
            evt.setFormShowParameter(lsp);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        ChangeData[] valueSet = e.getChangeSet();
        // Each ChangeData carries its own row index, so a batch change updates every affected row
        // separately.
        for (ChangeData changeData : valueSet) {
            // 值改变后字段新值
            Object newValue = changeData.getNewValue();
            // 值改变时的行索引
            int rowIndex = changeData.getRowIndex();
            // A materialid change may clear the row's qroute, and a qroute change copies or clears
            // the dependent operation fields in that row.
            switch (name) {
                case ("materialid"):
                    this.matChangeDealRoute(newValue, rowIndex);
                    break;
                // 工艺路线变化
                case ("qroute"):
                    // 设置相应的工序、工作中心和作业标准
                    this.qrouteChange((DynamicObject) newValue, rowIndex);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 工艺路线有改变
     *
     * @param newValue
     * @param rowIndex
     */
    private void qrouteChange(DynamicObject newValue, int rowIndex) {
        // 按新工艺路线的工序设置相关字段值
        if (Objects.nonNull(newValue)) {
            IDataModel model = this.getModel();
            // 被切换后的新工艺路线工序字段
            DynamicObjectCollection processEntrys = newValue.getDynamicObjectCollection("processentry");
            // Which process entries qualify depends on the biztype number, which is read again for
            // each entry. qcpp-003 keeps entries with firstcheck set, qcpp-001 keeps entries whose
            // checktype is 1013, and any other or absent biztype keeps entries that pass either
            // test.
            List<DynamicObject> processList = processEntrys.stream().filter(p -> {
                Object bo = model.getValue("biztype");
                if (null != bo && "qcpp-003".equals(((DynamicObject) bo).getString("number"))) {
                    return p.getBoolean("firstcheck");
                } else if (null != bo && "qcpp-001".equals(((DynamicObject) bo).getString("number"))) {
                    return "1013".equals(p.getString("checktype"));
                } else {
                    return "1013".equals(p.getString("checktype")) || p.getBoolean("firstcheck");
                }
            }).collect(Collectors.toList());
            // The first qualifying entry in route order supplies the values. For example, with a
            // first entry that only has firstcheck set and a second whose checktype is 1013,
            // biztype qcpp-001 uses the second entry while qcpp-003 uses the first. With no qualifying
            // entry the row is cleared as for an emptied route.
            if (processList.isEmpty()) {
                this.qrouteChange(null, rowIndex);
                return;
            }
            DynamicObject process = processList.get(0);
            // 工序、工序序列、制程、工作中心
            this.getModel().setValue("operationno", process.get("operationno"), rowIndex);
            // processseq is filled from the entry's parent property, and the other fields from the
            // same-named or matching entry properties.
            this.getModel().setValue("processseq", process.get("parent"), rowIndex);
            this.getModel().setValue("oproperation", process.get("operation"), rowIndex);
            this.getModel().setValue("oprworkcenter", process.get("workcenter"), rowIndex);
            this.getModel().setValue("productionworkshop", process.get("productionworkshop"), rowIndex);
            this.getModel().setValue("operationdesc", process.get("operationdesc"), rowIndex);
            // 回写工序标识
            IDataEntityProperty propProcentryid = this.getModel().getProperty("route_procentryid");
            if (propProcentryid != null) {
                this.getModel().setValue("route_procentryid", process.get("route_procentryid"), rowIndex);
            }
            // 回写源单工序标识
            IDataEntityProperty propSrcopentryid = this.getModel().getProperty("srcopentryid");
            if (propSrcopentryid != null) {
                this.getModel().setValue("srcopentryid", process.get("srcopentryid"), rowIndex);
            }
        } else {
            // 清空关联值
            this.getModel().setValue("processseq", null, rowIndex);
            this.getModel().setValue("operationno", null, rowIndex);
            this.getModel().setValue("oproperation", null, rowIndex);
            this.getModel().setValue("oprworkcenter", null, rowIndex);
            this.getModel().setValue("productionworkshop", null, rowIndex);
            this.getModel().setValue("operationdesc", null, rowIndex);
            // 回写工序标识
            IDataEntityProperty propProcentryid = this.getModel().getProperty("route_procentryid");
            if (propProcentryid != null) {
                this.getModel().setValue("route_procentryid", null, rowIndex);
            }
            // 回写源单工序标识
            IDataEntityProperty propSrcopentryid = this.getModel().getProperty("srcopentryid");
            if (propSrcopentryid != null) {
                this.getModel().setValue("srcopentryid", null, rowIndex);
            }
        }
    }

    /**
     * 当物料变化时，若工艺路线的类型为按单一物料，则工艺路线必须和物料的工艺路线保持一致
     *
     * @param newMat
     * @param row
     */
    private void matChangeDealRoute(Object newMat, int row) {
        IDataModel model = this.getModel();
        BasedataEdit qrControl = this.getView().getControl("qroute");
        // Nothing happens when the new material is null, when the qroute control is absent, or
        // when the row has no route yet.
        if (newMat != null && qrControl != null) {
            Object value = model.getValue("qroute", row);
            if (value == null)
                return;
            DynamicObject mat = (DynamicObject) newMat;
            DynamicObject qroute = (DynamicObject) value;
            // processtype decides whether the route still fits. A compares the route's material, B
            // checks group membership and C always keeps the route. A failed A or B check, or any
            // other type, falls through and clears qroute in this row.
            String processtype = qroute.getString("processtype");
            // 如果工艺路线的类型为"按单一物料"
            if ("A".equals(processtype)) {
                // 根据单一物料查询
                DynamicObject material = qroute.getDynamicObject("material");
                // Materials are compared by primary key string, so equal ids of different numeric
                // types still match, and a match keeps the route.
                if (material.getPkValue().toString().equals(mat.getPkValue().toString())) {
                    // 如果工艺路线绑定的物料与当前的物料一致，则直接返回
                    return;
                }
            } else if ("B".equals(processtype)) {
                // 如果工艺路线的类型为"按物料组"，则判断当前物料是否是该组下的物料
                if (this.checkMatByMaterialgroup(mat, qroute.getDynamicObject("materialgroup"))) {
                    // 如果是，则不用改动
                    return;
                }
            } else if ("C".equals(processtype)) {
                // 如果工艺路线的类型为"按工艺路线"，则不需要切换
                return;
            } // endif

            // 清空value
            model.setValue("qroute", null, row);
        } // endif
    }


    /**
     * 检测物料mat属性下是否有物料控制组materialControlGroup
     *
     * @param mat
     * @param materialControlGroup
     * @return
     */
    private boolean checkMatByMaterialgroup(DynamicObject mat, DynamicObject materialControlGroup) {
        // 根据物料Id查询物料Mft表中的物料参数(即物料控制组)
        DynamicObjectCollection materialmftinfo = QueryServiceHelper.query("bd_materialmftinfo",
                "mftcontrolentry.materialcontrol.id", new QFilter[]
                        {new QFilter("masterid", "=", Long.parseLong(mat.getPkValue().toString()))});
        // Reads the bd_materialmftinfo rows whose masterid equals the material's primary key, and
        // collects each mftcontrolentry.materialcontrol.id as a string, one per control entry.
        List<String> materialControlIds = materialmftinfo.stream().map(e -> e.get("mftcontrolentry.materialcontrol.id").toString())
                .collect(Collectors.toList());
        // The group matches when its primary key string is among the collected ids. For example,
        // ids ["11", "42"] with group key 42 return true, and no rows return false.
        return !materialControlIds.isEmpty() && materialControlIds.contains(materialControlGroup.getPkValue().toString());
    }

    /**
     * 按单据组织过滤车间
     *
     * @param evt F7选择事件
     */
    private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
        // A negative row, a missing bill org or no related orgs from getAllToOrg each yield null,
        // which leaves the workshop list unfiltered.
        int rowIndex = evt.getRow();
        QFilter filters = null;
        if (rowIndex < 0) {
            return filters;
        }
        DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(),
                "org");
        if (orgObj != null) {
            List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01",
                    (Long) orgObj.getPkValue());
            if (toOrg.size() > 0) {
                filters = new QFilter("id", "in", toOrg);
            }
        }
        return filters;
    }

}

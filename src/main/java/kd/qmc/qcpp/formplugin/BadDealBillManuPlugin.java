/*
 * Customizes a bill form by narrowing the selection lists of the oprworkshop and qroute fields,
 * rebuilding the handmethed combo choices from the biztype, and passing a page-cached mapping
 * string into save and submit. registerListener must run first so that beforeF7Select is attached
 * to both controls. afterBindData and propertyChanged both go through filterHandMethedColumn, so
 * the combo list follows the current biztype. The billIdNewSeqSaveSeqMap cache entry is handed to
 * the operation before save or submit and is dropped only after one of them succeeds, so a failed
 * save keeps it for the next attempt.
 */
package kd.qmc.qcpp.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.formplugin.util.Util;

/**
 * 不良品处置单-表单插件
 *
 */
public class BadDealBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
    /**
     * 系统类型,质量管理云(质量管理QMC)
     */
    private static final String SYSTEM_TYPE = "qmc-qcpp-formplugin";

    /**
     * The null checks let the plugin run on layouts that lack either control. The same instance
     * listens on both, and beforeF7Select tells them apart by property name.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
        if (oprworkshop != null) {
            oprworkshop.addBeforeF7SelectListener(this);
        }

        BasedataEdit qroute = this.getView().getControl("qroute");
        if (qroute != null)
            qroute.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after binding so that an opened or new bill shows the handmethed choices for its
        // stored biztype. A bill with no biztype gets the tip notification instead.
        this.filterHandMethedColumn(this.getModel().getValue("biztype"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            // Only a non-empty cached string is copied into the operation's option variables,
            // under the same key, where the operation can read it.
            String billIdNewSeqSaveSeqMapStr = getView().getPageCache().get("billIdNewSeqSaveSeqMap");
            if (StringUtils.isNotEmpty(billIdNewSeqSaveSeqMapStr)) {
                source.getOption().setVariableValue("billIdNewSeqSaveSeqMap", billIdNewSeqSaveSeqMapStr);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        // The cache entry is removed only when save or submit returns a successful result. A null
        // or failed result leaves it, so a retry sends the same mapping.
        if (("save".equals(operateKey) || "submit".equals(operateKey)) && opResult != null && opResult.isSuccess()) {
            getView().getPageCache().remove("billIdNewSeqSaveSeqMap");    //删除持久化的单号和生成流水号映射
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Stays null unless a branch builds a filter, and a null filter leaves the F7 list
        // unfiltered.
        QFilter qfilter = null;
        // 当前要处理的字段
        IDataEntityProperty srcDEP = evt.getProperty();
        String srcDEPName = srcDEP == null ? "" : srcDEP.getName();
        if (StringUtils.isBlank(srcDEPName)) {
            // 字段名称为空则退出
            return;
        }
        // For qroute, the filter comes from Util.qmcrouteF7Deal, fed with the clicked row's
        // materielid, the materialentry entry name and the bill's biztype.
        switch (srcDEPName) {
            // 车间要根据单据组织过滤
            case "oprworkshop":
                qfilter = this.getFilterProductDep(evt);
                break;
            // 工艺路线
            case "qroute":
                qfilter = Util.qmcrouteF7Deal(evt, this, this.getModel().getValue("materielid", evt.getRow()), "materialentry", (DynamicObject) this.getModel().getValue("biztype"));
                break;
            default:
                break;
        }
        // The show parameter is cast to ListShowParameter. Its existing list filter parameter
        // receives the filter and is set back, and the parameter is put back on the event before
        // the list opens.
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
        String propName = e.getProperty().getName();
        ChangeData[] changeDataArr = e.getChangeSet();

        // Every change in the set re-runs the combo rebuild when the property is biztype. Other
        // properties are ignored.
        for (ChangeData changeData : changeDataArr) {
            Object newValue = changeData.getNewValue();
            switch (propName) {
                case "biztype":
                    this.filterHandMethedColumn(newValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 过滤处理方式
     *
     * @param newValue 业务类型
     */
    private void filterHandMethedColumn(Object newValue) {
        // A null biztype shows a tip and leaves the current combo items untouched.
        if (null == newValue) {
            this.getView().showTipNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u4e1a\u52a1\u7c7b\u578b\u3002",
                    "BadDealBillManuPlugin_0", SYSTEM_TYPE));
            return;
        }
        String number = ((DynamicObject) newValue).get("number").toString();
        ComboEdit comboEdit = this.getControl("handmethed");
        List<ComboItem> data = new ArrayList<>();
        // Items A, B, C, T and E are always built, and for biztype numbers qcpp-005_S and
        // qcpp-006_S all five stay visible.
        String[] biztypeNew = new String[]{"qcpp-005_S", "qcpp-006_S"};
        ComboItem item0 = new ComboItem(new LocaleString(ResManager.loadKDString("\u8fd4\u5de5", "BadDealBillManuPlugin_5",
                SYSTEM_TYPE)), "A");
        data.add(item0);
        ComboItem item1 = new ComboItem(new LocaleString(ResManager.loadKDString("\u62a5\u5e9f",
                "BadDealBillManuPlugin_1", SYSTEM_TYPE)), "B");
        data.add(item1);

        ComboItem item2 = new ComboItem(new LocaleString(ResManager.loadKDString("\u8ba9\u6b65\u63a5\u6536",
                "BadDealBillManuPlugin_6", SYSTEM_TYPE)), "C");
        data.add(item2);
        ComboItem item3 = new ComboItem(new LocaleString(ResManager.loadKDString("\u6311\u9009",
                "BadDealBillManuPlugin_7", SYSTEM_TYPE)), "T");
        data.add(item3);
        ComboItem item4 = new ComboItem(new LocaleString(ResManager.loadKDString("\u8fd4\u4fee",
                "BadDealBillManuPlugin_2", SYSTEM_TYPE)), "E");
        data.add(item4);
        // Example: for biztype number qcpp-001, which is not in biztypeNew, B and E stay in the
        // list but are hidden, and G and L are appended. That gives seven items, of which A, C, T,
        // G and L are visible.
        if (!ArrayUtils.contains(biztypeNew, number)) {//非上述业务类型，则隐藏报废和返修，并增加工废和料废
            item1.setItemVisible(Boolean.FALSE);
            item4.setItemVisible(Boolean.FALSE);
            ComboItem item5 = new ComboItem(new LocaleString(ResManager.loadKDString("\u5de5\u5e9f",
                    "BadDealBillManuPlugin_3", SYSTEM_TYPE)), "G");
            data.add(item5);
            ComboItem item6 = new ComboItem(new LocaleString(ResManager.loadKDString("\u6599\u5e9f",
                    "BadDealBillManuPlugin_4", SYSTEM_TYPE)), "L");
            data.add(item6);
        }
        // Replaces the whole item list on each call, so switching biztype back and forth never
        // adds G and L twice.
        comboEdit.setComboItems(data);
    }

    /**
     * 按单据组织过滤车间
     *
     * @param evt F7选择事件
     */
    private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
        // A negative row means no entry row is in context, so null is returned and the workshop
        // list opens unfiltered.
        int rowIndex = evt.getRow();
        QFilter filters = null;
        if (rowIndex < 0) {
            return filters;
        }
        DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(),
                "org");
        if (orgObj != null) {
            // Gathers the organizations that getAllToOrg relates to the bill org, using the fixed
            // arguments shown. An empty result also yields no filter, so the list is never
            // narrowed to nothing.
            List<Long> toOrg = OrgUnitServiceHelper.getAllToOrg("15", "01",
                    (Long) orgObj.getPkValue());
            if (toOrg.size() > 0) {
                filters = new QFilter("id", "in", toOrg);
            }
        }
        return filters;
    }

}

/*
 * Restricts what the oprworkshop and qroute selection lists offer on a bill form. One plugin
 * instance listens on both controls, and beforeF7Select dispatches on the clicked property name.
 * It takes a workshop filter from the org relations of the bill org, or a route filter from
 * Util.qmcrouteF7Deal fed with the row's materialid, the matintoentity entry and the biztype, and
 * writes that filter into the list show parameter. Without a filter the lists open as usual.
 */
package kd.qmc.qcpp.formplugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcpp.formplugin.util.Util;

/**
 * 入库检验单表单插件
 *
 *
 */
public class InspectionBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
	/**
	 * 注册监听
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 车间
		BasedataEdit oprworkshop = this.getView().getControl("oprworkshop");
		// 对车间进行注册
		if (oprworkshop != null) {
			oprworkshop.addBeforeF7SelectListener(this);
		}
		// 工艺路线
		BasedataEdit qroute = this.getView().getControl("qroute");
		// 对工艺路线进行注册
		if (qroute != null)
			qroute.addBeforeF7SelectListener(this);
	}

	/**
	 * 设置F7字段的过滤 此字段是车间和工艺路线下拉赛选 这个是动态下拉筛选，不是写死下拉筛选值。传送参数给f7时要通过ListShowParameter
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		// Stays null for other fields or when no filter can be built, which skips the list
		// parameter update below.
		QFilter qfilter = null;
		// 当前要处理的字段
		IDataEntityProperty srcDEP = evt.getProperty();
		String srcDEPName = srcDEP == null ? "" : srcDEP.getName();
		if (StringUtils.isBlank(srcDEPName)) {
			// 字段名称为空则退出
			return;
		}
		switch(srcDEPName) {
			// 车间要根据单据组织过滤
			case("oprworkshop"):
				qfilter = this.getFilterProductDep(evt);
				break;
			//工艺路线
			case("qroute"):
				// The route filter is built from the row's materialid value and the matintoentity
				// entry name, together with the bill's biztype.
				qfilter = Util.qmcrouteF7Deal(evt, this, this.getModel().getValue("materialid", evt.getRow()),"matintoentity",(DynamicObject) this.getModel().getValue( "biztype"));
				break;
			default:
				break;
		}
		if (null != qfilter) {
			ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
			ListFilterParameter lfp = lsp.getListFilterParameter();
			lfp.setFilter(qfilter);
			lsp.setListFilterParameter(lfp);
			evt.setFormShowParameter(lsp);
		}
	}

	/**
	 * 按单据组织过滤车间
	 *
	 * @param evt F7选择事件
	 */
	private QFilter getFilterProductDep(BeforeF7SelectEvent evt) {
		int rowIndex = evt.getRow();
		QFilter filters = null;
		// A negative row index means the event is not tied to an entry row, so null is returned.
		if (rowIndex < 0) {
			return filters;
		}
		DynamicObject orgObj = DynamicObjDataUtil.getDataModelDynamicObjectData(this.getModel(),
				"org");
		// With no org, or when getAllToOrg returns no ids, null is returned, so the workshop list
		// is never filtered down to nothing.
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

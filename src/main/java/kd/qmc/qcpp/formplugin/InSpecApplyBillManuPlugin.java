/*
 * Narrows the F7 selection lists of the oprworkshop and qroute fields on a bill form.
 * registerListener attaches this plugin to whichever of the two controls exists. beforeF7Select
 * then builds a QFilter by field name and installs it on the list show parameter: workshops are
 * limited by the org relations of the bill org, and routes come from Util.qmcrouteF7Deal using the
 * row's materielid in materialentry and the biztype. A null filter leaves the list unfiltered.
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
 * 入厂检验申请单-表单插件
 *
 *
 */
public class InSpecApplyBillManuPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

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
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		// Null means no restriction, and unknown field names fall to default and keep it null.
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
				qfilter = Util.qmcrouteF7Deal(evt, this, this.getModel().getValue("materielid", evt.getRow()), "materialentry",(DynamicObject) this.getModel().getValue( "biztype"));
				break;
			default:
				break;
		}
		if (null != qfilter) {
			ListShowParameter lsp = (ListShowParameter) evt.getFormShowParameter();
			ListFilterParameter lfp = lsp.getListFilterParameter();
			// The filter goes onto the list's existing filter parameter, which is then set back so
			// the opened list uses it.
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
		// A negative row, a missing org or an empty relation list each return null, so the
		// workshop list is then shown unfiltered rather than empty.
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

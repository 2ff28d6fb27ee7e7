/*
 * Stand-in of the host platform: the view of a bill, and the host's part that opens it from its form
 * definition (forms/<formId>.properties): it builds the model and the controls, creates the
 * registered plug-in, raises registerListener and, once the header data is bound, afterBindData.
 */
package kd.bos.form;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.FormOperate;

public class FormView {
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final AbstractBillPlugIn plugIn;
    private final IDataModel model;

    private FormView(Properties form, Map<String, Object> headerData) throws ReflectiveOperationException {
        plugIn = (AbstractBillPlugIn) Class.forName(form.getProperty("plugin")).getDeclaredConstructor().newInstance();
        Set<String> fields = new HashSet<>(List.of((form.getProperty("header") + "," + form.getProperty("entryfields")).split(",")));
        model = new DataModel(fields, plugIn, headerData);
        for (String key : form.getProperty("basedata").split(",")) {
            controls.put(key, new BasedataEdit(key));
        }
        if (form.containsKey("combo")) {
            controls.put(form.getProperty("combo"), new ComboEdit());
        }
        plugIn.setView(this);
    }

    public static FormView open(String formId, Map<String, Object> headerData) throws Exception {
        Properties form = new Properties();
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            form.load(in);
        }
        FormView view = new FormView(form, headerData);
        view.plugIn.registerListener(new EventObject(view));
        view.plugIn.afterBindData(new EventObject(view));
        return view;
    }

    /** Runs an operation such as save; success says how the stand-in's operation ends. */
    public FormOperate invokeOperation(String operateKey, boolean success) {
        FormOperate operate = new FormOperate(operateKey);
        plugIn.beforeDoOperation(new BeforeDoOperationEventArgs(operate));
        // Nothing is validated or saved here: afterDoOperation is raised straight after
        // beforeDoOperation, whatever the plug-in did in it, and its result is just the success
        // argument, whereas the platform carries out the operation itself.
        plugIn.afterDoOperation(new AfterDoOperationEventArgs(operate, new OperationResult(success)));
        return operate;
    }

    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public void showTipNotification(String tip) {
        // The tip is only added to a list that getTips returns, instead of being shown to the user
        // as the platform does.
        tips.add(tip);
    }

    public List<String> getTips() {
        return tips;
    }
}

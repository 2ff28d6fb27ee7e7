package kd.qmc.qcbd.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 数据模型取值工具
 */
public class DynamicObjDataUtil {

    /**
     * 取单据头上的基础资料值
     *
     * @param model 数据模型
     * @param key   字段标识
     * @return the header value under the key when it is a DynamicObject, else null
     */
    public static DynamicObject getDataModelDynamicObjectData(IDataModel model, String key) {
        Object value = model.getValue(key);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }
}

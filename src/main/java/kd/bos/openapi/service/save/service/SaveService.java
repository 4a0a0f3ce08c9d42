/*
 * Saves request records as new bills or as changes to existing ones. execute splits the records
 * with classifyByKey and runs inserts before updates; each non-empty list goes to executeSave with
 * the matching insert flag. For each record, prepareDataEntity either creates a blank bill or
 * loads the existing one by id. The load callback refuses the update when only new records are
 * allowed, when the status is B, or when the status is C under rules set by isRmStatusControl.
 * getOperateOption merges the caller's options with fixed flags.
 */
package kd.bos.openapi.service.save.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.BillStatus;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.api.plugin.ApiSavePlugin;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.service.save.service.upper.AbstractSaveService;
import kd.bos.orm.util.CollectionUtils;

/**
 * @Description 保存服务类
 */
public class SaveService extends AbstractSaveService<ApiSavePlugin> {

    private final static Log log = LogFactory.getLog(SaveService.class);

    @Override
    public ApiSaveResult execute() {
        ArrayList<Map<String, Object>> insertList = new ArrayList<>();
        ArrayList<Map<String, Object>> updateList = new ArrayList<>();
        classifyByKey(param, insertList, updateList);
        List<ApiSaveItemData> insertIds = batchInsert(insertList);
        List<ApiSaveItemData> updateIds = batchUpdate(updateList);
        return ApiSaveResult.of(insertIds, updateIds);
    }

    /**
     * 批量新增
     */
    private List<ApiSaveItemData> batchInsert(List<Map<String, Object>> insertList) {
        // An empty or null list skips executeSave and contributes an empty result.
        if (CollectionUtils.isEmpty(insertList)) {
            return Collections.emptyList();
        }
        return this.executeSave(insertList, true);
    }

    /**
     * 批量修改
     * 单据的修改要参照 单据操作的单据状态修改
     * 若单据为已审核状态则不能再进行修改
     */
    private List<ApiSaveItemData> batchUpdate(List<Map<String, Object>> updateList) {
        if (CollectionUtils.isEmpty(updateList)) {
            return Collections.emptyList();
        }
        return this.executeSave(updateList,false);
    }

    @Override
    protected void prepareDataEntity(IDataModel model, Map<String, Object> sourceData, boolean insert, Supplier<OperationResult> initializer) {
        // An insert always runs in init mode; an update enters init mode only when property-change
        // events are not to fire.
        if (insert) {
            this.initInsertModel(model, sourceData, initializer);
        } else {
            if (!isFirePropChanged()) {
                model.beginInit();
            }
            this.initUpdateModel(model, sourceData.get("id"), sourceData, initializer);
            if (!isFirePropChanged()) {
                model.endInit();
            }
        }
    }

    /**
     * 操作参数配置
     * 合并用户传入的操作参数，
     * ** ignoreinteraction **
     * 忽略交互标识
     * ** ignorewarn **
     * 忽略警告标识
     */
    @Override
    protected OperateOption getOperateOption() {
        OperateOption option = OperateOption.create();
        Map<String, Object> optionVariables = this.getUserOptions();
        if (optionVariables != null) {
            for (Map.Entry<String, Object> entry : optionVariables.entrySet()) {
                // Caller options are copied first, with each value converted through toString.
                option.setVariableValue(entry.getKey(), entry.getValue().toString());
            }
        }
        // The mutex_ignoremodify flag is added only when the service is configured for it.
        if (this.isMutex_ignoremodify()) {
            option.setVariableValue("mutex_ignoremodify", String.valueOf(true));
        }
        // The fixed flags are set after the caller's options, so they override any caller value
        // with the same name.
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        option.setVariableValue("webapitag_of_datasource", String.valueOf(true));
        return option;
    }

    /**
     * 新增
     */
    private void initInsertModel(IDataModel model, Map<String, Object> sourceData, Supplier<OperationResult> initializer) {
        model.beginInit();
        // The new bill starts from getBlankDataEntity, and initializer runs as part of
        // createNewData.
        model.createNewData(getBlankDataEntity(model), initializer);
        model.endInit();
    }

    /**
     * 初始化model数据，方式update
     * 使用model.load的方式来加载数据，加载后进行单据状态校验
     *
     * @param model      数据model
     * @param pkId       主键id
     * @param dataObject 传入的原始数据
     */
    private void initUpdateModel(IDataModel model, Object pkId, Map<String, Object> dataObject, Supplier<OperationResult> initializer) {
        ((IBillModel) model).load(pkId, () -> {
            OperationResult result = new OperationResult();
            // 只允许新增时，通过候选键或ID查找到的数据已存在，报错
            if (this.getIsOnlyNew()) {
                result.setSuccess(false);
                String key = param.getKeyMap().get(String.valueOf('$')).toString();
                result.setMessage(String.format(ResManager.loadKDString("通过候选键%s或ID查找到数据已存在,不能新增",
                        "AbstractSaveService_4", "bos-open-service"), key));
                return result;
            }
            BillEntityType dt = (BillEntityType) model.getDataEntityType();
            String billStatusKey = dt.getBillStatus();
            if ((StringUtils.isNotBlank(billStatusKey)) && (!dt.getProperty(billStatusKey).isDbIgnore())) {
                Object status = model.getValue(billStatusKey);
                if (BillStatus.B.name().equals(status)) {
                    result.setSuccess(false);
                    result.setMessage(String.format(ResManager.loadKDString("%s状态下的单据不允许修改"
                            , "SaveService_0", "bos-open-service"), this.getStatusCaption(dt, billStatusKey, BillStatus.B)));
                    return result;
                }
                if (BillStatus.C.name().equals(status)) {
                    // An empty isRmStatusControl applies the audit-override rules. The value
                    // "false" refuses every audited bill, and any other value lets an audited bill
                    // pass through to initializer.
                    if (StringUtil.isEmpty(isRmStatusControl())) {
                        boolean isDefaultAudit = BillStatus.C.name().equals(((FieldProp) dt.getProperty(billStatusKey)).getDefValue());
                        boolean allowOverrideAudit = isDefaultAudit;
                        if ((!isDefaultAudit) && ((dt instanceof BasedataEntityType))) {
                            String masterIdProp = ((BasedataEntityType) dt).getMasteridPropName();
                            if (StringUtils.isNotBlank(masterIdProp)) {
                                Object masterId = model.getValue(masterIdProp);
                                if (hasCtrlStrategy(dt) && (pkId.equals(masterId))) {
                                    allowOverrideAudit = true;
                                }
                            }
                        }
                        if (!allowOverrideAudit) {
                            result.setSuccess(false);
                            result.setMessage(String.format(ResManager.loadKDString("%s状态下的单据不允许修改"
                                    , "SaveService_0", "bos-open-service"), this.getStatusCaption(dt, billStatusKey, BillStatus.C)));
                            return result;
                        }
                    } else if (("false").equals(isRmStatusControl())) {
                        result.setSuccess(false);
                        result.setMessage(String.format(ResManager.loadKDString("%s状态下的单据不允许修改"
                                , "SaveService_0", "bos-open-service"), this.getStatusCaption(dt, billStatusKey, BillStatus.C)));
                        return result;
                    }
                }
            }
            // initializer runs only when none of the checks above returned a failure.
            return initializer.get();
        });
    }

}

/*
 * Appends rows to the entries of bills that already exist. execute keeps only the records that
 * classifyByKey puts in updateList and passes them to executeSave with insert set to false. For
 * each record, prepareDataEntity loads the bill by its id with the MODEL_INIT_LOADHEADONLY context
 * variable set. getDataConverter then reads each plain entry's current highest fseq from the
 * database and stores it as that entry's start row index and row count. getOperateOption marks the
 * save as an append so that the start index is used.
 */
package kd.bos.openapi.service.save.service;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.operate.webapi.OperateDataConverter;
import kd.bos.openapi.api.plugin.ApiAppendEntryRowsPlugin;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.save.service.upper.AbstractSaveService;

/**
 * @Description 新增分录行 服务类
 */
public class AppendEntryRowService extends AbstractSaveService<ApiAppendEntryRowsPlugin> {

    @Override
    public ApiSaveResult execute() {
        ArrayList<Map<String, Object>> insertList = new ArrayList<>();
        ArrayList<Map<String, Object>> updateList = new ArrayList<>();
        // Records placed in insertList are ignored, because appending rows needs a bill that
        // already exists.
        classifyByKey(param, insertList, updateList);
        // If no record resolved to an existing bill, the whole request fails with Data_Invalid,
        // even when insertList has entries.
        if (updateList.size() == 0) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, "data cannot be found.");
        }
        List<ApiSaveItemData> opResult = executeSave(updateList, false);
        // The insert part of the result is empty because this service creates no bills.
        return ApiSaveResult.of(new ArrayList<>(), opResult);
    }

    @Override
    protected void prepareDataEntity(IDataModel model, Map<String, Object> sourceData, boolean insert, Supplier<OperationResult> initializer) {
        Object pkId = sourceData.get("id");
        if (null != pkId) {
            // The beginInit and endInit calls are paired only while isFirePropChanged returns the
            // same value at both checks.
            if (!isFirePropChanged()) {
                model.beginInit();
            }
            model.putContextVariable("MODEL_INIT_LOADHEADONLY", Boolean.TRUE);
            ((IBillModel)model).load(pkId, initializer);
        if( !isFirePropChanged() ){
                model.endInit();
            }
        }
    }


    @Override
    protected OperateOption getOperateOption() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        // 追加行标识表示配置应该以 EntryStartRowIndex 为分录 dbseq 默认序号起点
        option.setVariableValue("bos_save_appendentryrows",String.valueOf(true));
        return option;
    }



    @Override
    protected OperateDataConverter getDataConverter(IDataModel model) {
        DynamicObject obj = model.getDataEntity();
        for (Map.Entry<String, EntityType> entry : model.getDataEntityType().getAllEntities().entrySet()) {
            // Only plain entries get a start index; subentries and link entries are skipped.
            if (!(entry.getValue() instanceof EntryType) || entry.getValue() instanceof SubEntryType
                    || entry.getValue() instanceof LinkEntryType) {
                continue;
            }
            String entryName = entry.getKey();
            // If the stored rows carry fseq 1, 2 and 3, startIndex is 3, so appended rows are
            // numbered after them.
            int startIndex = getDBCurrentMaxSeq(model, entryName);
            obj.getDataEntityState().setEntryStartRowIndex(entryName, startIndex);
            // Setting the row count to the same value makes the entity count the stored rows as
            // already present.
            obj.getDataEntityState().setEntryRowCount(entryName, startIndex);
        }
        // The start indices are set on the data entity before the base converter is built and
        // returned.
        return super.getDataConverter(model);
    }

    /**
     * 获取分录在数据库中当前的最大序号
     */
    private int getDBCurrentMaxSeq(IDataModel model, String entryKey) {
        IDataEntityProperty property = model.getProperty(entryKey);
        // The alias of the entry's item type is used as the table name in the query.
        String entryTableName = ((EntryProp) property).getItemType().getAlias();
        String dbRouteKey = model.getDataEntityType().getDBRouteKey();
        Object fid = model.getDataEntity().getPkValue();
        // The table alias comes from the metadata; the primary key is passed as a parameter.
        String maxSeqSql = "select max(fseq) as seq from " + entryTableName + " where FID = ?";
        // The query runs on the route named by the entity's DB route key, with the bill's primary
        // key bound to the single parameter.
        return DB.query(DBRoute.of(dbRouteKey), maxSeqSql, new Object[] {fid}, new ResultSetHandler<Integer>() {

            @Override
            public Integer handle(ResultSet resultSet) throws Exception {
                // An entry with no stored rows yields 0: max over no rows is SQL NULL, and getInt
                // returns 0 for NULL.
                int maxSeq = 0;
                if (resultSet.next()) {
                    maxSeq = resultSet.getInt(1);
                }
                return maxSeq;
            }
        });
    }

}

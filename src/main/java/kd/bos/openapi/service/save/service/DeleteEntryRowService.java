/*
 * Deletes chosen rows from the entries of existing bills, then runs the service's operation on
 * those bills. execute keeps only the records that classifyByKey puts in updateList. For each
 * record, executeDelete calls resolve, which loads the bill through prepareDataEntity. Its load
 * callback refuses bills in status B, and bills in status C unless the audit-override rules allow
 * them. Only then are the requested rows matched by candidate-key values and removed from the
 * model. All collected bills go to one executeOperate call. Result items are marked successful for
 * the ids the operation reports, and the bill number is added when the type defines one.
 */
package kd.bos.openapi.service.save.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.BillStatus;
import kd.bos.openapi.api.plugin.ApiDeleteEntryRowsPlugin;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.save.service.upper.AbstractSaveService;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * @Description 删除分录行 服务类
 */
public class DeleteEntryRowService extends AbstractSaveService<ApiDeleteEntryRowsPlugin> {
    /**
     * Resource project name passed to ResManager for every localized message here.
     */
    private static final String BOS_OPEN_SERVICE = "bos-open-service";
    /**
     * Pattern for one key field, rendered as name:value followed by a comma; the last comma is
     * trimmed after all fields are appended.
     */
    final static String formatStr = "{0}:{1},";
    /**
     * Serves two purposes: it is the keyMap key whose list holds the bill-level candidate keys,
     * and it separates a row's index from its key text in resolve.
     */
    final static char keyTagSplit = '$';

    @Override
    public ApiSaveResult execute() {
        ArrayList<Map<String, Object>> insertList = new ArrayList<>();
        ArrayList<Map<String, Object>> updateList = new ArrayList<>();
        classifyByKey(param, insertList, updateList);
        // When no record matched an existing bill, the request fails with Data_NotFound before any
        // row is touched.
        if (updateList.size() == 0) {
            throw new OpenApiException(ApiErrorCode.Data_NotFound, ResManager.loadKDString("未查找到需要删除分录的单据数据"
                    , "DeleteEntryRowService_0", BOS_OPEN_SERVICE));
        }
        List<ApiSaveItemData> opResult = this.executeDelete(updateList);
        return ApiSaveResult.of(new ArrayList<>(), opResult);
    }

    /**
     * 删除匹配的分录行，然后执行操作
     */
    private List<ApiSaveItemData> executeDelete(List<Map<String, Object>> sourceDatas) {
        // One model is reused for every record; each resolve reloads it, and its data entity is
        // collected right after.
        IDataModel model = this.getView().getModel();
        List<DynamicObject> billObjs = new ArrayList<>(sourceDatas.size());
        Map<String, ApiSaveItemData> results = new HashMap<>(sourceDatas.size());

        for (Map<String, Object> objectMap : sourceDatas) {

            ApiSaveItemData apiSaveData = new ApiSaveItemData();
            // A record without an id gets the empty string, which later keeps it out of the
            // results map.
            String pkValue = objectMap.getOrDefault("id", "").toString();
            // The bill-level candidate key values are echoed into the result item, with null
            // written as the empty string.
            for (String key : param.getKeyMap().get(String.valueOf(keyTagSplit))) {
                Object keyValue = objectMap.getOrDefault(key, "");
                apiSaveData.getKeys().put(key, keyValue != null ? keyValue.toString() : "");
            }
            apiSaveData.setId(pkValue);
            // resolve throws OpenApiException on a missing or ambiguous row, which aborts the
            // whole request before any operation runs.
            resolve(model, objectMap);
            //取参数中设置的顺序
            int index = Integer.parseInt(objectMap.get("_index_").toString());
            // Results are keyed by id, so a later record with the same id replaces the earlier
            // item.
            if (!pkValue.equals("")) {
                apiSaveData.setBillIndex(index);
                results.put(pkValue, apiSaveData);
            }
            billObjs.add(model.getDataEntity(true));
        }
        if (!billObjs.isEmpty()) {
            // All modified bills are submitted in one call, using this service's operation number
            // and options.
            OperationResult result = OperationServiceHelper.executeOperate(this.getOperationNumber(), model.getDataEntityType().getName(), billObjs.toArray(new DynamicObject[0]), this.getOperateOption());
            String billNo = ((BillEntityType) model.getDataEntityType()).getBillNo();
            if (StringUtils.isNotEmpty(billNo)) {
                // The id and the bill-number field are read back only for the primary keys the
                // operation reports as successful.
                String selectFields = "id".concat(",").concat(billNo);
                DynamicObjectCollection returnFields = QueryServiceHelper.query(this.param.getFormId(), selectFields, new QFilter[]{(new QFilter("id", "in", result.getSuccessPkIds()))});
                for (Object successPkId : result.getSuccessPkIds()) {
                    String sPkId = successPkId.toString();
                    ApiSaveItemData apiSaveData = results.get(sPkId);
                    if (apiSaveData != null) {
                        apiSaveData.setBillStatus(true);
                        // The queried row is matched to the success id with equals on the stored
                        // id value.
                        DynamicObject billRow = returnFields.stream().filter(i -> i.get("id").equals(successPkId)).findFirst().get();
                        apiSaveData.setNumber(billRow.getString(billNo));
                        apiSaveData.setId(sPkId);
                    }
                }
            } else {
                // Without a bill-number field, only the success flag and the id are set.
                for (Object successPkId : result.getSuccessPkIds()) {
                    String sPkId = successPkId.toString();
                    ApiSaveItemData apiSaveData = results.get(sPkId);
                    if (apiSaveData != null) {
                        apiSaveData.setBillStatus(true);
                        apiSaveData.setId(sPkId);
                    }
                }
            }
        }
        // Items for bills missing from the success list are returned without setBillStatus(true).
        // Their order follows the HashMap, so billIndex is what ties an item back to its request
        // position.
        return new ArrayList<>(results.values());
    }

    @Override
    protected void prepareDataEntity(IDataModel model, Map<String, Object> sourceData, boolean insert, Supplier<OperationResult> initializer) {
        // Unlike the save and append services, init mode is entered here regardless of
        // isFirePropChanged.
        model.beginInit();
        Object pkId = sourceData.get("id");
        ((IBillModel) model).load(pkId, () -> {
            OperationResult result = new OperationResult();
            BillEntityType dt = (BillEntityType) model.getDataEntityType();
            String billStatusKey = dt.getBillStatus();
            // The status check applies only when the type declares a status field that is stored
            // in the database.
            if ((StringUtils.isNotBlank(billStatusKey)) && (!dt.getProperty(billStatusKey).isDbIgnore())) {
                Object status = model.getValue(billStatusKey);
                if (BillStatus.B.name().equals(status)) {
                    result.setSuccess(false);
                    result.setMessage(String.format(ResManager.loadKDString("%s状态下的单据不允许修改"
                            , "DeleteEntryRowService_1", BOS_OPEN_SERVICE), getStatusCaption(dt, billStatusKey, BillStatus.B)));
                    return result;
                }
                if (BillStatus.C.name().equals(status)) {
                    // An audited bill stays editable when the status field's default value is C.
                    // Base data can also stay editable when hasCtrlStrategy holds and its master
                    // id equals pkId.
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
                                , "DeleteEntryRowService_1", BOS_OPEN_SERVICE), getStatusCaption(dt, billStatusKey, BillStatus.C)));
                        return result;
                    }
                }
            }
            // initializer runs only after every check passes; when called from resolve, it
            // performs the row deletion.
            return initializer.get();
        });
        // endInit closes the init mode that beginInit opened above.
        model.endInit();
    }

    @Override
    protected OperateOption getOperateOption() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        return option;
    }

    private void resolve(IDataModel model, Map<String, Object> sourceData) {
        OperationResult initResult = new OperationResult();
        // The row matching and deletion are passed in as the initializer, so they run only after
        // the status checks succeed.
        this.prepareDataEntity(model, sourceData, false, () -> {
            // Every keyMap entry except the '$' one names an entry and lists the fields that
            // identify a row in it.
            for (Map.Entry<String, List<String>> entry : param.getKeyMap().entrySet()) {
                if (String.valueOf(keyTagSplit).equals(entry.getKey())){
                    continue;
                }
                String entryName = entry.getKey();
                List<Object> sourcerows = (List<Object>) sourceData.get(entryName);
                // An entry that is missing from the record, is empty, or holds only empty row maps
                // fails with Data_Invalid.
                if (sourcerows == null || sourcerows.size() == 0 || sourcerows.stream().allMatch(rowData -> ((Map) rowData).size() == 0)) {
                    throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("未传入的数据"
                            , "DeleteEntryRowService_2", BOS_OPEN_SERVICE));
                }
                //分录当前数据
                int entrySize = model.getEntryEntity(entryName).size();
                List<String> entryRecords = new ArrayList<>(entrySize);
                // Each current row becomes text of the form index$key; row 2 with code A01 and qty
                // 5 gives 2$code:A01,qty:5.
                for (int i = 0; i < entrySize; i++) {
                    DynamicObject row = model.getEntryRowEntity(entryName, i);
                    StringBuilder sb = new StringBuilder();
                    sb.append(i).append(keyTagSplit);
                    for (String s : entry.getValue()) {
                        sb.append(MessageFormat.format(formatStr, s, row.getString(s)));
                    }
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    entryRecords.add(sb.toString());
                }
                //待删除数据
                //key seq rowData
                Map<String, Integer> matched = new HashMap<>(sourcerows.size());
                for (Object sourcerow : sourcerows) {
                    Map<String, Object> sourceRowMap = (Map<String, Object>) sourcerow;
                    StringBuilder sb = new StringBuilder();
                    for (String s : entry.getValue()) {
                        sb.append(MessageFormat.format(formatStr, s, sourceRowMap.get(s).toString()));
                    }
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String sourceKey = sb.toString();
                    // The request row's key text, such as code:A01,qty:5, is matched against the
                    // endings of the row texts. Zero matches fail with Data_NotFound, and more
                    // than one fails with Data_Duplicate.
                    long count = entryRecords.stream().filter(s -> s.endsWith(sourceKey)).count();
                    if (count == 0) {
                        throw new OpenApiException(ApiErrorCode.Data_NotFound, MessageFormat.format(ResManager.loadKDString("通过候选键：{0}，未查找到需要删除的数据"
                                , "DeleteEntryRowService_3", BOS_OPEN_SERVICE), sourceKey));
                    } else if (count > 1) {
                        throw new OpenApiException(ApiErrorCode.Data_Duplicate, MessageFormat.format(ResManager.loadKDString("通过候选键：{0}，查找到{1}条需要删除的数据"
                                , "DeleteEntryRowService_4", BOS_OPEN_SERVICE), sourceKey, count));
                    }
                    String rowKey = entryRecords.stream().filter(s -> s.endsWith(sourceKey)).findFirst().get();
                    // The text before the '$' is the row's position in the entry.
                    String key = rowKey.substring(0, rowKey.indexOf(keyTagSplit));
                    // Keying by sourceKey means identical request rows collapse into a single
                    // deletion.
                    matched.put(sourceKey, Integer.parseInt(key));
                }
                // All matched positions of one entry are removed in a single deleteEntryRows call.
                model.deleteEntryRows(entryName, matched.values().stream().mapToInt(integer -> Integer.parseInt(String.valueOf(integer))).toArray());
            }

            // The result is returned as created, with no fields set.
            return initResult;
        });
    }

}

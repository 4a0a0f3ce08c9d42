/*
 * Resolves and saves request rows for subclasses that implement execute and prepareDataEntity.
 * classifyByKey splits the rows into insert and update lists, and executeSave takes one such list
 * with its insert flag. executeSave passes every row through one lazily built FormView and its
 * model. It hands prepareDataEntity an initializer that converts the row, collects the resolved
 * entities, and runs the operation named by getOperationNumber. fillResult then maps success ids
 * and error infos back onto the per-row items. The protected getters expose request options, and
 * getBlankDataEntity gives subclasses a cached blank bill.
 */
package kd.bos.openapi.service.save.service.upper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.operate.webapi.ApiServiceLocalCache;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.CreateDateProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.validate.BillStatus;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.operate.webapi.OperateDataConverter;
import kd.bos.openapi.api.params.ApiSaveParam;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Base of the save services: splits the request rows into new and stored bills, resolves each row into the form
 * model and saves them in one operation.
 */
public abstract class AbstractSaveService<P extends ApiPlugin> {
    /**
     * The key in param.getKeyMap() whose list names the candidate-key fields.
     */
    private static final String KEY_TAG = "$";
    /**
     * Resource project passed to ResManager.loadKDString for this class's messages.
     */
    private static final String BOS_OPEN_SERVICE = "bos-open-service";

    protected ApiSaveParam<P> param;
    /**
     * Built on the first getView call and kept, so every row of every executeSave call on this
     * service goes through the same model.
     */
    private IFormView view;
    /**
     * Blank bill reused across calls; it is dropped and rebuilt when the entity version changes.
     */
    private DynamicObject blankDataEntity;

    public void setParam(ApiSaveParam<P> param) {
        this.param = param;
    }

    public abstract ApiSaveResult execute();

    /**
     * Puts the request position under "_index_" on every row; a row whose id, or else whose "$" candidate-key values,
     * find a stored bill gets that id and goes to update, the others to insert.
     */
    protected void classifyByKey(ApiSaveParam<P> param, List<Map<String, Object>> insert, List<Map<String, Object>> update) {
        String formId = param.getFormId();
        // Used without a null check, so the key map must hold a list, possibly empty, under "$".
        List<String> keys = param.getKeyMap().get(KEY_TAG);
        List<Map<String, Object>> rows = param.getRequest().getData() == null ? Collections.emptyList() : param.getRequest().getData();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            // The request position travels with the row through either list; executeSave reads it
            // back as the item's bill index.
            row.put("_index_", i);
            Object id = row.get("id");
            if (StringUtils.isNotBlank(id)) {
                try {
                    // Converts the id to the primary key's type. A value that cannot convert fails
                    // the whole request as Data_Invalid, quoting the raw id.
                    id = EntityMetadataCache.getDataEntityType(formId).getPrimaryKey().convert(id);
                } catch (IllegalArgumentException e) {
                    throw new OpenApiException(ApiErrorCode.Data_Invalid, String.format(ResManager.loadKDString(
                            "内码“%s”不合法", "AbstractSaveService_0", BOS_OPEN_SERVICE), id));
                }
                row.put("id", id);
                (QueryServiceHelper.exists(formId, id) ? update : insert).add(row);
                continue;
            }
            // With no candidate keys, every row without an id is treated as new.
            if (keys.isEmpty()) {
                insert.add(row);
                continue;
            }
            QFilter filter = null;
            for (String key : keys) {
                String field = key;
                Object value = row.get(key);
                // A multi-language value given as a locale map is compared as the text
                // LocaleString produces from it.
                if (value instanceof Map && EntityMetadataCache.getDataEntityType(formId).getProperty(key) instanceof MuliLangTextProp) {
                    value = LocaleString.fromMap((Map<?, ?>) value).toString();
                } else if (value instanceof Map) {
                    // basedata given as {"id":..}, {"number":..} or {"name":..}
                    Map<?, ?> ref = (Map<?, ?>) value;
                    // id wins over number, and number over name. A map with none of the three
                    // filters on "key.name" with a null value, which becomes an "is null" filter
                    // below.
                    String sub = ref.containsKey("id") ? "id" : (ref.containsKey("number") ? "number" : "name");
                    field = key + '.' + sub;
                    value = ref.get(sub);
                }
                // A missing or null key value matches bills whose field is null; the filters for
                // all keys are joined with AND.
                QFilter f = value == null ? new QFilter(field, "is null", null) : new QFilter(field, "=", value);
                filter = filter == null ? f : filter.and(f);
            }
            List<Object> ids = new ArrayList<>();
            for (DynamicObject found : QueryServiceHelper.query(formId, "id", new QFilter[]{filter})) {
                ids.add(found.get("id"));
            }
            // More than one match is ambiguous and fails the whole request, not just this row.
            if (ids.size() > 1) {
                throw new OpenApiException(ApiErrorCode.Data_Duplicate, String.format(ResManager.loadKDString(
                        "通过候选键%s查找到多条数据：%s", "AbstractSaveService_1", BOS_OPEN_SERVICE), keys, ids));
            }
            if (ids.isEmpty()) {
                insert.add(row);
            } else {
                // The found id is written into the row, so the update resolves to that stored
                // bill.
                row.put("id", ids.get(0));
                update.add(row);
            }
        }
    }

    /**
     * Resolves every row into the model (prepareDataEntity, then the row converted inside its initializer), saves the
     * resolved bills in one operation and reports each row: id, bill number, success or its errors.
     */
    protected List<ApiSaveItemData> executeSave(List<Map<String, Object>> sourceDatas, boolean insert) {
        IDataModel model = getView().getModel();
        List<ApiSaveItemData> items = new ArrayList<>(sourceDatas.size());
        Map<String, ApiSaveItemData> byPk = new LinkedHashMap<>();
        List<DynamicObject> billObjs = new ArrayList<>();
        for (Map<String, Object> row : sourceDatas) {
            ApiSaveItemData item = new ApiSaveItemData();
            // Echoes each candidate key's value back: a map as its JSON text, null as an empty
            // string.
            for (String key : param.getKeyMap().get(KEY_TAG)) {
                Object value = row.get(key);
                item.getKeys().put(key, value == null ? "" : (value instanceof Map ? JSON.toJSONString(value) : value.toString()));
            }
            // _index_ must have been set by classifyByKey. A row without it yields "null", and
            // parseInt throws.
            item.setBillIndex(Integer.parseInt(String.valueOf(row.get("_index_"))));
            items.add(item);
            // One-element array, so the lambda can store the converter's result. It stays null if
            // prepareDataEntity never calls the initializer.
            OperationResult[] converted = new OperationResult[1];
            try {
                prepareDataEntity(model, row, insert,
                        () -> converted[0] = getDataConverter(model).convert(row, Collections.emptyList()));
            } catch (KDBizException e) {
                addErrors(item, e.getMessage());
                continue;
            }
            // The initializer never ran, which is reported for this row as data not found.
            if (converted[0] == null) {
                item.getErrors().add(ResManager.loadKDString("未查找到数据", "AbstractSaveService_2", BOS_OPEN_SERVICE));
                continue;
            }
            DynamicObject billObj = model.getDataEntity(true);
            // Items are keyed by the pk as a string, to match how fillResult reads the operation's
            // ids.
            String pk = String.valueOf(billObj.getPkValue());
            item.setId(pk);
            // Two rows resolving to one pk share a key, so only the later item stays in byPk and
            // receives the operation's outcome.
            byPk.put(pk, item);
            billObjs.add(billObj);
        }
        // When no row resolved, no operation runs, and the items carry only their own errors.
        if (!billObjs.isEmpty()) {
            MainEntityType dt = model.getDataEntityType();
            // Every resolved bill goes into one operation call, using the options from
            // getOperateOption.
            OperationResult result = OperationServiceHelper.executeOperate(getOperationNumber(), dt.getName(),
                    billObjs.toArray(new DynamicObject[0]), getOperateOption());
            fillResult(dt, result, byPk);
        }
        return items;
    }

    private void fillResult(MainEntityType dt, OperationResult result, Map<String, ApiSaveItemData> byPk) {
        // Ids are compared as strings, as the keys of byPk are.
        Set<String> successIds = new HashSet<>();
        for (Object pk : result.getSuccessPkIds()) {
            successIds.add(String.valueOf(pk));
        }
        Map<String, String> numbers = new HashMap<>();
        String billNo = dt instanceof BillEntityType ? ((BillEntityType) dt).getBillNo() : null;
        // Bill numbers are read only for bill entities that name a bill-number field and only when
        // something saved; a single query covers all successful ids.
        if (StringUtils.isNotBlank(billNo) && !successIds.isEmpty()) {
            for (DynamicObject row : QueryServiceHelper.query(dt.getName(), "id," + billNo,
                    new QFilter[]{new QFilter("id", "in", result.getSuccessPkIds())})) {
                numbers.put(String.valueOf(row.get("id")), row.getString(billNo));
            }
        }
        for (Map.Entry<String, ApiSaveItemData> entry : byPk.entrySet()) {
            ApiSaveItemData item = entry.getValue();
            if (successIds.contains(entry.getKey())) {
                item.setBillStatus(true);
                item.setNumber(numbers.get(entry.getKey()));
                continue;
            }
            for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
                // An info without a pk applies to every failed row; the others go only to the row
                // with that pk.
                if (info.getPkValue() == null || entry.getKey().equals(String.valueOf(info.getPkValue()))) {
                    item.getErrors().add(info.getMessage());
                }
            }
            // Each failed row ends with at least one error: the result's message or a generic
            // save-failure text.
            if (item.getErrors().isEmpty()) {
                item.getErrors().add(StringUtils.isNotBlank(result.getMessage()) ? result.getMessage()
                        : ResManager.loadKDString("未知原因导致的保存失败！", "AbstractSaveService_3", BOS_OPEN_SERVICE));
            }
        }
    }

    /** A message shaped as a JSON object holds field errors ({"field":["msg",..]}); each message becomes one error. */
    private void addErrors(ApiSaveItemData item, String message) {
        // For example, {"name":["required","too long"]} adds two errors. Each value must be a
        // list, or the cast fails. A null message is added as a null error.
        if (message != null && message.startsWith("{") && message.endsWith("}")) {
            for (Object messages : JSONObject.parseObject(message).values()) {
                for (Object msg : (List<?>) messages) {
                    item.getErrors().add(String.valueOf(msg));
                }
            }
        } else {
            item.getErrors().add(message);
        }
    }

    /**
     * Implementations fill the model for sourceData and call initializer to convert the row. Never
     * calling it marks the row as not found, and a KDBizException fails only that row.
     */
    protected abstract void prepareDataEntity(IDataModel model, Map<String, Object> sourceData, boolean insert,
                                              Supplier<OperationResult> initializer);

    protected OperateOption getOperateOption() {
        // Each call builds a fresh option, so subclasses can override this to add variables
        // without touching shared state.
        OperateOption option = OperateOption.create();
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        return option;
    }

    protected OperateDataConverter getDataConverter(IDataModel model) {
        return new OperateDataConverter(model);
    }

    protected IFormView getView() {
        if (view == null) {
            FormShowParameter showParameter = new FormShowParameter();
            // param must be set before the first call, since the form id comes from it.
            showParameter.setFormId(param.getFormId());
            view = new FormView(showParameter);
        }
        return view;
    }

    protected String getOperationNumber() {
        return "save";
    }

    protected boolean isFirePropChanged() {
        return param.isFirePropChanged();
    }

    /** The caller's option variables, without null values. */
    protected Map<String, Object> getUserOptions() {
        Map<String, Object> options = new LinkedHashMap<>();
        if (param.getOptionVariables() != null) {
            param.getOptionVariables().forEach((k, v) -> {
                if (v != null) {
                    options.put(k, v);
                }
            });
        }
        return options;
    }

    protected boolean isMutex_ignoremodify() {
        return param.isMutexIgnoreModify();
    }

    protected boolean getIsOnlyNew() {
        return param.isOnlyNew();
    }

    protected String isRmStatusControl() {
        return param.getRmStatusControl();
    }

    /** A copy of the cached blank bill of this entity, org and user (the same logic as Save's). */
    protected Object getBlankDataEntity(IDataModel model) {
        if (this.blankDataEntity == null) {
            // Reads the shared local cache keyed by entity name, org id and user id, once per
            // service.
            this.blankDataEntity = ApiServiceLocalCache.getBlankDataEntity(model.getDataEntityType().getName(),
                    String.valueOf(RequestContext.get().getOrgId()), RequestContext.get().getUserId());
        }
        // A blank cached under an older version of the entity metadata is discarded and rebuilt
        // below.
        if (this.blankDataEntity != null && !StringUtils.equals(
                ((MainEntityType) this.blankDataEntity.getDataEntityType()).getVersion(), model.getDataEntityType().getVersion())) {
            this.blankDataEntity = null;
        }
        if (this.blankDataEntity != null) {
            IDataEntityType dt = this.blankDataEntity.getDataEntityType();
            for (IDataEntityProperty property : dt.getProperties()) {
                // Only the first CreateDateProp gets the current time, refreshed on each call, so
                // copies do not carry the time the blank was built.
                if (property instanceof CreateDateProp) {
                    property.setValue(this.blankDataEntity, new Date());
                    break;
                }
            }
            return OrmUtils.clone(this.blankDataEntity, false, true);
        }
        // With no usable blank, the model creates a new bill inside an init block. That bill is
        // kept here and put into the shared cache for later callers.
        model.beginInit();
        model.createNewData();
        model.endInit();
        this.blankDataEntity = model.getDataEntity();
        ApiServiceLocalCache.putBlankDataEntity(model.getDataEntityType().getName(),
                String.valueOf(RequestContext.get().getOrgId()), RequestContext.get().getUserId(), this.blankDataEntity);
        return OrmUtils.clone(this.blankDataEntity, false, true);
    }

    protected Object getStatusCaption(BillEntityType dt, String billStatusKey, BillStatus status) {
        // billStatusKey must name a BillStatusProp, or the cast fails.
        BillStatusProp statusProp = (BillStatusProp) dt.getProperty(billStatusKey);
        for (ValueMapItem item : statusProp.getComboItems()) {
            // Returns the caption of the combo item whose value equals the enum constant's name;
            // without a match, the status's own value is returned.
            if (status.name().equals(item.getValue())) {
                return item.getName();
            }
        }
        return status.getValue();
    }

    protected boolean hasCtrlStrategy(BillEntityType dt) {
        return dt.getProperty("createorg") != null && dt.getProperty("ctrlstrategy") != null;
    }
}

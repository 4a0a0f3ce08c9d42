/*
 * Saves one or more records received through a web API request, either inserting them or
 * overwriting existing ones found by key fields, and reports an id, bill number or error for each
 * input row. execute reads the rows and fires an import-init event, then doExecute fills primary
 * keys by querying on key fields, clones the input, and hands it to executeSave. executeSave
 * converts each row through resolve, which calls prepareDataEntity to pick between a new entity
 * and a loaded one, and saves all converted entities in one operation call. buildApiResult then
 * merges conversion failures, save errors grouped by primary key, and the number and org values
 * loaded back for saved records. The blankDataEntity field is instance state reused across all
 * rows of a request.
 */
package kd.bos.entity.operate.webapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.events.ConvertPkEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.InitImportDataEventArgs;
import kd.bos.entity.datamodel.events.ModelEventProxy;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.CreateDateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.validate.BillStatus;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiConstant;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.servicehelper.BusinessDataApiServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.annotation.SdkInternal;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.http.client.utils.CloneUtils;

/**
 * 保存单据（多个单据有可能是同一张单据，会根据传入条件筛选现有单据，覆盖或仅新增；最后获取内码或编码，或错误信息）。
 */
@SdkInternal
public class Save extends AbstractSave {

    private static final String OPTION = "option";
    private static final String BOS_ENTITY_BUSINESS = "bos-entity-business";
    /**
     * Option key for the import mode: prepareDataEntity treats "new" as insert only, "override"
     * and "overridenew" as update modes, and null as insert or update depending on whether an id
     * is present.
     */
    private static final String IMPORT_TYPE = "importtype";
	private static final String SAVE_5 = "Save_5";
	/**
	 * Key inside a basedata value map that names which sub-key identifies the referenced record;
	 * when absent, NUMBER is used if the map has it, otherwise "name".
	 */
	private static final String IMPORT_PROP = "importprop";
	private static final String NUMBER = "number";
	private static Log log = LogFactory.getLog(Save.class);

    /**
     * Blank entity built or fetched once and then cloned for each new row, so default values are
     * not rebuilt per row; getBlankDataEntity drops it when the entity type version no longer
     * matches.
     */
    private DynamicObject blankDataEntity;
    /**
     * Property name used both to match basedata rows by creating org and, in hasCtrlStrategy, to
     * detect control strategy.
     */
    private static final String CREATEORGKEY = "createorg";

    /**
     * 获取数据
     */
    private List<Map<String, Object>> getSourceDatas() {
        // A single "data" map takes precedence over a "datas" list, and the single map is wrapped
        // in a new list so callers handle both shapes alike; with neither present an empty list is
        // returned, which execute reports as failure. The returned maps are the request's own
        // objects, so the writes made by fillPkIds land in requestData, where getFilterDesc later
        // reads them.
        Object data = requestData.get("data");
        Object datas = requestData.get("datas");
        if (data != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> dataObject = (Map<String, Object>) data;
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(dataObject);
            return list;
        } else if (datas != null) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) datas;
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getOption() {
        // Creates and stores an empty option map when none is present; because execute calls this
        // first, fillPkIds and prepareDataEntity, which read requestData directly, find the same
        // map afterwards.
        Map<String, Object> option = (Map<String, Object>) requestData.get(OPTION);
        if (option == null) {
            option = new HashMap<>();
            requestData.put(OPTION, option);
        }
        return option;
    }

    /**
     * 创建表单显示参数，并设置应用
     */
    @Override
    protected FormShowParameter createShowParameter() {
        FormShowParameter showParameter = super.createShowParameter();
        // The app id comes from the request's "appid" entry and is null when the request has none.
        showParameter.setAppId(this.getAppId());

        return showParameter;
    }

    private Object getBlankDataEntity(IDataModel model) {
        if (this.blankDataEntity == null) {
            // The cache is consulted only while the field is empty; its key is the entity name
            // plus the current org id and user id, so different users or orgs never share a blank
            // entity.
            this.blankDataEntity = ApiServiceLocalCache.getBlankDataEntity(model.getDataEntityType().getName(),
                    String.valueOf(RequestContext.get().getOrgId()),
                    RequestContext.get().getUserId());
        }
        // A blank entity built for another version of the entity type is discarded, so a metadata
        // change forces a fresh one to be created below.
        if (this.blankDataEntity != null &&
                !StringUtils.equals(
                        ((MainEntityType) this.blankDataEntity.getDataEntityType()).getVersion(),
                        model.getDataEntityType().getVersion())) {
            this.blankDataEntity = null;
        }
        if (this.blankDataEntity != null) {
            IDataEntityType dt = this.blankDataEntity.getDataEntityType();
            // Refreshes the first create-date property to the current time on the shared blank
            // entity before cloning, so each new row gets a current creation time rather than the
            // time the blank entity was cached.
            for (IDataEntityProperty property : dt.getProperties()) {
                if (property instanceof CreateDateProp) {
                    property.setValue(this.blankDataEntity, new Date());
                    break;
                }
            }
            // Each caller gets a clone, so changes made while resolving one row never reach the
            // cached blank entity or any later row.
            return OrmUtils.clone(this.blankDataEntity, false, true);
        } else {
            // Without a usable cached entity, a new record is created inside beginInit and
            // endInit; its entity is kept in the field and stored in the cache under the same org
            // and user key.
            model.beginInit();
            model.createNewData();
            model.endInit();
            this.blankDataEntity = model.getDataEntity();
            ApiServiceLocalCache.putBlankDataEntity(model.getDataEntityType().getName(),
                    String.valueOf(RequestContext.get().getOrgId()),
                    RequestContext.get().getUserId(), this.blankDataEntity);
            return OrmUtils.clone(this.blankDataEntity, false, true);
        }
    }

    /**
     * 执行保存操作
     */
    @Override
    public ApiResult execute() {
        List<Map<String, Object>> sourceDatas = getSourceDatas();
        Map<String, Object> customOption = getOption();
        // This flag also skips the submitted and audited status check in loadData.
        boolean isForUpdateMultiLang = Boolean.TRUE.equals(customOption.get("ForUpdateMultiLangFields"));
        //如果没有获取到输入参数data节点或datas节点，返回异常
        if (sourceDatas.isEmpty()) {
            return ApiResult.fail(
                    ResManager.loadKDString("在输入参数字典中，没有找到数据参数data或datas节点", "Save_0",
                            BOS_ENTITY_BUSINESS));
        }
        // pkIds keeps insertion order and drops duplicates, since several input rows can resolve
        // to the same record id.
        int defaultSize = sourceDatas.size();
        List<SingleBillResult> convResults = new ArrayList<>(defaultSize);
        Set<String> pkIds = new LinkedHashSet<>(defaultSize);
        //初始化数据字典
        IDataModel model = this.getView().getModel();

        //表示后续加载单据数据，不触发相关的事件，比如BillModel.load方法只会加载数据，不会触发表单默认值的初始化操作，
        //该标记用于区别普通单据打开和API的场景
        model.putContextVariable("MODEL_INIT_BY_WEBAPI", Boolean.TRUE);
        // The import-init event fires only when the model provides a ModelEventProxy and the
        // request is not a multilingual-field update; listeners see the raw request rows before
        // any primary key lookup.
        ModelEventProxy eventProxy = (ModelEventProxy) model.getService(ModelEventProxy.class);
        // OpenApi 保存是否更新多语字段
        if (eventProxy != null && !isForUpdateMultiLang) {
            //触发表单插件对数据对象的数据导入处理
            eventProxy.fireInitImportData(
                    new InitImportDataEventArgs(model, sourceDatas, customOption, dataConvertOrder));
        }
        return this.doExecute(model, sourceDatas, convResults, pkIds);
    }

    @SuppressWarnings("unchecked")
    private ApiResult doExecute(IDataModel model, List<Map<String, Object>> sourceDatas,
                                List<SingleBillResult> convResults, Set<String> pkIds) {
        // fillPkIds writes ids, _dindex_ and _source_id_ into the request maps before cloning, so
        // the clone carries them while the originals remain available to getFilterDesc.
        try {
            //根据索引字段补充数据内码
            fillPkIds(model, sourceDatas);
            //克隆数据用于保存，保留原始数据
            List<Map<String, Object>> cloneDatas = CloneUtils.cloneObject(sourceDatas);
            // Returns null when no row converted, which buildApiResult reads as every row having
            // failed conversion.
            OperationResult saveResult = this.executeSave(model, cloneDatas, convResults, pkIds);
            //返回最后结果
            return this.buildApiResult(model, convResults, pkIds, saveResult);
        } catch (Exception ex) {
            // Any exception, including a ParseException from date key fields, is logged and
            // rethrown as a system-error KDException whose message appends the cause's message to
            // the standard failure text.
            log.warn(ex);
            throw new KDException(ex, BosErrorCode.systemError,
                    new Object[] {ApiConstant.OPERATIONFALSEMESSAGE.concat("：") + ex.getMessage()});
        }
    }

    private OperationResult executeSave(IDataModel model, List<Map<String, Object>> cloneDatas,
                                        List<SingleBillResult> convResults, Set<String> pkIds) {
        Map<String, Object> customOption = this.getOption();
        List<DynamicObject> billObjs = new ArrayList<>();//需要保存的数据包集合
        // Used to read the id of each converted entity, which links input rows to save results.
        PKFieldProp pkProp = (PKFieldProp) model.getDataEntityType().getPrimaryKey();
        int len = cloneDatas.size();
        // One SingleBillResult is added for every input row, in order and with its position as
        // DIndex, so convResults stays aligned with the input even for rows that fail conversion.
        for (int i = 0; i < len; i++) {
            SingleBillResult billResult = new SingleBillResult();
            billResult.setDIndex(i);
            convResults.add(billResult);
            // 逐条解析数据
            Map<String, Object> sourceData = cloneDatas.get(i);
            // resolve converts the map into the model's current entity.
            OperationResult convResult = this.resolve(model, sourceData);
            if (convResult.isSuccess()) {
                billResult.setSuccess(true);
                // On success the model's current entity supplies the id; the entity goes into
                // billObjs and the id string into pkIds. Two rows resolving to the same id add two
                // entities but only one pkIds entry.
                DynamicObject billObj = model.getDataEntity(true);
                billResult.setId(pkProp.getValueFast(billObj));
                billObjs.add(model.getDataEntity(true));
                pkIds.add(billResult.getId().toString());
            } else {
                //对于转换异常数据的处理
                billResult.setSuccess(false);
                String msg = convResult.getMessage();
                // A message shaped like a JSON object is parsed into a map kept as the convert
                // result, whose values getFirstConvertMessage and getConvertErrors read as string
                // lists; if parsing fails the raw text is kept as the message.
                if (msg != null && msg.startsWith("{") && msg.endsWith("}")) {
                    try {
                        billResult.setConvertResult(JSONObject.parseObject(msg, HashMap.class));
                    } catch (Exception e) {
                        log.warn(String.format("appid:%s", this.getAppId()), e);
                        billResult.setMessage(msg);
                    }
                } else {
                    billResult.setMessage(msg);
                }

            }
        }
        // The save runs only if at least one row converted; otherwise null is returned.
        if (!billObjs.isEmpty()) {
            OperateOption option = OperateOption.create();
            // 可能传入的参数为null
            Map<String, String> optionVariables = (Map<String, String>) requestData.get("optionvariables");
            if (optionVariables != null) {
                for (Map.Entry<String, String> entry : optionVariables.entrySet()) {
                    option.setVariableValue(entry.getKey(), entry.getValue());
                }
            }
            // String.valueOf turns a missing import type into the text "null".
            option.setVariableValue(IMPORT_TYPE, String.valueOf(customOption.get(IMPORT_TYPE)));
            option.setVariableValue("autogeneratebillno", String.valueOf(true));
            option.setVariableValue("currbizappid", this.getAppId());
            option.setVariableValue("ignorewarn", String.valueOf(true));
            option.setVariableValue("ignoreinteraction", String.valueOf(true));
            option.setVariableValue("webapitag_of_datasource", String.valueOf(true));
            try {

                // All converted entities are saved in a single call using getOperationNumber, so
                // one request becomes one batch operation.
                return OperationServiceHelper.executeOperate(this.getOperationNumber(),
                        model.getDataEntityType().getName(),
                        billObjs.toArray(new DynamicObject[billObjs.size()]), option);
            } catch (Throwable e) {
                // Any throwable is turned into a failed OperationResult instead of propagating.
                // When the direct cause is a RuntimeException whose own cause is an SQLException,
                // that SQLException is the one reported.
                log.warn(e);
                OperationResult errResult = new OperationResult();
                errResult.setSuccess(false);
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    cause = cause.getCause();
                    if (cause instanceof SQLException) {
                        e = cause;
                    }
                }
                // Business and SQL exceptions, or any exception while stack traces are turned off,
                // report only their message; otherwise the formatted stack trace becomes the
                // message.
                if (e instanceof KDBizException || e instanceof SQLException
                        || !SystemParamServiceHelper.isShowStackTrace()) {
                    errResult.setMessage(e.getMessage());
                } else {
                    if (SystemParamServiceHelper.isShowStackTrace()) {
                        errResult.setMessage(ImportLogger.formatException(e));
                    }
                }
                return errResult;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private String getAppId() {
        return (String) this.requestData.get("appid");
    }

    /**
     * 根据不覆盖导入设置数据内码值
     */
    @SuppressWarnings("unchecked")
    private void fillPkIds(IDataModel model, List<Map<String, Object>> sourceDatas) throws ParseException {
        // Writes each matched record id into its input row as "id"; rows without a match are left
        // alone and later take the insert path in prepareDataEntity.
        String entityName = model.getDataEntityType().getName();
        Object optionValue = this.requestData.get(OPTION);
        // Without an option map in the request no lookup is done, so every row is handled as
        // given.
        if (optionValue instanceof Map) {
            Map<String, Object> option = (Map<String, Object>) optionValue;
            String importType = (String) option.get(IMPORT_TYPE);
            // Lookup is skipped for explicit "new" imports and for requests with neither an import
            // type nor KeyFields; for example, a null import type with KeyFields "billno" still
            // runs the lookup.
            if ("new".equals(importType) || (importType == null && option.get("KeyFields") == null)) {
                //仅新增，无需索引内码
                return;
            }
            BillEntityType dt = (BillEntityType) model.getDataEntityType();
            //以行号为key，记录每一行索引字段的字段值
            Map<Integer, Map<String, Object>> rowMappings = new HashMap<>();
            //记录查询条件，以用户字段为key，索引条件为条件值
            Map<String, Set<Object>> params = prepareKeyFields(dt, option, sourceDatas, rowMappings);
            // Empty params means no key field resolved, for instance when the entity has no main
            // org, bill number or status field and no KeyFields were given; then no query is made.
            if (!params.isEmpty()) {
                QFilter filters = buildKeyFilters(params);
                // Selected columns use the same names as the params keys, including dotted paths
                // such as org.number, so buildQueryKey can read each row back under the keys used
                // for the input rows.
                Set<String> selectFields = new HashSet<>(params.keySet());
                String masterIdKey = null;
                OrgProp createOrgProp = null;
                boolean isBasedata = (dt instanceof BasedataEntityType);
                if (isBasedata) {
                    //基础资料查询用户的主业务组织用户属性名（用于比较主业务组织使用）
                    BasedataEntityType bdt = (BasedataEntityType) dt;
                    // createorg is queried only when it is an OrgProp with a non-blank alias;
                    // createOrgProp stays null otherwise, which turns off org matching in the
                    // basedata rules.
                    DynamicProperty orgProp = bdt.getProperty(CREATEORGKEY);
                    if (orgProp instanceof OrgProp && StringUtils.isNotBlank(orgProp.getAlias())) {
                        //如果存在主业务组织，而且有别名才会查询
                        selectFields.add(CREATEORGKEY);
                        createOrgProp = (OrgProp) orgProp;
                    }
                    //使用masterid判断导入数据的一致性
                    if (StringUtils.isNotBlank(bdt.getMasteridPropName())) {
                        // The master id property is queried when configured, so
                        // basedataFillPkIdsByDataSet can prefer rows whose id equals their master
                        // id.
                        selectFields.add(masterIdKey = bdt.getMasteridPropName());
                    }
                }
                // id is always selected, prepended unless a key field is already named id.
                String selectkey = selectFields.contains("id") ? String.join(",", selectFields)
                        : ("id," + String.join(",", selectFields));
                // The dataset is closed by try-with-resources after matching; the query has no
                // ordering.
                try (DataSet dataset = QueryServiceHelper.queryDataSet(
                        ("importdata." + entityName),
                        entityName,
                        selectkey,
                        new QFilter[] {filters},
                        "")) {
                    fillPkIdsByDataSet(dataset, params, rowMappings, createOrgProp, masterIdKey, sourceDatas, isBasedata);
                }
            }
        }
    }

    private Map<String, String> getSelectField(BillEntityType dt, Map<String, Object> option) {
        // Maps each usable key field name to a label for error text. Without KeyFields the
        // defaults are the entity's main org, bill number and bill status, each only if
        // configured; with KeyFields the comma list is used exactly as given, without trimming.
        Map<String, String> fields = new HashMap<>();
        List<String> fieldkeys = new ArrayList<>();
        String keyfields = (String) option.get("KeyFields");
        if (StringUtils.isBlank(keyfields)) {
            if (StringUtils.isNotBlank(dt.getMainOrg())) {
                fieldkeys.add(dt.getMainOrg());
            }
            if (StringUtils.isNotBlank(dt.getBillNo())) {
                fieldkeys.add(dt.getBillNo());
            }
            if (StringUtils.isNotBlank(dt.getBillStatus())) {
                fieldkeys.add(dt.getBillStatus());
            }
        } else {
            fieldkeys = Arrays.asList(keyfields.split(","));
        }
        if (fieldkeys == null || fieldkeys.isEmpty()) {
            return fields;
        }
        for (int i = 0; i < fieldkeys.size(); i++) {
            String field = fieldkeys.get(i);
            if (StringUtils.isNotBlank(field)) {
                IDataEntityProperty prop = dt.getProperty(field);
                // Names that are not properties of the entity are dropped without error.
                if (prop != null) {
                    String fieldName = null;
                    // id and pid get fixed resource labels; other fields use their display name,
                    // falling back to the field key when it is blank.
                    if ("id".equals(field)) {
                        fieldName = ResManager.loadKDString("内码", "Save_12", BOS_ENTITY_BUSINESS);
                    } else if ("pid".equals(field)) {
                        fieldName = ResManager.loadKDString("上级内码", "Save_13", BOS_ENTITY_BUSINESS);
                    } else {
                        LocaleString displayName = prop.getDisplayName();
                        fieldName = (displayName != null && StringUtils.isNotBlank(displayName.toString())) ? displayName.toString() : field;
                    }
                    // A HashMap does not keep the key-field order, so getFilterDesc lists
                    // conditions in hash order.
                    fields.put(field, fieldName);
                }
            }
        }
        return fields;
    }

    /**
     * Matches dataset rows to input rows by comparing JSON strings of key-field values, then
     * writes the chosen id or an error message into each matched input row.
     */
    private void fillPkIdsByDataSet(DataSet dataset, Map<String, Set<Object>> params,
                                    Map<Integer, Map<String, Object>> rowMappings, OrgProp createOrgProp,
                                    String masterIdKey, List<Map<String, Object>> sourceDatas, boolean isBasedata) {
        //以使用的索引字符串表示为key，集合为值（包含id,准确的值）
        Map<String, List<Object[]>> pkIdMapping = new HashMap<>();
        //填写数据对象的内码值
        for (Row data : dataset) {
            // Dataset rows sharing the same key values are grouped, so a group with more than one
            // entry means several stored records satisfy one input row's keys.
            KeyParams kp = buildQueryKey(params.keySet(), createOrgProp, masterIdKey, data);
            List<Object[]> rows = pkIdMapping.get(kp.key);
            if (rows == null) {
                pkIdMapping.put(kp.key, rows = new ArrayList<>());
            }
            // Array positions are fixed: 0 id, 1 master id, 2 creating-org number, 3 creating-org
            // name; basedataFillPkIdsByDataSet reads them by index.
            rows.add(new Object[] {kp.id, kp.masterId, kp.createOrgNumber, kp.createOrgName});
        }
        for (Map.Entry<Integer, Map<String, Object>> entry : rowMappings.entrySet()) {
            // The input row's key values are serialized the same way, so a match needs the same
            // keys and values whose JSON text is identical to the dataset's.
            String queryKey = JSON.toJSONString(entry.getValue());
            List<Object[]> rows = pkIdMapping.get(queryKey);
            // buildKeyFilters ANDs separate IN lists, so the query can return value combinations
            // belonging to no single input row; those groups simply never match here.
            if (rows == null) {//表示没有内码可更新，仅新增
                continue;
            }
            // rowMappings is keyed by input position, so this fetches the original request map,
            // whose changes survive into the clone made later.
            Map<String, Object> dataObject = sourceDatas.get(entry.getKey());//根据行号获取数据行
            // Basedata rows with no usable candidate are skipped, which leaves the row's id
            // unchanged.
            if (isBasedata) {//如果数据为基础资料，按基础资料规则匹配内码
                //判断是否存在符合条件的数据行
                if (!this.basedataFillPkIdsByDataSet(rows, createOrgProp, masterIdKey, dataObject))
                    continue;
            } else {
                // Exactly one match makes the row an overwrite of that record.
                if (rows.size() == 1) {//单据单索引时，以单据的内码进行覆盖
                    dataObject.put("id", rows.get(0)[0]);//第一个元素就是内码
                } else if (rows.size() > 1) {//存在多条满足条件的单据
                    StringBuilder sb = new StringBuilder();
                    for (Object[] obj : rows) {
                        if (sb.length() != 0) {
                            sb.append(", ");
                        }
                        //第一个元素为内码
                        if (obj.length > 0) {
                            sb.append(obj[0]);
                        }
                    }
                    dataObject.put("id", null);
                    dataObject.put("_errMsg_",
                            String.format(ResManager.loadKDString("存在多条满足覆盖条件的数据:%s",
                                    SAVE_5, "bos-open-service"), sb.toString()));
                }
            }
        }
    }

    /**
     * Applies the basedata matching rules to the candidate rows for one input row; it returns
     * false only when the candidate list is empty, and every other outcome sets an id or an error
     * message.
     */
    private boolean basedataFillPkIdsByDataSet(List<Object[]> rows, OrgProp createOrgProp, String masterIdKey, Map<String, Object> dataObject) {
        boolean idFound = true;
        Set<Object> tempPks = new HashSet<>();
        // When creating org is part of the query and the input row gives an org map, candidates
        // are narrowed to rows whose org number, position 2, or name, position 3, equals the input
        // value; any importprop other than number compares against the name. For example,
        // createorg {number: "A01"} keeps only rows with creating-org number "A01".
        if (createOrgProp != null) {//如果基础资料中创建组织不为空，将获取查询用户资料创建组织编码与该dataObject数据包进行比较
            @SuppressWarnings("unchecked")
            Map<String, Object> createOrgMap = (Map<String, Object>) dataObject.get(createOrgProp.getName());
            if (createOrgMap != null) {
                Object importProp = createOrgMap.get(IMPORT_PROP);
                String defaultProp = createOrgMap.containsKey(NUMBER) ? NUMBER : "name";
                String dataType = importProp != null ? (String) importProp : defaultProp;
                Object val = createOrgMap.get(dataType);
                if (StringUtils.isNotBlank(val)) {
                    tempPks.clear();
                    for (Object[] row : rows) {
                        if (val.equals(row[NUMBER.equals(dataType) ? 2 : 3])) {
                            tempPks.add(row[0]);//匹配成功时加入集合
                        }
                    }
                }
            }
        }
        // No org narrowing happened or nothing matched, so all candidates are considered; with a
        // master id property, only rows whose id equals their master id or whose master id is
        // blank qualify.
        if (tempPks.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object[] row : rows) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(row[0]);
                if (StringUtils.isNotBlank(masterIdKey)) {
                    if (row[0].equals(row[1]) || StringUtils.isBlank(row[1])) {
                        tempPks.add(row[0]);
                    }
                } else {
                    tempPks.add(row[0]);
                }
            }
            // One qualifying row sets the id.
            if (tempPks.size() == 1) {
                dataObject.put("id", tempPks.iterator().next());
            } else if (tempPks.size() > 1) {
                sb.insert(0,
                        ResManager.loadKDString("存在多条满足覆盖条件的数据:", "Save_4", BOS_ENTITY_BUSINESS));
                dataObject.put("id", null);
                dataObject.put("_errMsg_", sb.toString());
            } else if (rows != null && !rows.isEmpty()) {
                dataObject.put("id", null);
                dataObject.put("_errMsg_",
                        String.format(
                                ResManager.loadKDString("查询到的数据不合法：%s", "Save_14", BOS_ENTITY_BUSINESS),
                                sb.toString()));
            } else {
                idFound = false;
            }
        } else if (tempPks.size() == 1) {
            dataObject.put("id", tempPks.iterator().next());
        } else {
            // Several org-matched rows clear the id and list the matched ids in the message.
            StringBuilder sb = new StringBuilder(ResManager.loadKDString("存在多条满足覆盖条件的数据:", "Save_4", BOS_ENTITY_BUSINESS));
            for (Object obj : tempPks) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(obj);
            }
            dataObject.put("id", null);
            dataObject.put("_errMsg_", sb.toString());
        }
        return idFound;
    }

    /**
     * ANDs one IN condition per key field; with params non-empty, as fillPkIds ensures, the result
     * is never null.
     */
    private QFilter buildKeyFilters(Map<String, Set<Object>> params) {
        QFilter filter = null;
        for (Map.Entry<String, Set<Object>> entry : params.entrySet()) {
            String fieldKey = entry.getKey();
            Set<Object> value = entry.getValue();
            if (filter == null) {
                filter = new QFilter(fieldKey, "in", value);
            } else {
                filter.and(fieldKey, "in", value);
            }
        }
        return filter;
    }

    private Map<String, Set<Object>> prepareKeyFields(BillEntityType dt, Map<String, Object> option,
                                                      List<Map<String, Object>> sourceDatas,
                                                      Map<Integer, Map<String, Object>> rowMappings) throws ParseException {
        // Resolves the key fields once and then builds, for every row, both its own key-value map
        // and the union of values per field for the IN filter.
        Map<String, String> fields = this.getSelectField(dt, option);
        Map<String, Set<Object>> params = new HashMap<>();
        for (int i = 0; i < sourceDatas.size(); i++) {
            Object pkId;
            Map<String, Object> rowMapping;
            Map<String, Object> dataObject = sourceDatas.get(i);
            // _dindex_ records the input position, which getFilterDesc uses to find the original
            // request row.
            dataObject.put("_dindex_", i);
            ConvertPkEvent e = new ConvertPkEvent(getView(), getOperationNumber(), dataObject);
            // 二开可能会根据自定义编号拿到id，并放到e里的pk中，如果pk有值，则下面解析编码的逻辑就不需要执行了
            this.fireConvertPkEvent(e);
            // A primary key supplied by the event becomes the row's id, and the row gets no
            // rowMapping, so it is never matched against the dataset.
            if (e.getPK() == null) {
                pkId = dataObject.get("id");
                // An id whose class differs from the primary key type is converted with
                // ConvertUtils, for example the string "1001" for a Long key becomes 1001L; the
                // original value is kept in _source_id_ for error text.
                if (StringUtils.isNotBlank(pkId) && pkId.getClass() != dt.getPrimaryKey().getPropertyType()) {
                    //类型不一致时，进行强制转换
                    dataObject.put("_source_id_", pkId);//保存原来的id给报错使用
                    pkId = ConvertUtils.convert(pkId, dt.getPrimaryKey().getPropertyType());
                    dataObject.put("id", pkId);
                }
                // 记录数据对象，指定索引字段的字段值
                rowMapping = new HashMap<>();
                // 循环获取，并拼凑查询条件
                for (String field : fields.keySet()) {
                    if (StringUtils.isNotBlank(field)) {
                        DynamicProperty fieldProperty = dt.getProperty(field);
                        boolean isBaseData = fieldProperty instanceof BasedataProp;
                        Object tempVal = dataObject.get(field);
                        // For a basedata map, the lookup value is its id when present, else the
                        // sub-key named by importprop, else number, else name, and the field key
                        // becomes a path such as org.number so the query filters on the referenced
                        // property.
                        if (isBaseData) {//处理基础资料，需要对该字段进行特殊处理
                            if (tempVal != null) {//如果某用户字段对应的存在的对象不为空
                                @SuppressWarnings("unchecked")
                                Map<String, Object> tempMap = (Map<String, Object>) tempVal;
                                Object importProp = tempMap.get(IMPORT_PROP);
                                String defaultProp = tempMap.containsKey(NUMBER) ? NUMBER : "name";
                                String fieldName = importProp != null ? (String) importProp : defaultProp;
                                String dataType = tempMap.containsKey("id") ? "id" : fieldName;
                                tempVal = tempMap.get(dataType);
                                field += '.' + dataType;
                            } else {//如果基础资料的值为空
                                //从当前基础资料的字段属性中获取主键属性，并采用默认值作为临时值
                                BasedataProp basedataProp = (BasedataProp) fieldProperty;
                                PKFieldProp basedataPk =
                                        (PKFieldProp) basedataProp.getDynamicComplexPropertyType().getPrimaryKey();
                                tempVal = basedataPk.getDefValue();//保存缺省值
                            }
                        } else if (tempVal == null) {
                            // A missing plain value uses the property's default, so omitted key
                            // fields still take part in the match.
                            tempVal = fieldProperty.getDefaultValue();//保存缺省值
                        } else if (fieldProperty instanceof MuliLangTextProp) {
                            // A multilingual map is converted to a LocaleString and compared by
                            // its string form.
                            tempVal = LocaleString.fromMap((Map) tempVal).toString();
                        } else if (fieldProperty instanceof DateTimeProp && (!(tempVal instanceof Date))) {//解析非日期类型的时间值
                            // Date-time values that are not already Date objects are parsed with
                            // the property's date format; a ParseException ends the whole request
                            // through doExecute.
                            tempVal = ((DateTimeProp) fieldProperty).getDateFormat().parse(tempVal.toString());
                        }
                        // Values are collected per field across all rows to form that field's IN
                        // list.
                        Set<Object> values = params.get(field);
                        if (values == null) {
                            params.put(field, values = new HashSet<>());
                        }
                        values.add(tempVal);
                        // The key stored here may carry a dotted suffix, matching the column name
                        // read back from the dataset.
                        rowMapping.put(field, tempVal);//保存每一行索引值
                    }
                }
                rowMappings.put(i, rowMapping);
            } else {
                dataObject.put("id", e.getPK());
            }
        }
        return params;
    }

    /**
     * Builds the grouping key from a dataset row using the same field names as the input rows, and
     * records the row's id, master id and creating-org number and name.
     */
    private KeyParams buildQueryKey(Set<String> keys, OrgProp createOrgProp, String masterIdKey, Row row) {
        KeyParams qk = new KeyParams();
        Map<String, Object> keysObj = new HashMap<>(16);
        for (String key : keys) {
            keysObj.put(key, row.get(key));
        }
        //存在创建组织时，获取该组织的组织编码以及名称
        if (createOrgProp != null) {
            // The creating org's id comes from the key values when createorg itself is a key
            // field, otherwise from the row; the org is loaded through the cache helper to read
            // its number and display values, and both stay null when nothing is loaded.
            Object pk = keys.contains(createOrgProp.getName()) ? keysObj.get(createOrgProp.getName())
                    : row.get(createOrgProp.getName());
            DynamicObject createOrg =
                    BusinessDataApiServiceHelper.loadSingleFromCache(pk, createOrgProp.getDynamicComplexPropertyType());
            if (createOrg != null) {
                qk.createOrgNumber = createOrg.getString(createOrgProp.getNumberProp());
                qk.createOrgName = createOrg.getString(createOrgProp.getDisplayProp());
            }
        }
        //记录主版本内码
        if (StringUtils.isNotBlank(masterIdKey)) {
            // The master id is read the same way, from key values when it is a key field,
            // otherwise from the row.
            qk.masterId = keys.contains(masterIdKey) ? keysObj.get(masterIdKey) : row.get(masterIdKey);
        }
        qk.id = row.get("id");
        qk.key = JSON.toJSONString(keysObj);
        return qk;
    }

    @Override
    public String getOperationNumber() {
        // A non-empty "forcedsubmit" entry replaces the parent's operation number for the save
        // call.
        String submit = (String) requestData.get("forcedsubmit");
        if (StringUtils.isEmpty(submit)) {
            return super.getOperationNumber();
        }
        return submit;
    }

    @Override
    protected OperationResult prepareDataEntity(IDataModel model, Map<String, Object> dataObject,
                                                Supplier<OperationResult> initializer) {
        OperationResult result = new OperationResult();
        // A null row yields null rather than a failed result.
        if (dataObject == null) {
            return null;
        }
        Map<String, Object> option = (Map<String, Object>) requestData.get(OPTION);
        String importType = option != null ? (String) option.get(IMPORT_TYPE) : null;
        Object pkId = dataObject.get("id");
        // Insert path: import type "new", "overridenew" without an id, no type and no id, or any
        // type other than "override" and "overridenew". For example, "override" with id 5 and a
        // null type with id 5 both take the update path.
        if ("new".equals(importType)
                || ("overridenew".equals(importType) && pkId == null)
                || (importType == null && pkId == null)
                || (importType != null && !"override".equals(importType) && !"overridenew".equals(importType))) {
            // A supplied id that already exists blocks insertion with a failed result naming that
            // id.
            if (StringUtils.isNotBlank(pkId) && QueryServiceHelper.exists(model.getDataEntityType().getName(), pkId)) {
                result.setSuccess(false);
                result.setMessage(
                        String.format(ResManager.loadKDString("内码已存在无法新增：%s", "Save_3", "bos-open-service"),
                                dataObject.get("id")));
                return result;
            }
            //新增时，单据的数据对象都需要重置
            model.beginInit();
            //使用缓存的空白数据包创建新数据
            model.createNewData(this.getBlankDataEntity(model), initializer);
            model.endInit();
        } else {
            // On the update path a blank id or a numeric id equal to zero fails; the _errMsg_ left
            // by the key lookup is removed and used, otherwise the message describes the key-field
            // conditions that found no record.
            if (StringUtils.isBlank(pkId)
                    || (pkId instanceof Number && Long.compare(Long.parseLong(pkId.toString()), 0L) == 0)) {
                String errMsg = (String) dataObject.remove("_errMsg_");
                result.setSuccess(false);
                result.setMessage(StringUtils.isNotBlank(errMsg) ? errMsg :
                        String.format(ResManager.loadKDString("数据更新失败，系统找不到“%s”的数据行", "Save_11", BOS_ENTITY_BUSINESS),
                                this.getFilterDesc(model, option, dataObject)));
                return result;
            } else if (!QueryServiceHelper.exists(model.getDataEntityType().getName(), pkId)) {
                result.setSuccess(false);
                result.setMessage(
                        String.format(ResManager.loadKDString("找不到满足覆盖条件的数据内码ID：%s", "Save_4", BOS_ENTITY_BUSINESS),
                                pkId));
                return result;
            }

            // Init mode wraps the load only when property-change events are not to fire; with
            // isFirePropChanged true, loading runs outside init mode.
            if (!this.isFirePropChanged()) {
                model.beginInit();
            }
            // option can be null here, which counts as not updating multilingual fields.
            boolean isForUpdateMultiLang = option != null && Boolean.TRUE.equals(option.get("ForUpdateMultiLangFields"));
            this.loadData(model, pkId, initializer, result, isForUpdateMultiLang);
            if (!this.isFirePropChanged()) {
                model.endInit();
            }
        }
        return result;
    }

    /**
     * Builds the condition text for a not-found message by joining each key field's label with its
     * input value or with an empty marker.
     */
    private String getFilterDesc(IDataModel model, Map<String, Object> option, Map<String, Object> dataObject) {
        Map<String, String> keyFields = this.getSelectField((BillEntityType) model.getDataEntityType(), option);
        StringBuilder sb = new StringBuilder();
        // Reads the original request row via _dindex_, because the row passed in is the clone that
        // resolve works on.
        Map<String, Object> sourceData = this.getSourceDatas().get((Integer) dataObject.get("_dindex_"));
        for (Map.Entry<String, String> entry : keyFields.entrySet()) {
            if (sb.length() != 0) {
                sb.append(ResManager.loadKDString("且", "Save_0", "bos-open-service"));
            }
            sb.append(entry.getValue());
            Object sourceValue = sourceData.get(entry.getKey());
            // For id, the value from before type conversion is shown when one was kept.
            if ("id".equals(entry.getKey()) && StringUtils.isNotBlank(sourceData.get("_source_id_"))) {
                //显示类型转换前的原始内码
                sb.append("=").append(sourceData.get("_source_id_"));
            } else if (StringUtils.isNotBlank(sourceValue)) {
                // A map value is shown as {field.sub=value,...}; an empty map leaves the label
                // with no value after it.
                if (sourceValue instanceof Map) {
                    Map<Object, Object> sourceValueMap = (Map<Object, Object>) sourceValue;
                    if (CollectionUtils.isEmpty(sourceValueMap)) {
                        continue;
                    }
                    sb.append("=").append('{');
                    for (Map.Entry<Object, Object> entryTmp : sourceValueMap.entrySet()) {
                        sb.append(entry.getKey()).append('.').append(entryTmp.getKey())
                                .append('=').append(entryTmp.getValue())
                                .append(',');
                    }
                    // Drops the trailing comma after the last entry.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append('}');
                } else {
                    sb.append("=").append(sourceValue);
                }
            } else {
                // Blank values append the empty marker instead of a value.
                sb.append(ResManager.loadKDString("为空", "Save_1", "bos-open-service"));
            }
        }
        return sb.toString();
    }

    private void loadData(IDataModel model, Object pkId, Supplier<OperationResult> initializer,
                          OperationResult result, boolean forUpdateMultiLangFields) {
        //覆盖导入，加载已有数据
        IBillModel billModel = (IBillModel) model;
        // Loads the record by id; the callback returns either a failed result from the status
        // check or the initializer's result.
        billModel.load(pkId, () -> {
            BillEntityType dt = (BillEntityType) model.getDataEntityType();
            String billStatusKey = dt.getBillStatus();
            //已提交或已审核状态的数据，不允许进行修改
            if (!forUpdateMultiLangFields && StringUtils.isNotBlank(billStatusKey)
                    && !dt.getProperty(billStatusKey).isDbIgnore()) {
                Object status = model.getValue(billStatusKey);
                // Records in status B are always rejected.
                if (BillStatus.B.name().equals(status)) {
                    result.setSuccess(false);
                    result.setMessage(
                            String.format(
                                    ResManager.loadKDString("%s状态下的单据不允许修改", "Save_6",
                                            BOS_ENTITY_BUSINESS),
                                    this.getStatusCaption(dt, billStatusKey, BillStatus.B)));
                    return result;
                } else if (BillStatus.C.name().equals(status)) {
                    //已审核状态的数据，仅默认审核状态的单据允许修改
                    boolean isDefaultAudit =
                            BillStatus.C.name().equals(((FieldProp) dt.getProperty(billStatusKey)).getDefValue());
                    boolean allowOverrideAudit = isDefaultAudit;
                    //非默认审核状态的基础资料，存在控制策略且内码等于主版本内码时，允许覆盖导入
                    if (!isDefaultAudit && dt instanceof BasedataEntityType) {
                        String masterIdProp = ((BasedataEntityType) dt).getMasteridPropName();
                        if (StringUtils.isNotBlank(masterIdProp)) {
                            Object masterId = model.getValue(masterIdProp);
                            if (this.hasCtrlStrategy(dt) && pkId.equals(masterId)) {
                                allowOverrideAudit = true;
                            }
                        }
                    }
                    if (!allowOverrideAudit) {
                        result.setSuccess(false);
                        result.setMessage(
                                String.format(
                                        ResManager.loadKDString("%s状态下的单据不允许修改", "Save_6",
                                                BOS_ENTITY_BUSINESS),
                                        this.getStatusCaption(dt, billStatusKey, BillStatus.C)));
                        return result;
                    }
                }
            }
            return initializer.get();
        });
    }

    private Object getStatusCaption(BillEntityType dt, String billStatusKey, BillStatus status) {
        // Returns the caption of the combo item whose value equals the enum name, falling back to
        // status.getValue() when none matches.
        BillStatusProp statusProp = (BillStatusProp) dt.getProperty(billStatusKey);
        for (ValueMapItem item : statusProp.getComboItems()) {
            if (status.name().equals(item.getValue())) {
                return item.getName();
            }
        }
        return status.getValue();
    }

    private boolean hasCtrlStrategy(BillEntityType dt) {
        // True only when the entity has both a createorg and a ctrlstrategy property.
        return dt.getProperty(CREATEORGKEY) != null && dt.getProperty("ctrlstrategy") != null;
    }

    private ApiResult buildApiResult(IDataModel model, List<SingleBillResult> convResults,
                                     Set<String> pkIds, OperationResult saveResult) {
        // Requests using "data" carry one row, so a successful save result is returned as the API
        // data directly.
        if (this.requestData.containsKey("data")) {
            if (saveResult != null && saveResult.isSuccess()) {
                return ApiResult.success(saveResult);
            }
            ApiResult apiResult = new ApiResult();
            apiResult.setSuccess(false);
            if (saveResult != null) {//这说明存在单据，则保存报错
                // The first error or validate info's message is preferred, then the result's own
                // message; the full save result is attached either way.
                if (!saveResult.getAllErrorOrValidateInfo().isEmpty()) {
                    apiResult.setMessage(saveResult.getAllErrorOrValidateInfo().get(0).getMessage());
                } else if (StringUtil.isNotEmpty(saveResult.getMessage())) {
                    apiResult.setMessage(saveResult.getMessage());
                }
                apiResult.setData(saveResult);
            } else if (!convResults.isEmpty()) {//将解析数据的错误进行返回
                String error = this.getFirstConvertMessage(convResults);
                apiResult.setMessage(error);
                apiResult.setData(SingleBillResult.toMap(convResults.get(0)));
            }
            return apiResult;
        } else {
            ApiResult apiResult = new ApiResult();
            List<Map<String, Object>> billResults = new ArrayList<>();
            // A null save result means every row failed conversion; the message is the first
            // conversion error, with the row count appended when more than one row failed.
            if (saveResult == null) {//全部解析失败的场合
                for (SingleBillResult item : convResults) {
                    billResults.add(SingleBillResult.toMap(item));
                }
                apiResult.setSuccess(false);
                String error = this.getFirstConvertMessage(convResults);
                apiResult.setMessage(this.getFirstErrorMessage(error, Integer.valueOf(convResults.size())));
                //设置返回提示信息
                apiResult.setData(billResults);
            } else {
                Set<String> successIds = new HashSet<>();
                Map<String, DynamicObject> fromDB = new HashMap<>();
                BillEntityType mainType = (BillEntityType) model.getDataEntityType();
                IDataEntityProperty numberProp =
                        StringUtils.isBlank(mainType.getBillNo()) ? null : mainType.findProperty(mainType.getBillNo());
                MainOrgProp orgProp = mainType.getMainOrgProperty();
                // Saved ids become strings so they compare with the string ids kept in
                // SingleBillResult checks.
                if (saveResult.getSuccessPkIds() != null) {
                    for (Object pk : saveResult.getSuccessPkIds()) {
                        if (pk != null) {
                            successIds.add(pk.toString());
                        }
                    }
                    //这里解决多批量数据导入的执行效率，最后统一获取保存结果，不能每笔都获取
                    //这里尝试，只获取主键、组织、编码三个字段！这样能减少一些处理时间！
                    fromDB = this.loadSuccessObjs(saveResult.getSuccessPkIds(), mainType, numberProp, orgProp);
                }
                // opFailInfos holds errors not tied to any converted id; billErrors groups the
                // rest by id string.
                List<IOperateInfo> opFailInfos = new ArrayList<>();
                // 将错误信息进行细分，一部分是非指定的错误信息，一部分是指定的错误信息
                Map<String, List<IOperateInfo>> billErrors = new HashMap<>();
                this.splitErrorInfoByBill(pkIds, saveResult, opFailInfos, billErrors);
                for (SingleBillResult item : convResults) {
                    // A row succeeds when its id is among the saved ids; rows that failed
                    // conversion have no id and always land in the failure branch.
                    if (this.isIdExist(item.getId(), successIds)) {
                        item.setSuccess(true);
                        DynamicObject obj = fromDB.get(item.getId().toString());
                        if (obj != null) {
                            if (numberProp != null) {
                                item.setNumber((String) numberProp.getValue(obj));
                            }
                            if (orgProp != null) {
                                DynamicObject org = (DynamicObject) orgProp.getValue(obj);
                                if (org != null) {//赋上组织
                                    // Uses the number of the loaded main org.
                                    item.setOrgNumber(org.getString(NUMBER));
                                }
                            }
                        }
                    } else {
                        item.setSuccess(false);
                        // A failed row gets the errors tied to its own id, otherwise the shared
                        // errors, which splitErrorInfoByBill guarantees are non-empty when the
                        // save failed.
                        if (this.isIdExist(item.getId(), billErrors.keySet())) {
                            item.setData(billErrors.get(item.getId().toString()));
                        } else {
                            item.setData(opFailInfos);
                        }
                    }
                    billResults.add(SingleBillResult.toMap(item));
                }
                // The request is marked failed only when both the distinct saved-id count and the
                // raw saved-id list size differ from the row count. For example, 3 rows with 3
                // saved ids is success, while 3 rows with 2 saved ids is failure.
                if (successIds.size() != billResults.size()
                        && saveResult.getSuccessPkIds().size() != billResults.size()) {
                    apiResult.setSuccess(false);
                    List<String> errors = new ArrayList<>();
                    // The message is the first of the per-record errors followed by conversion
                    // errors, with the total count appended when it is more than one.
                    billErrors.forEach((key, value) -> value.forEach((error) -> {
                        errors.add(error.getMessage());
                    }));
                    errors.addAll(this.getConvertErrors(convResults));
                    apiResult.setMessage(this.getFirstErrorMessage(
                            (!errors.isEmpty() ? errors.get(0) : ApiConstant.OPERATIONFALSEMESSAGE),
                            Integer.valueOf(errors.size())));
                } else {
                    apiResult.setSuccess(true);
                }
                apiResult.setData(billResults);
            }
            return apiResult;
        }
    }

    /**
     * Collects every string from each row's convert-result map; an exception, such as a row
     * without a map, ends collection early and keeps what was gathered, and with nothing gathered
     * the first row's message is returned.
     */
    private String getFirstConvertMessage(List<SingleBillResult> convResults) {
        List<String> errors = new ArrayList<>();
        try {
            convResults.forEach((item) -> {
                @SuppressWarnings("unchecked")
                Map<Integer, Object> itemDetails = (HashMap<Integer, Object>) item.getConvertResult();
                itemDetails.forEach((key, value) -> errors.addAll((List<String>) value));
            });
        } catch (Exception e) {
        }
        return !errors.isEmpty() ? errors.get(0) : convResults.get(0).getMessage();
    }

    /**
     * Like getFirstConvertMessage, but skips rows without a convert result and returns every
     * collected message.
     */
    private List<String> getConvertErrors(List<SingleBillResult> convResults) {
        List<String> errors = new ArrayList<>();
        try {
            convResults.forEach((item) -> {
                Object convertResult = item.getConvertResult();
                if (convertResult != null) {
                    @SuppressWarnings("unchecked")
                    Map<Integer, Object> itemDetails = (HashMap<Integer, Object>) convertResult;
                    itemDetails.forEach((key, value) -> errors.addAll((List<String>) value));
                }
            });
        } catch (Exception e) {
        }
        return errors;
    }

    /**
     * A count of exactly one returns the message unchanged; otherwise the message and count are
     * formatted with the ApiConstant template.
     */
    private String getFirstErrorMessage(String message, Integer count) {
        if (count == 1) {
            return message;
        }
        return MessageFormat.format(ApiConstant.FIRSTMESSAGEERRORFMTTPL, message, count);
    }

    /**
     * Compares by string form, so a Long 5 and the string "5" match; blank ids never match.
     */
    private boolean isIdExist(Object id, Set<String> successIds) {
        if (StringUtils.isBlank(id)) {
            return Boolean.FALSE;
        }
        return successIds.contains(id.toString());
    }

    private void splitErrorInfoByBill(Set<String> pkIds, OperationResult saveResult, List<IOperateInfo> opFailInfos,
                                      Map<String, List<IOperateInfo>> billErrors) {
        // An empty success list together with a result message becomes one general error with no
        // primary key.
        if (saveResult.getSuccessPkIds() != null && saveResult.getSuccessPkIds().isEmpty()
                && StringUtils.isNotBlank(saveResult.getMessage())) { //整体异常，没有单据操作成功的场合
            OperateErrorInfo errInfo = new OperateErrorInfo("", ErrorLevel.Error, null);
            errInfo.setMessage(saveResult.getMessage());
            opFailInfos.add(errInfo);
        }
        // Errors whose key is one of the converted ids are grouped under that id; all others,
        // including those without a key, are general errors shared by unmatched rows.
        for (IOperateInfo info : saveResult.getAllErrorOrValidateInfo()) {
            Object pkValue = info.getPkValue();
            if (!this.isIdExist(pkValue, pkIds)) {
                opFailInfos.add(info);
            } else {
                if (!this.isIdExist(pkValue, billErrors.keySet())) {
                    billErrors.put(pkValue.toString(), new ArrayList<>());
                }
                billErrors.get(pkValue.toString()).add(info);
            }
        }
        // A failed save with no general error gets a generic one, so every failed row can still be
        // given some reason.
        if (!saveResult.isSuccess() && opFailInfos.isEmpty()) {
            OperateErrorInfo errInfo = new OperateErrorInfo("", ErrorLevel.Error, null);
            errInfo.setMessage(
                    ResManager.loadKDString("未知原因导致的保存失败！", "Save_3", BOS_ENTITY_BUSINESS));
            opFailInfos.add(errInfo);
        }
    }

    /**
     * Loads only the primary key, bill number and main org of the saved records through a reduced
     * entity type, returning them keyed by primary key string.
     */
    private Map<String, DynamicObject> loadSuccessObjs(List<Object> successIds, BillEntityType mainType,
                                                       IDataEntityProperty numberProp, IDataEntityProperty orgProp) {
        List<String> selectedFields = new ArrayList<>();
        selectedFields.add(mainType.getPrimaryKey().getName());
        if (numberProp != null) {
            selectedFields.add(numberProp.getName());
        }
        if (orgProp != null) {
            selectedFields.add(orgProp.getName());
        }
        MainEntityType subType = mainType.getSubEntityType(selectedFields);
        DynamicObject[] objs = BusinessDataServiceHelper.load(successIds.toArray(), subType);
        Map<String, DynamicObject> map = new HashMap<>();
        if (objs != null) {
            for (DynamicObject obj : objs) {
                Object pkValue = subType.getPrimaryKey().getValueFast(obj);
                map.put(pkValue.toString(), obj);
            }
        }
        return map;
    }

    public void clear() {
        this.updateLocaleCache(null);
    }

    /**
     * Values read from one dataset row by buildQueryKey; fillPkIdsByDataSet groups them by key and
     * stores the rest as a four-element array.
     */
    private static class KeyParams {
        /**
         * 单据主键id
         */
        private Object id;

        /**
         * 单据主版本id
         */
        private Object masterId;

        /**
         * 创建组织编码
         */
        private String createOrgNumber;

        /**
         * 创建组织名称
         */
        private String createOrgName;

        /**
         * 索引字段值的JSON字符串
         */
        private String key;
    }
}

/*
 * Runs a status-changing operation such as submit, audit or enable on every record matched by a
 * filter and reports the outcome per record. doExecute builds the filter from the request, lets
 * the subclass refine it through getFilter, queries every matching key, and runs the operation
 * named by getRealOp in one batch with options from createOption. It then re-reads ids and bill
 * numbers to build a BaseFilterResult. The response counts as success only when every matched key
 * succeeded.
 */
package kd.bos.openapi.service.statusconvert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.openapi.api.BaseFilterApiService;
import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.api.result.BaseFilterItemData;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.service.AbstractApiService;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.openapi.service.util.FilterUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * BaseFilterApiService实现类
 */
public abstract class StatusConvertApiServiceImpl<P extends BaseFilterParam<? extends ApiPlugin>, R extends BaseFilterResult>
    extends AbstractApiService<P, R> implements BaseFilterApiService<P, R> {

    /**
     * Backs the default getOperationNumber when set through the setter; the subclasses shown
     * override the getter instead.
     */
    private String operationNumber;

    @Override
    public ApiServiceData doExecute(P param) {
        Pair<Boolean, QFilter> qFilterPair = FilterUtil.getQFilters(
            param.getRequest().getServiceApiData().getUrl(), param);
        // A null filter, whether the request gave none or a plugin returned null, is rejected as a
        // bad request before any query runs.
        QFilter filter = getFilter(param, qFilterPair.getValue());
        if (filter == null) {
            throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("条件不能为空。", "RowStatusConvertApiServiceImpl_0", "bos-open-service", new Object[0]));
        }
        QFilter[] filters = {filter};
        FormConfig config = FormMetadataCache.getFormConfig(param.getFormId());
        BillEntityType dt =
            (BillEntityType) EntityMetadataCache.getDataEntityType(config.getEntityTypeId());
        // No row limit applies, so every matching key is loaded and passed to a single operation
        // call.
        List<Object> pkIds = QueryServiceHelper
            .queryPrimaryKeys(param.getFormId(), filters, null, Integer.MAX_VALUE);
        if (pkIds.isEmpty()) {
            throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, String.format(ResManager.loadKDString("未查找到需要%1$s的数据，过滤条件为%2$s", "RowStatusConvertApiServiceImpl_1", "bos-open-service", new Object[0]),
                getRealOp(param.getOperationNumber()),
                Arrays.toString(filters)));
        }
        // Only the operation call is timed, and the elapsed milliseconds are returned in the
        // ApiServiceData.
        long start = System.currentTimeMillis();
        OperationResult operationResult = OperationServiceHelper
            .executeOperate(getRealOp(param.getOperationNumber()),
                dt.getName(),
                pkIds.toArray(),
                createOption(param));
        long end = System.currentTimeMillis();
        String selectFields = "id";
        // The bill number is selected only when the entity has a bill number field with a column
        // alias; otherwise only id is read and the items carry no number.
        boolean dbBillnoExist = isDbBillnoExist(dt);
        if (dbBillnoExist) {
            selectFields = selectFields.concat(",").concat(dt.getBillNo());
        }
        DynamicObjectCollection returnFields = QueryServiceHelper
            .query(param.getFormId(), selectFields,
                new QFilter[] {new QFilter("id", "in", pkIds)});

        BaseFilterResult result = new BaseFilterResult();
        result.setSuccessCount(operationResult.getSuccessPkIds().size());
        // Fail count is the remainder: 5 matched keys with 3 success ids give 3 successes and 2
        // failures.
        result.setFailCount(pkIds.size() - operationResult.getSuccessPkIds().size());
        result.setFilter(Arrays.toString(filters));
        result.setTotalCount(pkIds.size());
        List<BaseFilterItemData> resultsData = new ArrayList<>(pkIds.size());
        result.setResult(resultsData);

        // Error infos with no message or no key are dropped; the rest are grouped by key text with
        // duplicate messages merged, so two "locked" errors on key 7 become {"7": {"locked"}}.
        Map<String, Set<String>> map = operationResult
            .getAllErrorInfo().stream().filter(it -> StringUtil.isNotEmpty(it.getMessage())
                && it.getPkValue() != null).collect(Collectors
                .groupingBy(it -> it.getPkValue().toString(),
                    Collectors.mapping(OperateInfo::getMessage, Collectors.toSet())));

        for (Object pkId : pkIds) {
            if (StringUtil.isNotEmpty(operationResult.getMessage())) {
                result.setMessage(operationResult.getMessage());
            }
            BaseFilterItemData data = new BaseFilterItemData();
            data.setId(pkId.toString());
            if (dbBillnoExist) {
                String sBillNo = returnFields
                    .stream()
                    .filter(obj -> obj.get("id").equals(pkId))
                    .findFirst()
                    .get()
                    .getString(dt.getBillNo());
                data.setNumber(sBillNo);
            }
            // A key counts as succeeded when it equals one of the returned success ids; billStatus
            // records that outcome.
            Optional<Object> first = operationResult.getSuccessPkIds().stream()
                .filter(i -> i.equals(pkId)).findFirst();
            if (first == Optional.empty()) {
                // A failed key first collects every error or validation message tied to that key,
                // then the grouped error messages for the same key.
                List<IOperateInfo> errorInfos =
                    (List<IOperateInfo>) (List) operationResult.getAllErrorOrValidateInfo().stream().filter(ev -> pkId.equals(ev.getPkValue())).collect(Collectors.toList());
                for (IOperateInfo iOperateInfo : errorInfos) {
                    data.getErrors().add(iOperateInfo.getMessage());
                }
            }
            data.setBillStatus(first != Optional.empty());
            Set<String> set = map.get(pkId.toString());
            if (CollectionUtil.isNotEmpty(set)) {
                data.getErrors().addAll(set);
            }
            resultsData.add(data);
        }

        // 操作结果无消息时，汇总全部错误信息作为结果消息
        Set<String> errorInfoSet = operationResult.getAllErrorInfo().stream()
            .map(OperateInfo::getMessage)
            .filter(StringUtil::isNotEmpty)
            .collect(Collectors.toSet());
        // Used only when the operation itself reported no message, so it never replaces the batch
        // message copied in the loop.
        if (CollectionUtil.isNotEmpty(errorInfoSet)
            && StringUtil.isEmpty(operationResult.getMessage())) {
            result.setMessage(errorInfoSet.toString());
        }

        // The decision rests on the counts: full success passes the operation's own isSuccess
        // flag, while any shortfall becomes a Data_Invalid failure whose message comes from
        // fetchFirstErrorMessage.
        if (pkIds.size() == operationResult.getSuccessPkIds().size()) {
            return ApiServiceData.of(operationResult.isSuccess(), ServiceApiContext.getResponse(result), end - start);
        }
        return ApiServiceData.ofFalse(ApiErrorCode.Data_Invalid.getStatusCode(),
            result.fetchFirstErrorMessage(),
            ServiceApiContext.getResponse(result),
            end - start);
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }

    public String getOperationNumber() {
        return operationNumber;
    }

    /**
     * Caller variables under "optionvariables" are copied first and the two ignore flags are set
     * last, so a request cannot switch warnings or interaction back on; a missing or non-map value
     * just skips the copy.
     */
    protected OperateOption createOption(P param) {
        OperateOption option = OperateOption.create();
        Object rawOptionVariables = ((Map) param.getRequest().getData()).get("optionvariables");
        if (null != rawOptionVariables && rawOptionVariables instanceof Map) {
            Map<String, String> optionVariables = (Map<String, String>) rawOptionVariables;
            if (optionVariables != null) {
                for (Map.Entry<String, String> entry : optionVariables.entrySet()) {
                    option.setVariableValue(entry.getKey(), entry.getValue());
                }
            }
        }
        option.setVariableValue("ignorewarn", String.valueOf(true));
        option.setVariableValue("ignoreinteraction", String.valueOf(true));
        return option;
    }

    /**
     * Under the COMMON_OP marker the request's operation is used, otherwise the service's own; an
     * audit service runs "audit" even when the request names "submit".
     */
    public String getRealOp(String op) {
        String opNum = getOperationNumber();
        return CommonOpApiServiceImpl.COMMON_OP.equals(opNum) ? op : opNum;
    }

    /**
     * Default hook returns the filter built from the request unchanged; the subclasses copy it and
     * pass it through their plugins.
     */
    protected QFilter getFilter(P param, QFilter originFilter) {
        return originFilter;
    }

    /**
     * True only when the bill number field name is non-empty and its property has a non-empty
     * alias; an empty name returns false without looking up the property.
     */
    public static boolean isDbBillnoExist(BillEntityType dt) {
        String billNo = dt.getBillNo();
        if (StringUtil.isNotEmpty(billNo)) {
            String alias = dt.getProperty(billNo).getAlias();
            return StringUtil.isNotEmpty(alias);
        }
        return false;
    }

}

/*
 * Builds the query filter for an open API call. It reads the request's "data" map and turns each
 * configured filter row into a SimpleFilterRow, whose values come from a constant, an expression
 * script or a request parameter. FilterBuilder compiles the rows into a QFilter, which is then
 * ANDed with the organisation and data permission filters when the API enables org filtering. A
 * row whose value resolves to "*" is dropped, and its unmatched brackets are moved onto
 * neighbouring rows so the expression stays balanced. The returned pair also tells whether any
 * condition field lies in an entry entity.
 */
package kd.bos.openapi.service.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.openapi.api.model.ServiceApiData;
import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.base.dataservice.OpenApiDataUtil;
import kd.bos.openapi.base.model.ApiFilterModel;
import kd.bos.openapi.base.model.ApiModel;
import kd.bos.openapi.base.model.ApiRequestModel;
import kd.bos.openapi.base.model.BaseApiParamModel;
import kd.bos.openapi.base.script.OpenApiScriptUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.DataType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.DataUtil;
import kd.bos.openapi.common.util.DateUtil;
import kd.bos.openapi.common.util.KHashMap;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.StringUtils;

import org.apache.commons.lang3.SerializationUtils;

public class FilterUtil {

    /**
     * Resource project name passed to every ResManager.loadKDString call for the error messages
     * below.
     */
    private static final String BOS_OPEN_SERVICE = "bos-open-service";

    /**
     * Returns a pair whose key is true when any kept condition names an entry field, and whose
     * value is the combined filter, or null when neither the configured conditions nor the
     * permission rules add a clause.
     */
    public static Pair<Boolean, QFilter> getQFilters(String url, ApiParam<Map<String, Object>, ? extends ApiPlugin> apiParam) {
        Map<String, Object> reqData = apiParam.getRequest().getData();
        Map<String, Object> data = (Map<String, Object>) reqData.get("data");
        // A missing "data" object is treated as empty, so variable conditions fall back to
        // parameter defaults instead of failing on a null map.
        if (data == null) {
            data = Collections.emptyMap();
        }
        ApiModel apiModel = OpenApiDataUtil.getApiModelFromCache(url);

        Pair<Boolean, FilterBuilder> filterBuilderPair = initFilterBuilder(apiModel, data);
        FilterBuilder filterBuilder = filterBuilderPair.getValue();
        QFilter qFilter = null;
        if (filterBuilder != null) {
            qFilter = filterBuilder.getQFilter();
            // A built filter with an empty property counts as no filter, so an empty condition
            // list adds no clause to the permission filter.
            if (qFilter == null || StringUtil.isEmpty(qFilter.getProperty())) {
                qFilter = null;
            }
        }

        QFilter orgFilter = null;
        long userId = RequestContext.get().getCurrUserId();
        ServiceApiData serviceApiData = apiParam.getRequest().getServiceApiData();
        // Org restriction applies only when the API enables it. Users with all-org permission get
        // no "in" clause, and only the data permission filter is used; an empty permitted list
        // matches no organisation.
        if (apiModel.isOrgAuthorFilter()) {
            // 获取组织字段名称
            String mainOrg = EntityMetadataCache.getDataEntityType(serviceApiData.getBizObject()).getMainOrg();
            // An entity without a main org field gets no "in" clause, but the data permission
            // filter below is still applied.
            if (StringUtil.isNotEmpty(mainOrg)) {
                // 权限内的组织
                HasPermOrgResult allPermOrgs = PermissionServiceHelper
                    .getAllPermOrgs(userId, serviceApiData.getAppRealId(), serviceApiData.getBizObject(), "47150e89000000ac");
                if (!allPermOrgs.hasAllOrgPerm()) {
                    orgFilter = new QFilter(mainOrg, "in", allPermOrgs.getHasPermOrgs());
                }

            }
            // 数据权限
            QFilter dataPermFilter = PermissionServiceHelper
                .getDataPermWithOrg(userId, serviceApiData.getAppRealId(), serviceApiData.getBizObject());
            // When there is no org clause, the data permission filter is used as is, even if null
            // or empty; the check below discards such a filter.
            if (orgFilter != null) {
                if (dataPermFilter != null && StringUtil.isNotEmpty(dataPermFilter.getProperty())) {
                    orgFilter = orgFilter.and(dataPermFilter);
                }
            } else {
                orgFilter = dataPermFilter;
            }
        }
        // The org and permission part goes first, and the caller's conditions are ANDed after it;
        // with no usable org filter, qFilter is left unchanged.
        if (orgFilter != null && StringUtil.isNotEmpty(orgFilter.getProperty())) {
            if (qFilter == null) {
                qFilter = orgFilter;
            } else {
                qFilter = orgFilter.and(qFilter);
            }
        }

        return new Pair<>(filterBuilderPair.getKey(), qFilter);
    }

    private static Pair<Boolean, FilterBuilder> initFilterBuilder(ApiModel apiModel, Map<String, Object> data) {
        // Entity metadata is looked up by the API's form id; the entry flag from the row scan
        // passes through unchanged.
        MainEntityType dataType = EntityMetadataCache.getDataEntityType(apiModel.getFormId());
        Pair<Boolean, FilterCondition> filterConditionPair = getFilterCondition(apiModel, data);
        FilterBuilder filterBuilder = new FilterBuilder(dataType, filterConditionPair.getValue());
        filterBuilder.buildFilter(true);
        return new Pair<>(filterConditionPair.getKey(), filterBuilder);
    }

    private static Pair<Boolean, FilterCondition> getFilterCondition(ApiModel apiModel, Map<String, Object> data) {
        FilterCondition filterCondition = new FilterCondition();
        Pair<Boolean, List<SimpleFilterRow>> filterRowsPair = getSimpleFilterRow(apiModel, data);
        filterCondition.setFilterRow(filterRowsPair.getValue());

        return new Pair<>(filterRowsPair.getKey(), filterCondition);
    }

    private static Pair<Boolean, List<SimpleFilterRow>> getSimpleFilterRow(ApiModel apiModel, Map<String, Object> data) {
        // Request parameters keyed by property name, which is the name a filter's value variable
        // refers to; Collectors.toMap throws IllegalStateException if two parameters share a
        // property name.
        Map<String, ApiRequestModel> varParamMap = apiModel.getRequestList().stream().collect(Collectors.toMap(BaseApiParamModel::getPropName, Function.identity()));
        MainEntityType type = EntityMetadataCache.getDataEntityType(apiModel.getFormId());
        Set<String> entityKeys = type.getAllEntities().keySet();
        boolean filterHasEntry = false;
        List<ApiFilterModel> filterList = apiModel.getFilterList();
        LinkedList<SimpleFilterRow> rows = new LinkedList<>();
        // Left brackets from dropped rows that still need a partner; they are prepended to the
        // next kept row.
        String downLeftBracket = "";
        for (ApiFilterModel model : filterList) {
            List<FilterValue> value = getValue(model, data, varParamMap);
            // Null means the row was dropped because its value was "*". An empty list is not null,
            // so the row is kept with no values.
            if (value == null) {
                downLeftBracket = handleBracket(rows, model, downLeftBracket);
                continue;
            }
            String fieldName = model.getFieldName();
            // Marks an entry condition when the text before the first dot is an entity key of the
            // form, e.g. "entry.qty" with an entity "entry"; a field with no dot never sets it.
            if (!filterHasEntry && fieldName.contains(".") && entityKeys.contains(fieldName.substring(0, fieldName.indexOf('.')))) {
                filterHasEntry = true;
            }
            SimpleFilterRow row = new SimpleFilterRow();
            row.setEntityNumber(model.getEntityNumber());
            row.setLeftBracket(model.getLeftBracket() + downLeftBracket);
            row.setFieldName(fieldName);
            row.setCompareType(model.getCompareType());
            checkValue(fieldName, model.getCompareType(), value);
            row.setValue(value);
            row.setRightBracket(model.getRightBracket());
            row.setLogic(model.getLogic());
            rows.add(row);
            // The carried brackets have been used by this row, so they must not be added again to
            // a later one.
            downLeftBracket = "";
        }

        return new Pair<>(filterHasEntry, rows);
    }

    /**
     * Rebalances brackets when a row is dropped. Equal left and right counts cancel out. Extra
     * left brackets are added to the carried string. Extra right brackets first cancel carried
     * left ones, and any that remain go onto the previous kept row. Example: carrying "(" and
     * dropping a row with right "))" leaves ")", which is appended to the last kept row's right
     * bracket.
     */
    private static String handleBracket(LinkedList<SimpleFilterRow> rows, ApiFilterModel model, String downLeftBracket) {
        String leftBracket = model.getLeftBracket();
        if (leftBracket == null) {
            leftBracket = "";
        }
        String rightBracket = model.getRightBracket();
        if (rightBracket == null) {
            rightBracket = "";
        }
        if (leftBracket.length() == rightBracket.length()) {
            return downLeftBracket;
        }
        if (leftBracket.length() > rightBracket.length()) {
            return downLeftBracket + leftBracket.substring(0, leftBracket.length() - rightBracket.length());
        }
        String upRightBracket = rightBracket.substring(0, rightBracket.length() - leftBracket.length());
        // The dropped row's surplus right brackets close exactly the carried left ones, so both
        // disappear.
        if (downLeftBracket.length() == upRightBracket.length()) {
            return "";
        }
        if (downLeftBracket.length() > upRightBracket.length()) {
            return downLeftBracket.substring(0, downLeftBracket.length() - upRightBracket.length());
        }
        upRightBracket = upRightBracket.substring(0, upRightBracket.length() - downLeftBracket.length());
        // With no kept row before it, the surplus right brackets have nothing to close and are
        // discarded.
        if (rows.isEmpty()) {
            return "";
        }
        rows.getLast().setRightBracket(rows.getLast().getRightBracket() + upRightBracket);
        return "";
    }

    /**
     * Comparison types that compare against one value; checkValue rejects more than one value for
     * them.
     */
    private static final List<String> COMPARE_TYPE_IDS = Arrays.asList(
            CompareTypeEnum.EQUAL.getId(),
            CompareTypeEnum.NOTEQUAL.getId(),
            CompareTypeEnum.LIKE.getId(),
            CompareTypeEnum.NOTLIKE.getId(),
            CompareTypeEnum.LEFTLIKE.getId(),
            CompareTypeEnum.RIGHTLIKE.getId(),
            CompareTypeEnum.GREATER.getId(),
            CompareTypeEnum.LESS.getId(),
            CompareTypeEnum.GREATEROREQUAL.getId(),
            CompareTypeEnum.LESSOREQUAL.getId());

    /**
     * Throws when a single-value comparison gets two or more values. An empty or one-element list
     * passes, as does any list for types not listed, such as "in".
     */
    public static void checkValue(String fieldName, String type, List<FilterValue> value) {
        if (!COMPARE_TYPE_IDS.contains(type) || value.size() <= 1) {
            return;
        }
        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("条件字段 %s 比较方式的值不能是数组。", "FilterUtil_0", BOS_OPEN_SERVICE),
                fieldName);
    }

    private static List<FilterValue> getValue(ApiFilterModel filterModel, Map<String, Object> data, Map<String, ApiRequestModel> varParamMap) {
        // The list's initial capacity is the request data size, which only sizes the list. A
        // constant value takes precedence over a variable.
        List<FilterValue> list = new ArrayList<>(data.size());
        Object constantValue = filterModel.getConstantValue();
        if (constantValue != null) {
            return getConstantFilterValues(list, constantValue, data, filterModel);
        }
        return getVarFilterValues(filterModel, data, varParamMap, list);
    }

    private static List<FilterValue> getConstantFilterValues(List<FilterValue> list, Object constantValue, Map<String, Object> data,
                                                             ApiFilterModel filterModel) {
        // A constant "*" drops the whole row.
        if (ignoreFilter(constantValue)) {
            return null;
        }
        // Each element of a collection constant becomes its own value; an empty collection gives
        // an empty list and is not rejected here.
        if (constantValue instanceof Collection) {
            Collection<?> jsonArray = (Collection<?>) constantValue;
            for (Object o : jsonArray) {
                list.add(getFilterValue(o));
            }
        } else {
            if (OpenApiScriptUtil.isExprScript(constantValue)) {
                // 表达式脚本
                String exprScript = (String) constantValue;
                Object value = null;
                try {
                    //API脚本中可以改变data里的数据，为了不影响源数据
                    value = OpenApiScriptUtil.handleExpr(exprScript, (Map<String, Object>) SerializationUtils.clone(KHashMap.create().setAll(data)));
                } catch (Exception e) {
                    throw new OpenApiException(e, ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("条件字段【{0}】的比较常量【{1}】值解析失败。", "FilterUtil_5", BOS_OPEN_SERVICE),
                            filterModel.getFieldName(), exprScript);
                }
                if (value == null) {
                    throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("条件字段【{0}】的比较常量【{1}】解析值不能为空。", "FilterUtil_6", BOS_OPEN_SERVICE),
                            filterModel.getFieldName(), exprScript);
                }
                if (value instanceof String && StringUtil.isEmpty((String) value)) {
                    throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("条件字段【{0}】的比较常量【{1}】解析值不能为空。", "FilterUtil_6", BOS_OPEN_SERVICE),
                            filterModel.getFieldName(), exprScript);
                }
                // A script that evaluates to "*" drops the row just like a literal "*".
                if (ignoreFilter(value)) {
                    return null;
                }
                // Date results are turned into strings with DateUtil's patterns, so the recursive
                // call below treats them like any other scalar.
                if (value instanceof Date) {
                    value = DateUtil.convertToStr(DateUtil.DATETIME_PATTERN, (Date) value);
                } else if (value instanceof LocalDateTime) {
                    value = ((LocalDateTime) value).format(DateTimeFormatter.ofPattern(DateUtil.DATETIME_PATTERN));
                } else if (value instanceof LocalDate) {
                    value = ((LocalDate) value).format(DateTimeFormatter.ofPattern(DateUtil.DATE_PATTERN));
                }
                // Recursing lets a script that returns a collection produce one value per element;
                // data is passed as null because the result is no longer evaluated against the
                // request.
                return getConstantFilterValues(list, value, null, filterModel);
            }
            list.add(getFilterValue(constantValue));
        }
        return list;
    }

    private static FilterValue getFilterValue(Object value) {
        FilterValue filterValue = new FilterValue();
        // Strings are used as is; any other value is passed through DataUtil.s first.
        filterValue.setValue(value instanceof String ? value : DataUtil.s(value));
        return filterValue;
    }

    private static List<FilterValue> getVarFilterValues(ApiFilterModel filterModel, Map<String, Object> data,
                                                        Map<String, ApiRequestModel> varParamMap, List<FilterValue> list) {
        String filterValueVar = filterModel.getFilterValue();
        // With no variable configured, the row is kept with an empty value list.
        if (StringUtils.isEmpty(filterValueVar)) {
            return list;
        }
        ApiRequestModel model = varParamMap.get(filterValueVar);
        if (model == null) {
            throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("变量【%s】不存在。", "FilterUtil_1", BOS_OPEN_SERVICE), filterValueVar);
        }
        Object objValue = data.get(model.getParamName());
        // A missing value or an empty string falls back to the parameter's default; if that is
        // also null, the call fails below.
        if (objValue == null || ((objValue instanceof String) && StringUtil.isEmpty((String) objValue))) {
            // 未传值 使用初始默认值
            objValue = model.getParamDefaultValue();
        }
        if (objValue == null) {
            throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("参数【%s】的值不能为空。", "FilterUtil_2", BOS_OPEN_SERVICE), model.getParamName());
        }
        // "*" drops the row, whether it came from the request or from the default.
        if (ignoreFilter(objValue)) {
            return null;
        }
        // Each branch rejects an empty value, then converts every element with the parameter's
        // type, so an array parameter yields one filter value per element.
        if(objValue instanceof String){
            String strValue = (String) objValue;
            if(StringUtils.isEmpty(strValue)){
                throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("参数【%s】的值不能为空。", "FilterUtil_2", BOS_OPEN_SERVICE), model.getParamName());
            }
            list.add(getFilterValue(strValue, model));
        } else if (objValue instanceof Collection) {
            Collection<?> jsonArray = (Collection<?>) objValue;
            if(jsonArray.isEmpty()){
                throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("参数【%s】的值不能为空。", "FilterUtil_2", BOS_OPEN_SERVICE), model.getParamName());
            }
            for (Object o : jsonArray) {
                list.add(getFilterValue(o, model));
            }
        } else if (objValue instanceof Object[]) {
            Object[] array = (Object[]) objValue;
            if(array.length == 0){
                throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("参数【%s】的值不能为空。", "FilterUtil_2", BOS_OPEN_SERVICE), model.getParamName());
            }
            for (Object o : array) {
                list.add(getFilterValue(o, model));
            }
        } else {
            list.add(getFilterValue(objValue, model));
        }
        return list;
    }

    /**
     * Only the exact string "*" matches; values such as " *" or a list holding "*" are still used
     * as filter values.
     */
    private static boolean ignoreFilter(Object objValue) {
        // 值为 * 时忽略该条件查询
        if ("*".equals(objValue)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the value against the parameter's declared type and stores it through DataUtil.s3.
     * For array types a List value is cut to its first element, e.g. [5, 7] becomes 5, and an
     * empty list becomes null.
     */
    private static FilterValue getFilterValue(Object value, ApiRequestModel model) {
        FilterValue filterValue = new FilterValue();
        Object val = value;
        try {
            DataType type = DataType.getByType(model.getParamType());
            type.validator(value);
            switch (type) {
                case FLEX:
                case ENTRIES:
                    // Flex and entry parameters cannot serve as filter values, so any condition
                    // bound to them fails.
                    throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ResManager.loadKDString("不支持参数类型： %s。", "FilterUtil_3", BOS_OPEN_SERVICE), type.type());
                case ARRAY_DATE:
                case ARRAY_STRING:
                case ARRAY_INTEGER:
                case ARRAY_LONG: {
                    if (val instanceof List) {
                        List<?> list = (List<?>) val;
                        if (CollectionUtil.isEmpty(list)) {
                            val = null;
                            break;
                        }
                        val = list.get(0);
                    }
                    break;
                }
                default:

            }
        } catch (OpenApiException e) {
            // Rethrown unchanged so the unsupported-type message above is not replaced by the
            // generic conversion error.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an unknown type name or a validator rejection, is
            // reported as a conversion failure naming the parameter and its type.
            throw new OpenApiException(e, ApiErrorCode.HTTP_BAD_REQUEST, String.format(ResManager.loadKDString("参数【%1$s】的类型为 %2$s，传入值转换失败。", "FilterUtil_4", BOS_OPEN_SERVICE), model.getParamName(), model.getParamType()));
        }
        filterValue.setValue(DataUtil.s3(val));
        return filterValue;
    }

}

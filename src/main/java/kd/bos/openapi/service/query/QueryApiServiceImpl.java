/*
 * Runs a paged query API. It looks up the API model for the request URL and checks view permission
 * when org filtering is on, builds the filter, then passes filter and order-by through every query
 * plugin in turn. Rows come from LogORM for log entities, otherwise from
 * BusinessDataServiceHelper.load or QueryApiUtil, depending on whether the filter touches entry
 * fields and on the quick_query system parameter. The rows are turned into maps, desensitized in
 * place field by field when the API asks for it, and returned with page data and a total count. If
 * counting fails, the last-page flag is worked out from the page size alone.
 */
package kd.bos.openapi.service.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.LogBillEntityType;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.logorm.LogORM;
import kd.bos.openapi.api.QueryApiService;
import kd.bos.openapi.api.model.ApiQueryOrderByModel;
import kd.bos.openapi.api.params.ApiQueyParam;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.base.dataservice.OpenApiDataUtil;
import kd.bos.openapi.base.model.ApiModel;
import kd.bos.openapi.base.util.DynamicObjectUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.spi.OpenApiDataServiceFactory;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.ComparatorUtil;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.handle.PropertyHandleUtil;
import kd.bos.openapi.service.AbstractApiService;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.openapi.service.util.FilterUtil;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;

public class QueryApiServiceImpl extends AbstractApiService<ApiQueyParam, ApiQueryResult> implements QueryApiService {
    private static final Log LOG = LogFactory.getLog(QueryApiServiceImpl.class);

    @Override
    public ApiServiceData<ApiQueryResult> doExecute(ApiQueyParam param) {
        String url = param.getRequest().getServiceApiData().getUrl();
        // The model fetched by URL controls both the permission check here and, later, whether
        // default values are serialized.
        ApiModel apiModel = OpenApiDataUtil.getApiModelFromCache(url);
        if (apiModel.isOrgAuthorFilter()) {
            // The view right is checked for the current user on the model's app and business
            // object; without it an OpenApiException is thrown before any data is read.
            boolean authorPermission = PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(),
                    apiModel.getAppRealId(), apiModel.getBizObject());
            if (!authorPermission) {
                throw new OpenApiException(ApiErrorCode.Data_NoAuth,
                        ResManager.loadKDString("无查询权限。", "ApiQuery_4", ResSystemType.ACTION.getType()));
            }
        }
        // The pair's key says whether the filter refers to entry fields, which later picks the
        // loading path; its value is the filter and may be null.
        Pair<Boolean, QFilter> qFilterPair = FilterUtil.getQFilters(url, param);
        QFilter originFilter = qFilterPair.getValue();
        // Plugins get a copy, not the filter object held in the pair.
        QFilter filter = originFilter != null ? originFilter.copy() : null;
        // Plugins read request data, headers and the current order-by through this map; the first
        // two are wrapped unmodifiable, and the map passed to plugins is wrapped as well.
        Map<String, Object> map = new HashMap<>(3);
        map.put("reqData", param.getRequest().getData() != null ? Collections.unmodifiableMap((Map) param.getRequest().getData())
                : Collections.emptyMap());
        map.put("reqHeaders", param.getRequest().getRequestHeaders() != null
                ? Collections.unmodifiableMap(param.getRequest().getRequestHeaders()) : Collections.emptyMap());
        String orderBy = param.getOrderBys();
        List<ApiQueryPlugin> pluginList = getPlugin(param);
        // Plugins form a chain: each receives the filter and order-by that the previous one
        // returned, and "orderBy" is rewritten before each call so the model shows the current
        // value; with no plugins, both stay as the request gave them.
        for (ApiQueryPlugin plugin : pluginList) {
            filter = plugin.getFilter(filter,
                    param.getRequest().getData() != null ? Collections.unmodifiableMap((Map) param.getRequest().getData())
                            : Collections.emptyMap());
            map.put("orderBy", orderBy);
            ApiQueryOrderByModel model = new ApiQueryOrderByModel(Collections.unmodifiableMap(map));
            orderBy = plugin.getOrderBy(model);
        }
        // If the plugins leave the order-by empty it becomes "id asc", and it is written back to
        // param because load reads it from there.
        if (StringUtil.isEmpty(orderBy)) {
            orderBy = "id asc";
        }
        param.setOrderBys(orderBy);
        // A one-element array whose element is null when there is no filter.
        QFilter[] filters = {filter};
        // The header X-OpenApi-QueryId set to "true" forces id into the selected fields, even when
        // the caller did not ask for it.
        Set<String> newSelectSet = ComparatorUtil.getSelect(param.getSelectSet());
        Map<String, String> requestHeaders = ServiceApiContext.getRequest().getRequestHeaders();
        if(requestHeaders != null && requestHeaders.size() >0){
            String queryId = requestHeaders.get("X-OpenApi-QueryId");
            if(StringUtil.isNotEmpty(queryId) && "true".equals(queryId)){
                newSelectSet.add("id");
            }
        }
        ApiQueryResult result = new ApiQueryResult();

        // With no filter this records "[null]".
        result.setFilter(Arrays.toString(filters));
        // Only the data loading between startTime and endTime is timed; permission checks,
        // plugins, serialization and counting fall outside it.
        long startTime = System.currentTimeMillis();
        DynamicObject[] dynamicObjects;
        boolean filterHasEntry = qFilterPair.getKey();
        // Log-type entities go through LogORM. The filter array is handed over only when the
        // filter is non-null, no order-by is passed, and the page number turns into a zero-based
        // index (pageNo 1 becomes 0).
        if (EntityMetadataCache.getDataEntityType(param.getFormId()) instanceof LogBillEntityType) {
            QFilter[] filtersLog = null;
            if (filter != null) {
                filtersLog = filters;
            }
            DynamicObjectCollection collection = LogORM.create().query(param.getFormId(),
                    String.join(",", newSelectSet), filtersLog, param.getPageNo() - 1, param.getPageSize());
            dynamicObjects = collection.toArray(new DynamicObject[collection.size()]);
        } else {
            //系统参数 quick_query，默认 false
            String isQuickQuery = OpenApiDataServiceFactory.getOpenApiDataService().getSysParameter("quick_query", "false");
            // Plain loading applies only when the filter has no entry fields and quick_query is
            // not "true"; in every other case QueryApiUtil runs the query with the filter.
            if (!filterHasEntry && !"true".equals(isQuickQuery)) {
                LOG.info("api load fields：" + newSelectSet);
                dynamicObjects = BusinessDataServiceHelper.load(param.getFormId(), String.join(",", newSelectSet),
                        filters, param.getOrderBys(), param.getPageNo() - 1, param.getPageSize());
            } else {
                dynamicObjects = QueryApiUtil.query(param, filter).toArray(new DynamicObject[0]);
            }

        }
        long endTime = System.currentTimeMillis();
        List<Map<String, Object>> rows;
        // Dynamic-object results are serialized against a sub entity type cut down to the selected
        // fields; otherwise fields are grouped by path prefix and handled from the root "$".
        if (param.isDyObjResult()) {
            LOG.info("api isDyObjResult fields：" + newSelectSet);
            rows = DynamicObjectUtil.serializeToMap(dynamicObjects,
                    EntityMetadataCache.getSubDataEntityType(param.getFormId(), newSelectSet), apiModel.isSerializeDefaultValue());
        } else {
            Map<String, Set<String>> prefixMap = getPrefixMap(newSelectSet);
            LOG.info("api not isDyObjResult fields：" + prefixMap);
            rows = PropertyHandleUtil.toMapListRoot(param.getFormId(), "$", dynamicObjects, prefixMap);
        }
        // Desensitizing rewrites values inside rows; afterwards a null result becomes an empty
        // list, so the response always has a row list.
        desensitizeValue(rows, param.getFormId());
        if (rows == null) {
            rows = Collections.emptyList();
        }
        result.setRows(rows);
        try {
            // The count uses the same filters with entry-distinct counting. The last page is
            // reached when this page is short or when pageNo*pageSize covers the total: page 3 of
            // size 20 with 55 rows gives 60 >= 55, so true.
            int totalCount = ORM.create().count(this.getClass().getName(), param.getFormId(), "id", filters,
                    WithEntityEntryDistinctable.get());
            result.setTotalCount(totalCount);
            result.setLastPage(result.getRows().size() < param.getPageSize()
                    || (param.getPageNo() * param.getPageSize()) >= totalCount);
        } catch (Exception e) {
            result.setLastPage(result.getRows().size() < param.getPageSize());
            LOG.error("查询总数报错", new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR,
                    ApiErrorCode.HTTP_INTERNAL_ERROR.toString()));
        }
        result.setPageNo(param.getPageNo());
        result.setPageSize(param.getPageSize());
        // The recorded start and end times surround the loading step only.
        return ApiServiceData.ofTrue(ServiceApiContext.getResponse(result), startTime, endTime);
    }

    /**
     * 自动脱敏
     */
    private void desensitizeValue(List<Map<String, Object>> rows, String formId) {
        // No rows, or an API with desensitizing turned off, means the rows are returned unchanged.
        if (CollectionUtil.isEmpty(rows)) {
            return;
        }
        boolean desensitize = ServiceApiContext.getRequest().getServiceApiData().isDesensitize();
        if (!desensitize) {
            return;
        }
        // Each value is replaced in place through Entry.setValue by the privacy center result for
        // this form, its dotted field path, the current language and the "api" scene. Paths grow
        // with nesting: top-level "phone", a map field "org.phone", and for a list "entry.phone"
        // or "entry.sub.phone".
        for (Map<String, Object> row : rows) {
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                String fieldName = entry.getKey();
                Object value = entry.getValue();
                Object desensitizeValue = null;
                // For a map value, each inner entry is desensitized under "field.key"; inner
                // values are sent whole and not opened further.
                if (value instanceof Map) {
                    for (Map.Entry<String, Object> valueEntry : ((Map<String, Object>) value).entrySet()) {
                        Object valueEntryValue = valueEntry.getValue();
                        String valueEntryFieldName = fieldName + '.' + valueEntry.getKey();
                        Object valueEntryDesensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, valueEntryFieldName,
                                Lang.get().toString(), "api", null, valueEntryValue);
                        valueEntry.setValue(valueEntryDesensitizeValue);
                    }
                } else if (value instanceof List) {
                    for (Map<String, Object> objectMap : ((List<Map<String, Object>>) value)) {
                        for (Map.Entry<String, Object> objectEntry : objectMap.entrySet()) {
                            Object objectEntryValue = objectEntry.getValue();
                            String objectEntryFieldName = fieldName + '.' + objectEntry.getKey();
                            // A map inside a list element is desensitized one level down, under
                            // "field.key.sub".
                            if (objectEntryValue instanceof Map) {
                                for (Map.Entry<String, Object> valueObjectEntry : ((Map<String, Object>) objectEntryValue).entrySet()) {
                                    String valueEntryFieldName = objectEntryFieldName + '.' + valueObjectEntry.getKey();
                                    Object valueEntryDesensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, valueEntryFieldName,
                                            Lang.get().toString(), "api", null, valueObjectEntry.getValue());
                                    valueObjectEntry.setValue(valueEntryDesensitizeValue);
                                }
                            } else if (objectEntryValue instanceof List) {
                                for (Map<String, Object> objectEntryValueMap : ((List<Map<String, Object>>) objectEntryValue)) {
                                    for (Map.Entry<String, Object> objectEntryValueMapEntry : objectEntryValueMap.entrySet()) {
                                        Object objectEntryValueMapEntryValue = objectEntryValueMapEntry.getValue();
                                        String objectEntryValueMapEntryFieldName = objectEntryFieldName + '.' + objectEntryValueMapEntry.getKey();
                                        if (objectEntryValueMapEntryValue instanceof Map) {
                                            for (Map.Entry<String, Object> valueObjectEntry : ((Map<String, Object>) objectEntryValueMapEntryValue).entrySet()) {
                                                String valueEntryFieldName = objectEntryValueMapEntryFieldName + '.' + valueObjectEntry.getKey();
                                                Object valueEntryDesensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, valueEntryFieldName,
                                                        Lang.get().toString(), "api", null, valueObjectEntry.getValue());
                                                valueObjectEntry.setValue(valueEntryDesensitizeValue);
                                            }
                                        } else {
                                            Object valueEntryDesensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, objectEntryValueMapEntryFieldName,
                                                    Lang.get().toString(), "api", null, objectEntryValueMapEntryValue);
                                            objectEntryValueMapEntry.setValue(valueEntryDesensitizeValue);
                                        }
                                    }
                                }
                            } else {
                                // A plain value in a list element is desensitized under
                                // "field.key".
                                Object valueEntryDesensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, objectEntryFieldName,
                                        Lang.get().toString(), "api", null, objectEntryValue);
                                objectEntry.setValue(valueEntryDesensitizeValue);
                            }
                        }
                    }
                } else {
                    // For a plain top-level value, the field name on its own is the privacy path.
                    desensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(formId, fieldName,
                            Lang.get().toString(), "api", null, value);
                    entry.setValue(desensitizeValue);
                }
            }
        }
    }

    /**
     * 按最后一个 '.' 分组：前缀（无前缀为 "$"）-> 字段名
     */
    private Map<String, Set<String>> getPrefixMap(Set<String> newSelectSet) {
        // Sorts the selected paths, then groups them by the text before the last '.', with "$" for
        // top-level fields, keeping only the last segment of each path. For example, {"name",
        // "org.number", "a.b.c"} gives "$"->{name}, "org"->{number} and "a.b"->{c}. LinkedHashMap
        // and LinkedHashSet keep the sorted order in both groups and members.
        return newSelectSet.stream()
                .sorted(ComparatorUtil.getStringComparator())
                .collect(
                        Collectors.groupingBy(
                                it -> {
                                    int endIndex = it.lastIndexOf('.');
                                    if (endIndex != -1) {
                                        return (it.substring(0, endIndex));

                                    }
                                    return "$";
                                },
                                LinkedHashMap::new,
                                Collectors.mapping(
                                        it -> {
                                            int indexOf = it.lastIndexOf('.');
                                            if (indexOf != -1) {
                                                return it.substring(indexOf + 1);
                                            }
                                            return it;
                                        },
                                        Collectors.toCollection(LinkedHashSet::new)
                                )
                        )

                );
    }


}

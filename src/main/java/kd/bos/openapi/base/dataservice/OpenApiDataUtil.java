/*
 * Turns the stored record of an API, found by its url, into an ApiModel and caches that model per
 * url. getApiModelFromCache checks the cache first and calls loadApiModel only on a miss.
 * loadApiModel loads the record with just the listed fields and copies its business object, app
 * and flags. It then converts each body row into an ApiRequestModel and each filter row into an
 * ApiFilterModel. Along the way, empty stored texts become null and missing brackets become empty
 * strings.
 */
package kd.bos.openapi.base.dataservice;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.base.model.ApiFilterModel;
import kd.bos.openapi.base.model.ApiModel;
import kd.bos.openapi.base.model.ApiRequestModel;
import kd.bos.openapi.base.util.ApiUriModelCacheUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads the stored API definitions (entity open_apiservice_new).
 */
public class OpenApiDataUtil {
    public static final String API_ENTITY = "open_apiservice_new";
    /**
     * Only these fields are loaded, so any property that loadApiModel reads must also be listed
     * here, including entry-row fields with their entry prefix.
     */
    private static final String FIELDS = "urlformat,bizobject,appid,org_author_filter,serializedefault,"
            + "bodyentryentity.paramname,bodyentryentity.propname,bodyentryentity.paramtype,bodyentryentity.defaultvalue,"
            + "filterentryentity.leftbracket,filterentryentity.fieldname,filterentryentity.entitynumber,"
            + "filterentryentity.comparetype,filterentryentity.constantvalue,filterentryentity.filtervalue,"
            + "filterentryentity.rightbracket,filterentryentity.logic";

    /**
     * The model of the stored API with this url, built once and then served from the cache until
     * {@link ApiUriModelCacheUtil#removeApiModelCache} evicts it.
     */
    public static ApiModel getApiModelFromCache(String url) {
        ApiModel model = ApiUriModelCacheUtil.getApiModelCache(url);
        // A cache miss loads and then stores. If two threads miss at once, both may load, and the
        // later put simply replaces the earlier model.
        if (model == null) {
            model = loadApiModel(url);
            ApiUriModelCacheUtil.putApiModelCache(url, model);
        }
        return model;
    }

    private static ApiModel loadApiModel(String url) {
        DynamicObject[] apis = BusinessDataServiceHelper.load(API_ENTITY, FIELDS,
                new QFilter[]{new QFilter("urlformat", "=", url)});
        // When no record matches the url, Data_NotFound is thrown and nothing is cached, so a
        // later call tries the load again.
        if (apis == null || apis.length == 0) {
            throw new OpenApiException(ApiErrorCode.Data_NotFound,
                    ResManager.loadKDString("API【%s】不存在。", "OpenApiDataUtil_0", "bos-open-service"), url);
        }
        // If several records share the url, only the first one returned is used.
        DynamicObject api = apis[0];
        ApiModel model = new ApiModel();
        DynamicObject bizObject = api.getDynamicObject("bizobject");
        if (bizObject != null) {
            model.setFormId(bizObject.getString("number"));
            // The business object and the form id get the same value, the referenced object's
            // number; with no business object, both stay null.
            model.setBizObject(model.getFormId());
        }
        DynamicObject app = api.getDynamicObject("appid");
        if (app != null) {
            model.setAppRealId(String.valueOf(app.getPkValue()));
        }
        model.setOrgAuthorFilter(api.getBoolean("org_author_filter"));
        model.setSerializeDefaultValue(api.getBoolean("serializedefault"));
        List<ApiRequestModel> requests = new ArrayList<>();
        for (DynamicObject row : api.getDynamicObjectCollection("bodyentryentity")) {
            ApiRequestModel req = new ApiRequestModel();
            req.setParamName(row.getString("paramname"));
            String propName = row.getString("propname");
            // A row without its own property name reuses the parameter name; for example,
            // paramname 'billno' with an empty propname yields propname 'billno'.
            req.setPropName(StringUtil.isEmpty(propName) ? req.getParamName() : propName);
            req.setParamType(row.getString("paramtype"));
            req.setParamDefaultValue(emptyToNull(row.getString("defaultvalue")));
            requests.add(req);
        }
        model.setRequestList(requests);
        List<ApiFilterModel> filters = new ArrayList<>();
        for (DynamicObject row : api.getDynamicObjectCollection("filterentryentity")) {
            ApiFilterModel filter = new ApiFilterModel();
            filter.setLeftBracket(nullToEmpty(row.getString("leftbracket")));
            filter.setFieldName(row.getString("fieldname"));
            String entityNumber = row.getString("entitynumber");
            // A filter row without an entity number falls back to the API's form id, which may
            // itself be null.
            filter.setEntityNumber(StringUtil.isEmpty(entityNumber) ? model.getFormId() : entityNumber);
            filter.setCompareType(row.getString("comparetype"));
            String constant = emptyToNull(row.getString("constantvalue"));
            // A stored JSON array is a list of constants; any other text is one constant or a script.
            filter.setConstantValue(constant != null && constant.startsWith("[") ? JSON.parseArray(constant) : constant);
            filter.setFilterValue(emptyToNull(row.getString("filtervalue")));
            filter.setRightBracket(nullToEmpty(row.getString("rightbracket")));
            filter.setLogic(row.getString("logic"));
            filters.add(filter);
        }
        model.setFilterList(filters);
        return model;
    }

    private static String emptyToNull(String s) {
        return StringUtil.isEmpty(s) ? null : s;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}

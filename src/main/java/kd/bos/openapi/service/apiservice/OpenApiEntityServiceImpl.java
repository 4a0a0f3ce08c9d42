/*
 * Looks up the access settings of a custom API by its URL format in open_apiservice_new, keeping
 * only rows whose apiservicetype is "2". It returns four flags as a map keyed by their field
 * names.
 */
package kd.bos.openapi.service.apiservice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.openapi.api.OpenApiEntityService;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * API配置查询接口
 *
 */
public class OpenApiEntityServiceImpl implements OpenApiEntityService {

	/**
	 * 获取 API 配置
	 * @param url API 终点
	 */
    @Override
    public Map<String, Object> getUserConfig(String url) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	// The same four names serve as the select list and as the map keys below.
    	String selectFields = "isonlythirdappauth,allowguest,check_repeat_req,org_author_filter";
        QFilter filter = new QFilter("urlformat", "=", url)
                .and(new QFilter("apiservicetype", "=", "2"));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("open_apiservice_new",
                selectFields, filter.toArray());
	    // When nothing matches, the result is an immutable empty map rather than the mutable map
	    // built above, so callers must not add to it.
	    if (CollectionUtil.isEmpty(dynamicObjects)) {
	    	return Collections.emptyMap();
	    }
        // If several rows share the URL, only the first row returned is used.
        DynamicObject dynamicObject = dynamicObjects.get(0);
        map.put("isonlythirdappauth", dynamicObject.get("isonlythirdappauth"));
        map.put("allowguest", dynamicObject.get("allowguest"));
        map.put("check_repeat_req", dynamicObject.get("check_repeat_req"));
        map.put("org_author_filter", dynamicObject.get("org_author_filter"));
        return map;
    }

}

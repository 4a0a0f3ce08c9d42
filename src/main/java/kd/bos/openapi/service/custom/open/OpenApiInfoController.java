/*
 * Exposes one POST endpoint that returns a page of OpenAPI definitions from the openapi_apilist
 * entity, filtered by developer identifiers and API service types. The filter is built once and
 * used twice: first to load the requested page of full objects, which are mapped field by field
 * into RowsModel entries with their headers, and then to count all matching ids for the total. The
 * page size and number echo the request, so the result carries both the page contents and the
 * overall count.
 */
package kd.bos.openapi.service.custom.open;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.openapi.base.util.OpenApiParamsExampleUtil;
import kd.bos.openapi.common.constant.ApiStatus;
import kd.bos.openapi.common.constant.HttpMethod;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.custom.open.model.HeaderModel;
import kd.bos.openapi.service.custom.open.model.OpenApiInfoModel;
import kd.bos.openapi.service.custom.open.model.RowsModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开放平台API信息
 *
 */
@ApiController(value = "dev", desc = "开放平台API")
@ApiMapping(value = "/openapi")
public class OpenApiInfoController implements Serializable {

    private static Logger logger = LoggerFactory.getLogger(OpenApiInfoController.class);

    /**
     * Columns loaded for each API, including the header and body entry rows; the body entry
     * columns are not read here directly, but the whole loaded object is passed to the request
     * example builder.
     */
    private static final String selectProperties = "name,urlformat,httpmethod,appid,isvid,apiservicetype,bizobject,operation,cosmicver,classname,methodname,status,customsort,modifytime,headerentryentity,headerentryentity.headername,headerentryentity.headervalue,bodyentryentity,bodyentryentity.paramname,bodyentryentity.body_level,bodyentryentity.example,bodyentryentity.paramtype,bodyentryentity.is_req_mul_value,bodyentryentity.objpropname,bodyentryentity.pid,bodyentryentity.id,isgalaxy,createtime";

    @ApiPostMapping(value = "getOpenApiInfo", desc = "分页获取开放平台OpenApi接口信息")
    public CustomApiResult<@ApiResponseBody("返回信息") OpenApiInfoModel> getOpenApiInfo(
            @ApiParam(value = "分页大小", required = true, example = "10") Integer pageSize
            , @ApiParam(value = "页号", required = true, example = "1") Integer pageNo
            , @ApiParam(value = "开发商标识", required = true, example = "[\"kingdee\"]") List<String> isvid
            , @ApiParam(value = "Api服务类型 0:零代码配置 1:AI服务 2:Java插件 3:脚本开发 4:Servlet开发", required = true, example = "[\"0\",\"2\"]") List<String> apiservicetype){

        OpenApiInfoModel result = new OpenApiInfoModel();
        result.setPageSize(pageSize);
        result.setPageNo(pageNo);

        // Both conditions must hold: isvid must be in the first list and apiservicetype in the
        // second, e.g. isvid ["kingdee"] with types ["0","2"].
        QFilter qFilter = new QFilter("isvid","in",isvid);
        qFilter.and(new QFilter("apiservicetype","in",apiservicetype));

        // The caller's 1-based page number is lowered by one before the load, so pageNo 1 asks for
        // index 0; the empty order string applies no explicit sort.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("openapi_apilist"
                ,selectProperties
                ,new QFilter[]{qFilter}
                ,""
                ,pageNo - 1
                ,pageSize);

       List<RowsModel> rows = new ArrayList<>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects){
            RowsModel model = new RowsModel();
            model.setId((Long) dynamicObject.getPkValue());
            model.setApiServiceType(dynamicObject.getString("apiservicetype"));
            // An unknown code maps to null here, which leaves the interface type unset instead of
            // failing the row; the status lookup below follows the same rule.
            HttpMethod httpmethod = HttpMethod.fromCode(dynamicObject.getString("httpmethod"));
            if (httpmethod != null) {
                model.setInterfaceType(httpmethod.getName());
            }
            model.setCosmicver(dynamicObject.getString("cosmicver"));
            model.setIsvid(dynamicObject.getString("isvid"));
            model.setName(dynamicObject.getString("name"));
            model.setOperation(dynamicObject.getString("operation"));
            model.setCloudName(dynamicObject.getString("appid.bizcloud.name"));
            model.setBusinessObject(dynamicObject.getString("bizobject.name"));
            model.setBusinessObjectFormID(dynamicObject.getString("bizobject.number"));
            model.setAppName(dynamicObject.getString("appid.name"));
            ApiStatus status = ApiStatus.fromCode(dynamicObject.getString("status"));
            if (status != null) {
                model.setInterfaceState(status.getName());
            }
            model.setCustomsort(dynamicObject.getString("customsort.name"));
            String url = dynamicObject.getString("urlformat");
            // The stored URL format is prefixed with /kapi, so a format of /v2/demo becomes
            // /kapi/v2/demo.
            model.setUrl("/kapi" + url);
            model.setRequestExample(OpenApiParamsExampleUtil.getRequestExample(dynamicObject));
            model.setAppId(dynamicObject.getString("appid.id"));
            model.setAppSimpleNumber(dynamicObject.getString("appid.number"));
            model.setCloudId(dynamicObject.getString("appid.bizcloud.id"));
            model.setCloudNumber(dynamicObject.getString("appid.bizcloud.number"));
            model.setApiUpdateTime(dynamicObject.getString("modifytime"));
            model.setCreatetime(dynamicObject.getDate("createtime"));
            // A failure reading isgalaxy is logged at info level and leaves the flag unset, while
            // the row is still added to the page.
            try{
                model.setIsgalaxy(dynamicObject.getBoolean("isgalaxy"));
            }catch (Exception exception) {
                logger.info(exception.getMessage(), exception);
            }
            DynamicObjectCollection headerentryentity = dynamicObject.getDynamicObjectCollection("headerentryentity");
            // Header entry rows keep their stored order, and each becomes one name and value pair.
            List<HeaderModel> headers = headerentryentity.stream().map(obj -> {
                HeaderModel header = new HeaderModel();
                header.setHeaderName(obj.getString("headername"));
                header.setHeaderValue(obj.getString("headervalue"));
                return header;
            }).collect(Collectors.toList());
            model.setHeaders(headers);
            rows.add(model);
        }
        result.setRows(rows);

        // The total uses the same filter without paging and counts distinct ids, so it reflects
        // every matching API rather than the page size; try-with-resources closes the data set
        // after counting.
        try(DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName()
                , "openapi_apilist"
                , "id"
                , new QFilter[]{qFilter}
                , null)){
            result.setTotal(dataSet.count("id", true));
        }
        return CustomApiResult.success(result);
    }
}

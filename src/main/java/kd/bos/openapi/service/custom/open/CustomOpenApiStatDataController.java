/*
 * Serves three POST endpoints under /openapi/apiStatdata that read rows of the openapi_statdata
 * entity and turn them into call statistics: count, success count, fail count and average cost.
 * Each endpoint builds a QFilter and hands it to a private builder that runs the query and maps
 * rows to models. The time-range endpoint emits one model per matching row with type 7. The
 * third-party and API endpoints select type 2 rows and sum them per group before averaging. No
 * state is shared between calls, and each request issues its own query.
 */
package kd.bos.openapi.service.custom.open;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.custom.open.model.StatDataApiModel;
import kd.bos.openapi.service.custom.open.model.StatDataDayModel;
import kd.bos.openapi.service.custom.open.model.StatDataThirdModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

@ApiController(value = "dev", desc = "开放平台API")
@ApiMapping(value = "/openapi/apiStatdata")
public class CustomOpenApiStatDataController implements Serializable {

    /**
     * Returns per-row statistics for rows whose type is 7 and whose time lies in the given range;
     * an empty list comes back when nothing matches.
     */
    @ApiPostMapping(value = "queryByTime", desc = "按时间查询API统计信息")
    public CustomApiResult<List<StatDataDayModel>> queryByTime(@ApiParam(value = "开始时间", required = true) Date starTime
            , @ApiParam(value = "结束时间", required = true) Date endTime){

        // Both bounds are inclusive and are compared with the date column as dates.
        QFilter qFilter = QFilter.of("time >= ?", starTime);
        qFilter.and(QFilter.of("time <= ?", endTime));
        qFilter.and(QFilter.of("type = ?", 7));
        return CustomApiResult.success(buildStatDataDayModel(qFilter));
    }

    /**
     * Aggregates type 2 rows for the given third-party application ids, yielding one model per
     * distinct API and third-party pair among them.
     */
    @ApiPostMapping(value = "queryByTrdapp", desc = "按第三方应用查询API统计信息")
    public CustomApiResult<List<StatDataThirdModel>> queryByTrdapp(@ApiParam(value = "第三方应用ID", required = true) List<Long> thirdIds){

        QFilter qFilter = new QFilter("thirdid","in",thirdIds.toArray());
        qFilter.and(QFilter.of("type = ?", 2));
        return CustomApiResult.success(buildStatDataThirdModel(qFilter));
    }

    /**
     * Aggregates type 2 rows for the given API ids into one model per API, summing over every
     * third-party application that called it.
     */
    @ApiPostMapping(value = "queryByApi", desc = "按APIID查询API统计信息")
    public CustomApiResult<List<StatDataApiModel>> queryByApi(@ApiParam(value = "API ID", required = true) List<Long> apiIds){

        QFilter qFilter = new QFilter("apiid","in",apiIds.toArray());
        qFilter.and(QFilter.of("type = ?", 2));
        return CustomApiResult.success(buildStatDataApiModel(qFilter));
    }

    private List<StatDataDayModel> buildStatDataDayModel(QFilter qFilter){

        List<StatDataDayModel> statDataModels = new ArrayList<>();
        DynamicObjectCollection ds = QueryServiceHelper.query("openapi_statdata"
                , "time,apiid,thirdid,cnt,successcnt,cost,type"
                , qFilter.toArray());
        if(ds.size() > 0){
            // Rows are mapped one to one in query order with no aggregation, so each stored row
            // becomes exactly one model.
            ds.forEach(it ->{
                StatDataDayModel statDataModel = new StatDataDayModel();
                statDataModel.setCnt(it.getInt("cnt"));
                // The stored cost becomes an average per call by integer division, so cost 1000
                // over cnt 3 gives 333; the fail count below is cnt minus successcnt, e.g. 10 - 7
                // = 3.
                statDataModel.setCost(it.getInt("cost")/ it.getInt("cnt"));
                statDataModel.setTime(it.getDate("time"));
                statDataModel.setSuccessCnt(it.getInt("successcnt"));
                statDataModel.setFailCnt(it.getInt("cnt") - it.getInt("successcnt"));
                statDataModels.add(statDataModel);
            });
        }

        return statDataModels;
    }

    private List<StatDataThirdModel> buildStatDataThirdModel(QFilter qFilter){

        List<StatDataThirdModel> statDataModels = new ArrayList<>();
        DynamicObjectCollection ds = QueryServiceHelper.query("openapi_statdata"
                , "thirdid,apiid,time,apiid.number,apiid.name,apiid.appid.name,thirdid.number,thirdid.name,cnt,successcnt,cost,type"
                , qFilter.toArray());
        if(ds.size() > 0) {
            // Rows are grouped first by API id and then by third-party id, so rows sharing both
            // ids merge into a single model; output order follows the hash map iteration rather
            // than query order.
            Map<Long, List<DynamicObject>> groupByApiIdMap = ds.stream().collect(Collectors.groupingBy(it -> it.getLong("apiid")));
            groupByApiIdMap.forEach((apiId, dyList) ->{
                Map<Long, List<DynamicObject>> groupByThirdIdAndApiid = dyList.stream().collect(Collectors.groupingBy(it -> it.getLong("thirdid")));
                groupByThirdIdAndApiid.forEach((thirdId, apiList) -> {
                    StatDataThirdModel statDataModel = new StatDataThirdModel();
                    // Counts and costs are summed across the group before averaging, e.g. two rows
                    // with cnt 4 and 6 and cost 200 and 400 give cnt 10 and average cost 600 / 10
                    // = 60.
                    Integer cnt = apiList.stream().map(data -> data.getInt("cnt")).reduce(0, (x, y) -> x = x + y);
                    Integer successcnt = apiList.stream().map(data -> data.getInt("successcnt")).reduce(0, (x, y) -> x = x + y);
                    Integer costSum = apiList.stream().map(data -> data.getInt("cost")).reduce(0, (x, y) -> x = x + y);
                    statDataModel.setCnt(cnt);
                    statDataModel.setCost(costSum/ cnt);
                    statDataModel.setSuccessCnt(successcnt);
                    statDataModel.setFailCnt(cnt - successcnt);
                    // Names and numbers are taken from the first row of the group, since every row
                    // in it references the same API and third-party application.
                    DynamicObject firstRow = apiList.get(0);
                    statDataModel.setApiName(firstRow.getString("apiid.name"));
                    statDataModel.setApiNumber(firstRow.getString("apiid.number"));
                    statDataModel.setAppName(firstRow.getString("apiid.appid.name"));
                    statDataModel.setThirdName(firstRow.getString("thirdid.name"));
                    statDataModel.setThirdNumber(firstRow.getString("thirdid.number"));
                    statDataModels.add(statDataModel);
                });
            });
        }

        return statDataModels;
    }

    private List<StatDataApiModel> buildStatDataApiModel(QFilter qFilter){

        List<StatDataApiModel> statDataModels = new ArrayList<>();
        DynamicObjectCollection ds = QueryServiceHelper.query("openapi_statdata"
                , "apiid,apiid.number,apiid.name,apiid.appid.name,thirdid.number,thirdid.name,cnt,successcnt,cost,type"
                , qFilter.toArray());
        if(ds.size() > 0) {
            // Only the API id is grouped on here, so statistics from different third-party
            // applications are merged into one model and no third-party fields are set on it.
            Map<Long, List<DynamicObject>> groupByApiIdMap = ds.stream().collect(Collectors.groupingBy(it -> it.getLong("apiid")));
            groupByApiIdMap.forEach((apiId, apiList) -> {
                        StatDataApiModel statDataModel = new StatDataApiModel();
                        Integer cnt = apiList.stream().map(data -> data.getInt("cnt")).reduce(0, (x, y) -> x = x + y);
                        Integer successcnt = apiList.stream().map(data -> data.getInt("successcnt")).reduce(0, (x, y) -> x = x + y);
                        Integer costSum = apiList.stream().map(data -> data.getInt("cost")).reduce(0, (x, y) -> x = x + y);
                        statDataModel.setCnt(cnt);
                        statDataModel.setCost(costSum/ cnt);
                        statDataModel.setSuccessCnt(successcnt);
                        statDataModel.setFailCnt(cnt - successcnt);
                        // Descriptive API fields come from the first row, as all rows in the group
                        // share the same API id.
                        DynamicObject firstRow = apiList.get(0);
                        statDataModel.setApiName(firstRow.getString("apiid.name"));
                        statDataModel.setApiNumber(firstRow.getString("apiid.number"));
                        statDataModel.setAppName(firstRow.getString("apiid.appid.name"));
                        statDataModels.add(statDataModel);
                    }
            );
        }

        return statDataModels;
    }
}

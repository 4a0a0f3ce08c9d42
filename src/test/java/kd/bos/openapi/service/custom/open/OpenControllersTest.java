/*
 * Calls OpenApiInfoController and CustomOpenApiStatDataController through the shared call helper.
 * Both tests read rows loaded once from custom_open_seed.sql. The first test pages through the API
 * list two at a time, merges the pages, and checks one entry's name, URL, method, state, app,
 * cloud, headers and request example. The second checks the per-day, per-third-app and per-API
 * statistics, whose counts and costs are aggregated from the seeded statistic rows.
 */
package kd.bos.openapi.service.custom.open;

import static kd.bos.openapi.service.custom.CustomApiServiceImplTest.call;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.openapi.service.custom.open.model.HeaderModel;
import kd.bos.openapi.service.custom.open.model.OpenApiInfoModel;
import kd.bos.openapi.service.custom.open.model.RowsModel;
import kd.bos.openapi.service.custom.open.model.StatDataApiModel;
import kd.bos.openapi.service.custom.open.model.StatDataDayModel;
import kd.bos.openapi.service.custom.open.model.StatDataThirdModel;

class OpenControllersTest {

    private static final String INFO = OpenApiInfoController.class.getName();
    private static final String STAT = CustomOpenApiStatDataController.class.getName();

    @BeforeAll
    static void seed() {
        // Each entity's metadata is loaded before the seed script writes its tables.
        for (String entity : new String[]{"bos_devportal_bizcloud", "bos_devportal_bizapp", "openapi_apilist", "third_app", "openapi_statdata"}) {
            EntityMetadataCache.getDataEntityType(entity);
        }
        // @BeforeAll runs this once for the class, so both tests share the same seeded rows and
        // neither may change them.
        DB.executeScriptResource("custom_open_seed.sql");
    }

    @Test
    void apiListGivesAPageWithAppCloudHeadersExampleAndTotal() {
        List<RowsModel> rows = new ArrayList<>();
        // Pages are numbered from 1. With pageSize 2 and three matching APIs, page 1 holds two
        // rows and page 2 holds one, and each page reports the full total of 3.
        for (int pageNo = 1; pageNo <= 2; pageNo++) {
            // isvid and apiservicetype are list filters that narrow the result to ctest APIs of
            // type 0 or 2.
            OpenApiInfoModel page = (OpenApiInfoModel) call(INFO, "getOpenApiInfo", "POST", "pageSize", 2, "pageNo", pageNo,
                    "isvid", Arrays.asList("ctest"), "apiservicetype", Arrays.asList("0", "2")).getData();
            assertEquals(3, page.getTotal());
            assertEquals(pageNo == 1 ? 2 : 1, page.getRows().size());
            rows.addAll(page.getRows());
        }
        // toMap throws on a duplicate id, so this also shows that the two pages do not overlap.
        Map<Long, RowsModel> byId = rows.stream().collect(Collectors.toMap(RowsModel::getId, Function.identity()));
        // Sorting the keys makes the check independent of the order of rows within the pages.
        assertEquals(Arrays.asList(9120001L, 9120002L, 9120003L), byId.keySet().stream().sorted().collect(Collectors.toList()));
        RowsModel a = byId.get(9120001L);
        assertEquals("List A", a.getName());
        assertEquals("/kapi/v2/ctest/a", a.getUrl());
        assertEquals("POST", a.getInterfaceType());
        // The state is display text: published for this API and disabled for 9120002.
        assertEquals("已发布", a.getInterfaceState());
        assertEquals("App C", a.getAppName());
        assertEquals("appc", a.getAppSimpleNumber());
        assertEquals("Cloud C", a.getCloudName());
        assertEquals("cloudc", a.getCloudNumber());
        assertEquals(Arrays.asList("Content-Type", "accesstoken"), a.getHeaders().stream().map(HeaderModel::getHeaderName).collect(Collectors.toList()));
        // The request example is compared as parsed JSON, so key order and whitespace do not
        // matter.
        assertEquals(JSON.parseObject("{\"number\":\"A001\",\"entry\":[{\"qty\":5}]}"), JSON.parseObject(a.getRequestExample()));
        assertEquals("已停用", byId.get(9120002L).getInterfaceState());
    }

    @Test
    @SuppressWarnings("unchecked")
    void statisticsSumAndAverage() {
        // The result is copied into a new list before sorting, so the returned list is left as it
        // was.
        List<StatDataDayModel> days = new ArrayList<>((List<StatDataDayModel>) call(STAT, "queryByTime", "POST",
                "starTime", "2024-01-02 00:00:00", "endTime", "2024-01-03 00:00:00").getData());
        days.sort(Comparator.comparing(StatDataDayModel::getTime));
        // The range spans two days; with the earlier day first, the calls are 4 and 5, the costs
        // 62 and 20, and the failures 1 and 0.
        assertEquals(Arrays.asList(4, 5), days.stream().map(StatDataDayModel::getCnt).collect(Collectors.toList()));
        assertEquals(Arrays.asList(62, 20), days.stream().map(StatDataDayModel::getCost).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 0), days.stream().map(StatDataDayModel::getFailCnt).collect(Collectors.toList()));

        // For third app 9130201 the rows are keyed by API number; toMap would throw if an API
        // appeared twice.
        Map<String, StatDataThirdModel> byApi = ((List<StatDataThirdModel>) call(STAT, "queryByTrdapp", "POST",
                "thirdIds", Arrays.asList(9130201L)).getData()).stream()
                .collect(Collectors.toMap(StatDataThirdModel::getApiNumber, Function.identity()));
        StatDataThirdModel a = byApi.get("api_a");
        // api_a has 5 calls, 4 successes, 1 failure and a cost of 30, with the third app's name
        // and number and its app name; api_b is the only other API.
        assertEquals(Arrays.asList(5, 4, 1, 30), Arrays.asList(a.getCnt(), a.getSuccessCnt(), a.getFailCnt(), a.getCost()));
        assertEquals(Arrays.asList("Third 1", "t1", "App X"), Arrays.asList(a.getThirdName(), a.getThirdNumber(), a.getAppName()));
        assertEquals(2, byApi.get("api_b").getCost());
        assertEquals(2, byApi.size());

        // One API id yields one row: 6 calls, 4 successes, 2 failures and a cost of 26, named
        // together with its app.
        List<StatDataApiModel> apis = (List<StatDataApiModel>) call(STAT, "queryByApi", "POST", "apiIds", Arrays.asList(9130001L)).getData();
        assertEquals(1, apis.size());
        StatDataApiModel api = apis.get(0);
        assertEquals(Arrays.asList(6, 4, 2, 26), Arrays.asList(api.getCnt(), api.getSuccessCnt(), api.getFailCnt(), api.getCost()));
        assertEquals(Arrays.asList("API A", "App X"), Arrays.asList(api.getApiName(), api.getAppName()));
    }
}

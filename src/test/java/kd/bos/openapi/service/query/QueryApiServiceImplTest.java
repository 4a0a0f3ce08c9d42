/*
 * Runs the query service end to end against seeded bills and stored query APIs. seed loads entity
 * metadata and a SQL data script. query builds a request for one API url with a map of variables,
 * runs the service and returns the data part of the response. billNos reduces that result to its
 * bill numbers so tests can compare them. The tests cover variable filters with paging and
 * masking, the star value that drops a condition, coded errors for bad values, and permission
 * checks. seed and query are public and static, and the status-change tests call seed too.
 */
package kd.bos.openapi.service.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.openapi.api.params.ApiQueyParam;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;

public class QueryApiServiceImplTest {

    /** Sample bills and stored query APIs; also used by the cache and cached-query tests. */
    public static void seed() {
        // Sets the current user before seeding. The permission test later grants rights to this
        // same id, 910901.
        RequestContext.get().setUserId("910901");
        // Reads the metadata of each entity that the data script and the queries rely on, before
        // the script runs.
        for (String entity : new String[]{"bos_org", "bos_entityobject", "test_q_bill", "open_apiservice_new"}) {
            EntityMetadataCache.getDataEntityType(entity);
        }
        DB.executeScriptResource("test_q_data.sql");
    }

    @BeforeAll
    static void setUp() {
        seed();
    }

    /**
     * The LinkedHashSet keeps the selected fields in the order given. Dotted names such as
     * org.number select fields of a referenced object, and entryentity.material selects a field of
     * the entry rows.
     */
    public static ApiQueryResult query(String url, Map<String, Object> data, int pageNo, int pageSize, boolean desensitize,
                                       String... fields) {
        ApiQueyParam param = new ApiQueyParam();
        param.setFormId("test_q_bill");
        // The variables sit one level down, under a "data" key inside the request data, so the
        // service sees {data: {status: C, minqty: 5}}.
        param.getRequest().setData(Collections.singletonMap("data", data));
        param.getRequest().getServiceApiData().setUrl(url);
        param.getRequest().getServiceApiData().setBizObject("test_q_bill");
        param.getRequest().getServiceApiData().setDesensitize(desensitize);
        param.setSelectSet(new LinkedHashSet<>(Arrays.asList(fields)));
        param.setPageNo(pageNo);
        param.setPageSize(pageSize);
        return new QueryApiServiceImpl().execute(param).getData();
    }

    public static List<Object> billNos(ApiQueryResult result) {
        return result.getRows().stream().map(r -> r.get("billno")).collect(Collectors.toList());
    }

    /**
     * Builds a map from alternating key and value arguments. It expects an even count, with a
     * String key at each even position.
     */
    private static Map<String, Object> data(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    void queryWithVariableFilterPagingAndMasking() {
        // Adds a privacy rule for the phone field of test_q_bill. The desensitized first page then
        // returns that field masked.
        DB.execute(DBRoute.base, "INSERT INTO t_privacy_rule VALUES ('test_q_bill', 'phone')");
        // Status C with a minimum quantity of 5 matches three bills, so the total count is 3. A
        // page size of 2 puts QB-001 and QB-003 on page 1 and leaves QB-005 alone on page 2, which
        // is then the last page.
        ApiQueryResult page1 = query("/q/bills", data("status", "C", "minqty", 5), 1, 2, true,
                "billno", "qty", "phone", "org.number", "entryentity.material");
        assertEquals(Arrays.asList("QB-001", "QB-003"), billNos(page1));
        assertEquals(3, page1.getTotalCount());
        assertFalse(page1.isLastPage());
        Map<String, Object> first = page1.getRows().get(0);
        assertEquals("1*********1", first.get("phone"));
        // Dotted fields come back nested: org.number as a map under org, and entry fields as a
        // list of rows under entryentity, two rows for QB-001.
        assertEquals("QORG1", ((Map<?, ?>) first.get("org")).get("number"));
        assertEquals(2, ((List<?>) first.get("entryentity")).size());
        ApiQueryResult page2 = query("/q/bills", data("status", "C", "minqty", 5), 2, 2, false, "billno");
        assertEquals(Collections.singletonList("QB-005"), billNos(page2));
        assertTrue(page2.isLastPage());
    }

    @Test
    void starSkipsConditionKeepingBracketsBalanced() {
        // The star for "no" removes the bill-number condition, so only status A and a minimum
        // quantity of 1 still filter, which leaves QB-004.
        ApiQueryResult one = query("/q/bills", data("no", "*", "status", "A", "minqty", 1), 1, 10, false, "billno");
        assertEquals(Collections.singletonList("QB-004"), billNos(one));
        assertFalse(one.getFilter().contains("billno"));
        // With status starred, only the quantity bound of 8 remains, which matches three bills.
        // The filter text then no longer mentions billstatus.
        ApiQueryResult both = query("/q/bills", data("status", "*", "minqty", 8), 1, 10, false, "billno");
        assertEquals(Arrays.asList("QB-001", "QB-004", "QB-005"), billNos(both));
        assertFalse(both.getFilter().contains("billstatus"));
    }

    @Test
    void badValuesGiveCodedErrors() {
        // The /q/badvar API refers to a variable named nosuch that the request does not supply.
        // The call is refused as a bad request, and the message names the variable.
        OpenApiException missing = assertThrows(OpenApiException.class, () -> query("/q/badvar", data(), 1, 10, false, "billno"));
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST, missing.getErrorCode());
        assertTrue(missing.getMessage().contains("nosuch"));
        // An empty string for a required variable is refused as a bad request, and the message
        // names the variable.
        OpenApiException empty = assertThrows(OpenApiException.class,
                () -> query("/q/bills", data("status", "", "minqty", 5), 1, 10, false, "billno"));
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST, empty.getErrorCode());
        assertTrue(empty.getMessage().contains("status"));
        // A list passed for status is rejected with Data_Invalid rather than a bad request, and
        // the message names the billstatus field.
        OpenApiException array = assertThrows(OpenApiException.class,
                () -> query("/q/bills", data("status", Arrays.asList("A", "C"), "minqty", 5), 1, 10, false, "billno"));
        assertEquals(ApiErrorCode.Data_Invalid, array.getErrorCode());
        assertTrue(array.getMessage().contains("billstatus"));
    }

    @Test
    void permissionDecidesAccessAndOrgs() {
        // Without a grant row, the /q/auth API refuses the call with Data_NoAuth.
        OpenApiException noAuth = assertThrows(OpenApiException.class, () -> query("/q/auth", data(), 1, 10, false, "billno"));
        assertEquals(ApiErrorCode.Data_NoAuth, noAuth.getErrorCode());
        // Inserts a grant row that links the seeded user to test_q_bill. After it, the same query
        // succeeds and returns three bills.
        DB.execute(DBRoute.base, "INSERT INTO t_perm_grant VALUES (910901, 'test_q_bill', 910011)");
        assertEquals(Arrays.asList("QB-001", "QB-002", "QB-003"), billNos(query("/q/auth", data(), 1, 10, false, "billno")));
    }
}

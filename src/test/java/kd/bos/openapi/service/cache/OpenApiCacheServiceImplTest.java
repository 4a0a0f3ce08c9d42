/*
 * Checks that evicting a cached API model makes the next query use a changed filter. query calls
 * the /q/evict query API and returns the bill numbers. setMinQty edits the constant of one stored
 * filter entry. Such a change only shows after one of the two eviction calls.
 */
package kd.bos.openapi.service.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.openapi.base.util.ApiUriModelCacheUtil;
import kd.bos.openapi.service.query.QueryApiServiceImplTest;

class OpenApiCacheServiceImplTest {

    private static List<Object> query() {
        return QueryApiServiceImplTest.billNos(QueryApiServiceImplTest.query("/q/evict", Collections.emptyMap(), 1, 10, false, "billno"));
    }

    private static void setMinQty(String qty) {
        DB.execute(DBRoute.base, "UPDATE t_open_apiservice_filter SET fconstantvalue = ? WHERE fentryid = 910126", new Object[]{qty});
    }

    @Test
    void evictionIsSeenByTheNextQuery() {
        QueryApiServiceImplTest.seed();
        OpenApiCacheServiceImpl service = new OpenApiCacheServiceImpl();
        // Evicting first keeps a model cached by an earlier test from hiding the seeded filter.
        service.removeApiModelCacheByUrl("/q/evict");
        assertEquals(Arrays.asList("QB-001", "QB-003", "QB-004", "QB-005"), query());
        // Without an eviction, raising the constant to 9 changes nothing: the cached model still
        // returns four bills.
        setMinQty("9");
        assertEquals(4, query().size());
        service.removeApiModelCacheByUrl("/q/evict");
        // After eviction the new constant applies, and two bills remain.
        assertEquals(Arrays.asList("QB-001", "QB-004"), query());
        setMinQty("15");
        // Evicting through the generic key call with the URI-model cache type works the same way:
        // constant 15 leaves only QB-004.
        service.removeCacheByKey(ApiUriModelCacheUtil.CACHE_TYPE, "/q/evict");
        assertEquals(Collections.singletonList("QB-004"), query());
    }
}

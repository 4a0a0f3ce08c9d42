/*
 * Exercises the cached query path on test_q_bill. beginQuery runs a filtered, sorted query and
 * keeps the rows behind a cache id. Later calls read those rows back by row range, as string
 * arrays or as JSON maps, read their metadata, and finally release the cache. Rows come from the
 * shared seed of QueryApiServiceImplTest. The tests also cover the detail query, which nests
 * reference and entry data, and how empty multi-select and header flex values come back with
 * api.FlexAssgrp set.
 */
package kd.bos.mservice.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.openapi.service.query.QueryApiServiceImplTest;
import kd.bos.orm.query.QFilter;

class CachedQueryTest {

    @Test
    void cachedQueryReadBackByRange() {
        QueryApiServiceImplTest.seed();
        // Adds a field-control row for phone on test_q_bill: the raw string read below shows phone
        // as ***, while the JSON read shows the stored number.
        DB.execute(DBRoute.base, "INSERT INTO t_perm_fieldctrl VALUES (910901, 'test_q_bill', 910011, 'phone')");
        // Status C with id from 910000 selects four seeded bills, and billno asc fixes their order
        // for the range reads.
        QFilter[] filters = {new QFilter("billstatus", "=", "C").and(new QFilter("id", ">=", 910000L))};
        kd.bos.query.QueryResult result = CachedQuery.beginQuery("test_q_bill", "billno,org,phone", filters, "billno asc", 0);
        assertEquals(4, result.getRows());
        // Reading from the zero-based row 1 gives QB-002 and QB-003 first; org comes back as its
        // id string.
        String[][] raw = CachedQuery.getRawData("test_q_bill", result.getCacheId(), 1, 3);
        assertArrayEquals(new String[]{"QB-002", "910011", "***"}, raw[0]);
        assertArrayEquals(new String[]{"QB-003", "910011", "***"}, raw[1]);
        // A read that runs past the end is cut short: starting at row 3, only the fourth bill
        // remains.
        List<LinkedHashMap<String, Object>> json = CachedQuery.getRawDataJson("test_q_bill", result.getCacheId(), 3, 10);
        assertEquals(1, json.size());
        assertEquals("QB-005", json.get(0).get("billno"));
        assertEquals("13800005555", json.get(0).get("phone"));
        // The metadata holds one field for each selected property, three here.
        assertEquals(3, CachedQuery.getAlgoMetadata(result.getCacheId()).getRowMeta().getFieldCount());
        // After release the cache id is gone, and any read on it throws KDException.
        CachedQuery.release(result.getCacheId());
        assertThrows(KDException.class, () -> CachedQuery.getRawData("test_q_bill", result.getCacheId(), 0, 1));

        // In the detail query, the org reference becomes a DetailQueryResult, and entryentity
        // becomes a list of row maps: MAT-A then MAT-B for the first bill.
        List<Object> detail = CachedQuery.beginDetailQuery("test_q_bill", "billno,org,entryentity.material", filters, "billno asc");
        Map<?, ?> first = (Map<?, ?>) detail.get(0);
        assertEquals("QORG1", ((DetailQueryResult) first.get("org")).getNumber());
        assertEquals(Arrays.asList("MAT-A", "MAT-B"),
                Arrays.asList(((List<Map<?, ?>>) first.get("entryentity")).stream().map(m -> m.get("material")).toArray()));
    }

    @Test
    void emptyMultiSelectAndHeaderFlexValuesAreReturnedAsStored() {
        QueryApiServiceImplTest.seed();
        // The flex handling checked below depends on this system property; the finally block
        // clears it so other tests see it unset.
        System.setProperty("api.FlexAssgrp", "1");
        try {
            // With two seeded ids sorted by billno, QB-005 comes last.
            QFilter[] filters = {new QFilter("id", "in", new Object[] {910201L, 910205L})};
            String cacheId = CachedQuery.beginQuery("test_q_bill", "id,billno,tags,flex", filters, "billno asc", 0).getCacheId();
            List<LinkedHashMap<String, Object>> json = CachedQuery.getRawDataJson("test_q_bill", cacheId, 0, 10);
            LinkedHashMap<String, Object> last = json.get(json.size() - 1);
            assertEquals("QB-005", last.get("billno"));
            // An empty multi-select stays null, while a filled one gets a tags_data list (two
            // entries on the first row); the header flex keeps its stored value and has no
            // flex_data key.
            assertNull(last.get("tags"));
            assertEquals("7", last.get("flex"));
            assertFalse(last.containsKey("flex_data"));
            assertEquals(2, ((List<?>) json.get(0).get("tags_data")).size());
        } finally {
            System.clearProperty("api.FlexAssgrp");
        }
    }
}

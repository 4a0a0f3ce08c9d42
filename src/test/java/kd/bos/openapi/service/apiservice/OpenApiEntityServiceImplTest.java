/*
 * Reads the option flags of a stored API service row through getUserConfig, looked up by URL. The
 * test writes two rows straight into t_open_apiservice. The row with service type 2 gives its four
 * flags as booleans. The row with type 0 gives an empty map although its flags are set.
 */
package kd.bos.openapi.service.apiservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;

class OpenApiEntityServiceImplTest {

    @Test
    void userConfigOfStoredJavaApi() {
        // The open_apiservice_new metadata is loaded before its table is written.
        EntityMetadataCache.getDataEntityType("open_apiservice_new");
        // Deleting both ids first lets the test rerun without duplicate-key inserts.
        DB.execute(DBRoute.base, "DELETE FROM t_open_apiservice WHERE fid IN (911101, 911102)");
        DB.execute(DBRoute.base, "INSERT INTO t_open_apiservice (fid, furlformat, fapiservicetype, fisonlythirdappauth, fallowguest,"
                + " fcheck_repeat_req, forg_author_filter) VALUES (911101, '/cfg/java', '2', '1', '0', '1', '1'),"
                + " (911102, '/cfg/zero', '0', '1', '1', '1', '1')");
        Map<String, Object> config = new OpenApiEntityServiceImpl().getUserConfig("/cfg/java");
        // Exactly four keys come back, with the stored '1' and '0' flags turned into Boolean TRUE
        // and FALSE.
        assertEquals(4, config.size());
        assertEquals(Boolean.TRUE, config.get("isonlythirdappauth"));
        assertEquals(Boolean.FALSE, config.get("allowguest"));
        assertEquals(Boolean.TRUE, config.get("check_repeat_req"));
        assertEquals(Boolean.TRUE, config.get("org_author_filter"));
        // The type-0 row has every flag set yet yields nothing, so the result depends on the
        // service type and not only on the flag columns.
        assertTrue(new OpenApiEntityServiceImpl().getUserConfig("/cfg/zero").isEmpty());
    }
}

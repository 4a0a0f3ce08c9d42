/*
 * Drives the web-API Save operation on the test_save_bill form from start to finish. The save
 * helper parses a request JSON into Save, executes it, checks the success flag and returns the
 * per-bill result rows. The first test creates bills and then overrides one by matching on billno,
 * checking that the stored id is kept and the amount is updated. It then shows that an override
 * with no matching bill fails with the bill number in its message. The second test checks that a
 * value that cannot convert fails only its own bill.
 */
package kd.bos.entity.operate.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class SaveTest {

    /** Builds Save from its request JSON, as the Host's --this does, and runs it. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> save(String requestData, boolean success) {
        // fastjson accepts the single-quoted keys, and requestData is spliced in raw, so it
        // arrives as a JSON object rather than as a string.
        Save save = JSON.parseObject("{'formId':'test_save_bill','requestData':" + requestData + "}", Save.class);
        ApiResult r = save.execute();
        // The whole result is serialized as the assertion message, so a failing run shows every
        // row's message.
        assertEquals(success, r.isSuccess(), JSON.toJSONString(r));
        // The cast is unchecked; callers read row 0 as the first bill sent.
        return (List<Map<String, Object>>) r.getData();
    }

    @Test
    void overridesByKeyFields() {
        // importtype new creates both bills, WS-2 without an amount; row 0's id is kept to prove
        // the later override updates rather than inserts.
        List<Map<String, Object>> rows = save("{'datas':[{'billno':'WS-1','amount':1},{'billno':'WS-2'}],'option':{'importtype':'new'}}", true);
        Object id = rows.get(0).get("id");
        assertEquals("WS-1", rows.get(0).get("number"));

        // With KeyFields billno, the existing WS-1 is found and updated in place: the same id
        // comes back, and the stored amount goes from 1 to 7.
        rows = save("{'datas':[{'billno':'WS-1','amount':7}],'option':{'importtype':'override','KeyFields':'billno'}}", true);
        assertEquals(id, rows.get(0).get("id"));
        BigDecimal amount = BusinessDataServiceHelper.loadSingle(id, "test_save_bill").getBigDecimal("amount");
        // compareTo is used because BigDecimal equals also compares scale, and the stored amount
        // may carry decimals.
        assertEquals(0, new BigDecimal(7).compareTo(amount));

        // No bill WS-9 exists, so the override has nothing to match; the call reports failure, and
        // the row's message names the missing number.
        rows = save("{'datas':[{'billno':'WS-9','amount':7}],'option':{'importtype':'override','KeyFields':'billno'}}", false);
        assertTrue(String.valueOf(rows.get(0).get("message")).contains("WS-9"), JSON.toJSONString(rows));
    }

    @Test
    void reportsConversionErrorsPerBill() {
        // WE-1 converts cleanly, while WE-2's amount 'x' cannot become a BigDecimal.
        Save save = JSON.parseObject("{'formId':'test_save_bill','requestData':{'datas':[{'billno':'WE-1'},{'billno':'WE-2','amount':'x'}]}}", Save.class);
        ApiResult r = save.execute();
        assertEquals("amount：值“x”不能转换为BigDecimal", r.getMessage());
        List<?> rows = (List<?>) r.getData();
        // Success is kept per bill: WE-1 still succeeds, and WE-2's convertResult holds exactly
        // one entry.
        assertTrue((Boolean) ((Map<?, ?>) rows.get(0)).get("success"));
        assertFalse((Boolean) ((Map<?, ?>) rows.get(1)).get("success"));
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) rows.get(1)).get("convertResult")).size());
    }
}

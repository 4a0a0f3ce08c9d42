/*
 * Drives the save services through their JSON request form. run splices a form id, a key map and
 * extra request text into one JSON object, parses it straight into the given service class and
 * executes it. The key map names the fields used to find a stored record: "$" for the header, and
 * entry names for entry rows. Customer SSC1 is saved once before all tests so that bills can refer
 * to it by number. The tests cover insert then update by number, multi-language keys, appending
 * and deleting entry rows, refusals for audited bills and onlyNew mode, and per-row conversion
 * errors.
 */
package kd.bos.openapi.service.save.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.api.result.ApiSaveItemData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.save.service.upper.AbstractSaveService;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class SaveServicesTest {

    /** Builds the service from its request JSON, as the Host's --this does, and runs it. */
    private static ApiSaveResult run(Class<? extends AbstractSaveService<?>> service, String formId, String keyMap, String more) {
        // The top-level param object holds formId, keyMap and the extra text, for example
        // 'request':{'data':[...]}. fastjson accepts the single quotes used throughout.
        String json = "{'param':{'formId':'" + formId + "','keyMap':" + keyMap + "," + more + "}}";
        return JSON.parseObject(json, service).execute();
    }

    private static ApiSaveResult save(String more) {
        // Saves test_save_bill rows and finds stored bills by billno.
        return run(SaveService.class, "test_save_bill", "{'$':['billno']}", more);
    }

    private static DynamicObject stored(ApiSaveItemData item) {
        // Reloads the bill by the id the save returned, so that tests check what was actually
        // stored rather than what was sent.
        return BusinessDataServiceHelper.loadSingle(Long.valueOf(item.getId()), "test_save_bill");
    }

    /**
     * Renders the entry rows as seq:material, for example [1:M1, 2:M2], so one string comparison
     * checks both the order and the numbering.
     */
    private static List<String> materials(DynamicObject bill) {
        return bill.getDynamicObjectCollection("entryentity").stream()
                .map(r -> r.getInt("seq") + ":" + r.getString("material")).collect(Collectors.toList());
    }

    @BeforeAll
    static void customers() {
        // SSC1 must exist before the bill tests, which point to it only by its number.
        ApiSaveResult r = run(SaveService.class, "test_save_cust", "{'$':['number']}", "'request':{'data':[{'number':'SSC1','name':'Customer 1'}]}");
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
    }

    @Test
    void insertsTwoBillsThenUpdatesOneByNumber() {
        // Two new bill numbers give two inserts. Only SS-1 carries a customer and one entry row.
        ApiSaveResult r = save("'request':{'data':[{'billno':'SS-1','amount':5,'customer':{'number':'SSC1'},"
                + "'entryentity':[{'material':'M1','qty':2}]},{'billno':'SS-2','amount':6}]}");
        assertEquals(2, r.getSuccessCount(), JSON.toJSONString(r));
        ApiSaveItemData first = r.getResult().get(0);
        assertEquals("SS-1", first.getNumber());

        // Sending the same billno again updates instead of inserting: the id is unchanged and the
        // amount becomes 9. The customer and entry row were sent only the first time, yet they are
        // kept.
        r = save("'request':{'data':[{'billno':'SS-1','amount':9}]}");
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
        assertEquals(first.getId(), r.getResult().get(0).getId());
        DynamicObject bill = stored(first);
        // compareTo is used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("9").compareTo(bill.getBigDecimal("amount")));
        assertEquals("SSC1", bill.getDynamicObject("customer").getString("number"));
        assertEquals("[1:M1]", materials(bill).toString());
    }

    @Test
    void findsTheStoredRowByAMultiLanguageKey() {
        // Customers are found by the name field, which is sent as a map from language to text.
        String keyMap = "{'$':['name']}";
        ApiSaveResult r = run(SaveService.class, "test_save_cust", keyMap, "'request':{'data':[{'number':'SSM-1','name':{'zh_CN':'Multi'}}]}");
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
        String id = r.getResult().get(0).getId();
        // A different number with the same name finds the first customer. Its number is therefore
        // overwritten with SSM-1X instead of a new customer being created.
        r = run(SaveService.class, "test_save_cust", keyMap, "'request':{'data':[{'number':'SSM-1X','name':{'zh_CN':'Multi'}}]}");
        assertEquals(id, r.getResult().get(0).getId(), JSON.toJSONString(r));
        assertEquals("SSM-1X", BusinessDataServiceHelper.loadSingle(Long.valueOf(id), "test_save_cust").getString("number"));
    }

    @Test
    void appendsRowsAfterTheStoredOnes() {
        ApiSaveItemData bill = save("'request':{'data':[{'billno':'SA-1','entryentity':[{'material':'M1'},{'material':'M2'}]}]}").getResult().get(0);
        // Append mode keeps the stored rows M1 and M2 and adds M3 with the next seq, 3.
        ApiSaveResult r = run(AppendEntryRowService.class, "test_save_bill", "{'$':['billno']}",
                "'request':{'data':[{'billno':'SA-1','entryentity':[{'material':'M3','qty':1}]}]}");
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
        assertEquals("[1:M1, 2:M2, 3:M3]", materials(stored(bill)).toString());
    }

    @Test
    void deletesTheNamedEntryRow() {
        ApiSaveItemData bill = save("'request':{'data':[{'billno':'SD-1','entryentity':[{'material':'M1'},{'material':'M2'},{'material':'M3'}]}]}")
                .getResult().get(0);
        // The header is found by billno, and entry rows by material.
        String keys = "{'$':['billno'],'entryentity':['material']}";
        ApiSaveResult r = run(DeleteEntryRowService.class, "test_save_bill", keys,
                "'request':{'data':[{'billno':'SD-1','entryentity':[{'material':'M2'}]}]}");
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
        // After M2 is removed, the remaining rows are renumbered, so M3 moves from seq 3 to seq 2.
        assertEquals("[1:M1, 2:M3]", materials(stored(bill)).toString());

        // Naming an entry row that does not exist throws, and the message gives the missing key as
        // material:M9.
        OpenApiException e = assertThrows(OpenApiException.class, () -> run(DeleteEntryRowService.class, "test_save_bill", keys,
                "'request':{'data':[{'billno':'SD-1','entryentity':[{'material':'M9'}]}]}"));
        assertTrue(e.getMessage().contains("material:M9"), e.getMessage());
    }

    @Test
    void refusesAuditedBillsAndExistingRowsInOnlyNewMode() {
        // SR-1 is stored in status C. The next save of it is refused as a row error, and the
        // stored amount stays 1.
        ApiSaveItemData bill = save("'request':{'data':[{'billno':'SR-1','billstatus':'C','amount':1}]}").getResult().get(0);
        ApiSaveItemData refused = save("'request':{'data':[{'billno':'SR-1','amount':2}]}").getResult().get(0);
        assertFalse(refused.isBillStatus());
        // The checked refusal text is the row's only error.
        assertEquals("[已审核状态下的单据不允许修改]", refused.getErrors().toString());
        assertEquals(0, BigDecimal.ONE.compareTo(stored(bill).getBigDecimal("amount")));

        // In onlyNew mode the existing SR-1 fails, with the checked text in its error, while the
        // new SR-2 is saved. That gives one failure.
        ApiSaveResult r = save("'onlyNew':true,'request':{'data':[{'billno':'SR-1'},{'billno':'SR-2'}]}");
        assertEquals(1, r.getFailCount(), JSON.toJSONString(r));
        assertTrue(r.getResult().get(0).getErrors().get(0).contains("已存在"), JSON.toJSONString(r));
        assertTrue(r.getResult().get(1).isBillStatus());
    }

    @Test
    void reportsConversionErrorsPerRow() {
        // There are three rows: a non-numeric amount, an unknown customer number, and a plain row.
        // Each error names its bad value, and the third row still saves.
        ApiSaveResult r = save("'request':{'data':[{'billno':'SE-1','amount':'abc'},{'billno':'SE-2','customer':{'number':'NOPE'}},{'billno':'SE-3'}]}");
        List<ApiSaveItemData> rows = r.getResult();
        assertEquals(1, r.getSuccessCount(), JSON.toJSONString(r));
        assertTrue(rows.get(0).getErrors().get(0).contains("abc"), JSON.toJSONString(r));
        assertTrue(rows.get(1).getErrors().get(0).contains("NOPE"), JSON.toJSONString(r));
        assertTrue(rows.get(2).isBillStatus());
    }
}

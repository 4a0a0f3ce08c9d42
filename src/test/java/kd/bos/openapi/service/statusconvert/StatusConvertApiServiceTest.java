/*
 * Tests the status-change services (submit, audit, unaudit, unsubmit, a generic operation, disable
 * and enable) against API definitions saved in seed. Each definition binds a URL to a form and
 * filters it with field IN numbers, where numbers is an array body parameter. param fills a
 * service parameter with that URL, the form and a list of numbers, and each service then runs its
 * operation on the records the filter finds. ok asserts a fully successful response and returns
 * its result, and stored reads one field back to confirm the change. SC-1 and SC-2 serve only the
 * lifecycle test, and SC-3 stays in status A throughout.
 */
package kd.bos.openapi.service.statusconvert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.openapi.api.params.ApiAuditParam;
import kd.bos.openapi.api.params.ApiSubmitParam;
import kd.bos.openapi.api.params.ApiUnAuditParam;
import kd.bos.openapi.api.params.ApiUnSubmitParam;
import kd.bos.openapi.api.params.BaseFilterParam;
import kd.bos.openapi.api.plugin.ApiAuditPlugin;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.api.result.BaseFilterItemData;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.query.QueryApiServiceImplTest;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

class StatusConvertApiServiceTest {

    private static final String BILL_URL = "/test/sc/bill/op";
    private static final String BASE_URL = "/test/sc/base/op";

    /** The API definitions: each matches records whose number is in the request's "numbers". */
    @BeforeAll
    static void seed() {
        // The bills start in status A, except SC-4, which starts in B, the status that submit
        // produces. That makes SC-4 the one record the audit test can move on.
        api(BILL_URL, "test_sc_bill", "billno");
        api(BASE_URL, "test_sc_base", "number");
        bill("SC-1", "A");
        bill("SC-2", "A");
        bill("SC-3", "A");
        bill("SC-4", "B");
        // One basedata record, SCB-1, for the disable and enable test.
        DynamicObject base = BusinessDataServiceHelper.newDynamicObject("test_sc_base");
        base.set("number", "SCB-1");
        base.set("name", "base one");
        save(base);
    }

    /**
     * Registers an entity object for the form, then an API on the given url that points to it. The
     * filter row's filtervalue names the numbers body parameter, so a request with [SC-1, SC-2]
     * yields billno in ('SC-1','SC-2'), as the submit test checks.
     */
    private static void api(String url, String form, String field) {
        DynamicObject entityObj = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        entityObj.set("number", form);
        save(entityObj);
        DynamicObject api = BusinessDataServiceHelper.newDynamicObject("open_apiservice_new");
        api.set("urlformat", url);
        api.set("bizobject", entityObj);
        DynamicObject body = api.getDynamicObjectCollection("bodyentryentity").addNew();
        body.set("paramname", "numbers");
        body.set("paramtype", "array_string");
        DynamicObject filter = api.getDynamicObjectCollection("filterentryentity").addNew();
        filter.set("fieldname", field);
        filter.set("comparetype", CompareTypeEnum.IN.getId());
        filter.set("filtervalue", "numbers");
        save(api);
    }

    private static void bill(String no, String status) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_sc_bill");
        bill.set("billno", no);
        bill.set("billstatus", status);
        save(bill);
    }

    /**
     * Every seeded object must save successfully, so a broken setup fails here instead of in a
     * later assertion.
     */
    private static void save(DynamicObject obj) {
        assertTrue(OperationServiceHelper.executeOperate("save", obj.getDataEntityType().getName(),
            new DynamicObject[] {obj}, null).isSuccess());
    }

    /**
     * Generic over the parameter type, so each caller gets its own parameter class back, ready for
     * extra settings such as plugins or an operation number. The numbers go under data inside the
     * request data, matching the body parameter declared in api.
     */
    private static <P extends BaseFilterParam<?>> P param(P p, String url, String form, String... numbers) {
        Map<String, Object> data = new HashMap<>();
        data.put("numbers", Arrays.asList(numbers));
        Map<String, Object> req = new HashMap<>();
        req.put("data", data);
        p.getRequest().setData(req);
        p.getRequest().getServiceApiData().setUrl(url);
        p.getRequest().getServiceApiData().setBizObject(form);
        p.setFormId(form);
        return p;
    }

    /**
     * Reads one field of the first record whose number field equals the given value, so at least
     * one row must match.
     */
    private static String stored(String entity, String field, String numberField, String number) {
        return QueryServiceHelper.query(entity, field, new QFilter[] {new QFilter(numberField, "=", number)})
            .get(0).getString(field);
    }

    /**
     * Requires a true status, exactly count successes and no failures. The status message is used
     * as the assertion message if the status check fails.
     */
    private static BaseFilterResult ok(ApiServiceData<?> data, int count) {
        assertTrue(data.isStatus(), data.getMessage());
        BaseFilterResult r = (BaseFilterResult) data.getResponse().getData();
        assertEquals(count, r.getSuccessCount());
        assertEquals(0, r.getFailCount());
        return r;
    }

    @Test
    void billGoesThroughSubmitAuditUnauditAndUnsubmit() {
        // Submitting SC-1 and SC-2 reports the filter built from the numbers, returns the items in
        // that order, and moves the stored status of SC-2 to B.
        BaseFilterResult r = ok(new SubmitApiServiceImpl().execute(param(new ApiSubmitParam(), BILL_URL, "test_sc_bill", "SC-1", "SC-2")), 2);
        assertEquals("[billno in ('SC-1','SC-2')]", r.getFilter());
        assertEquals(Arrays.asList("SC-1", "SC-2"), Arrays.asList(r.getResult().get(0).getNumber(), r.getResult().get(1).getNumber()));
        assertTrue(r.getResult().get(0).isBillStatus());
        assertEquals("B", stored("test_sc_bill", "billstatus", "billno", "SC-2"));

        // Audit moves SC-1 to C, unaudit returns it to A, and unsubmit returns SC-2 to A.
        ok(new AuditApiServiceImpl().execute(param(new ApiAuditParam(), BILL_URL, "test_sc_bill", "SC-1")), 1);
        assertEquals("C", stored("test_sc_bill", "billstatus", "billno", "SC-1"));
        ok(new UnAuditApiServiceImpl().execute(param(new ApiUnAuditParam(), BILL_URL, "test_sc_bill", "SC-1")), 1);
        assertEquals("A", stored("test_sc_bill", "billstatus", "billno", "SC-1"));
        ok(new UnSubmitApiServiceImpl().execute(param(new ApiUnSubmitParam(), BILL_URL, "test_sc_bill", "SC-2")), 1);
        assertEquals("A", stored("test_sc_bill", "billstatus", "billno", "SC-2"));

        // The common operation takes the operation from the request.
        BaseFilterParam<kd.bos.openapi.api.plugin.ApiCommonPlugin> common = param(new BaseFilterParam<>(), BILL_URL, "test_sc_bill", "SC-2");
        // SC-2 is back in A after unsubmit, so the generic submit moves it to B again.
        common.setOperationNumber("submit");
        ok(new CommonOpApiServiceImpl().execute(common), 1);
        assertEquals("B", stored("test_sc_bill", "billstatus", "billno", "SC-2"));
    }

    @Test
    void basedataIsDisabledAndEnabled() {
        // Disable sets enable to 0. A second disable does not throw: it returns a false status
        // with the checked already-disabled message.
        BaseFilterResult r = ok(new DisableApiServiceImpl().execute(param(new BaseFilterParam<>(), BASE_URL, "test_sc_base", "SCB-1")), 1);
        assertEquals("SCB-1", r.getResult().get(0).getNumber());
        assertEquals("0", stored("test_sc_base", "enable", "number", "SCB-1"));
        ApiServiceData<?> again = new DisableApiServiceImpl().execute(param(new BaseFilterParam<>(), BASE_URL, "test_sc_base", "SCB-1"));
        assertFalse(again.isStatus());
        assertEquals("数据已是禁用状态，不能再禁用。", again.getMessage());
        ok(new EnableApiServiceImpl().execute(param(new BaseFilterParam<>(), BASE_URL, "test_sc_base", "SCB-1")), 1);
        assertEquals("1", stored("test_sc_base", "enable", "number", "SCB-1"));
    }

    @Test
    void noMatchingRecordAndNoFilterAreRefused() {
        // No record matches NO-SUCH, so audit throws a bad request whose message includes the
        // operation name and the filter.
        OpenApiException none = assertThrows(OpenApiException.class, () -> new AuditApiServiceImpl()
            .execute(param(new ApiAuditParam(), BILL_URL, "test_sc_bill", "NO-SUCH")));
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST, none.getErrorCode());
        assertEquals("未查找到需要audit的数据，过滤条件为[billno in ('NO-SUCH')]", none.getMessage());

        ApiAuditParam p = param(new ApiAuditParam(), BILL_URL, "test_sc_bill", "SC-3");
        // DropFilterPlugin replaces the filter with null. The service then refuses with the
        // empty-condition message, and SC-3 keeps status A.
        p.setPlugins(Collections.singletonList(DropFilterPlugin.class.getName()));
        OpenApiException empty = assertThrows(OpenApiException.class, () -> new AuditApiServiceImpl().execute(p));
        assertEquals("条件不能为空。", empty.getMessage());
        assertEquals("A", stored("test_sc_bill", "billstatus", "billno", "SC-3"));
    }

    @Test
    void recordInTheWrongStatusFailsAndTheOthersSucceed() {
        // SC-3 is in A and cannot be audited, while SC-4 in B can. The call reports failure
        // overall with Data_Invalid and that record's message, yet SC-4 is still audited to C.
        ApiServiceData<?> data = new AuditApiServiceImpl().execute(param(new ApiAuditParam(), BILL_URL, "test_sc_bill", "SC-3", "SC-4"));
        assertFalse(data.isStatus());
        assertEquals(ApiErrorCode.Data_Invalid.getStatusCode(), data.getErrorCode());
        assertEquals("只有已提交状态的数据才能审核。", data.getMessage());
        BaseFilterResult r = (BaseFilterResult) data.getResponse().getData();
        assertEquals(1, r.getSuccessCount());
        assertEquals(1, r.getFailCount());
        assertEquals(2, r.getTotalCount());
        List<BaseFilterItemData> items = r.getResult();
        // The items are picked by number so that the checks do not depend on the order of the
        // results.
        BaseFilterItemData sc3 = "SC-3".equals(items.get(0).getNumber()) ? items.get(0) : items.get(1);
        BaseFilterItemData sc4 = sc3 == items.get(0) ? items.get(1) : items.get(0);
        assertFalse(sc3.isBillStatus());
        assertEquals(Collections.singletonList("只有已提交状态的数据才能审核。"), sc3.getErrors());
        assertTrue(sc4.isBillStatus());
        assertTrue(sc4.getErrors().isEmpty());
        assertEquals("A", stored("test_sc_bill", "billstatus", "billno", "SC-3"));
        assertEquals("C", stored("test_sc_bill", "billstatus", "billno", "SC-4"));
    }

    @Test
    void userWithNoPermittedOrgMatchesNoRecord() {
        // Reuses the query tests' data and their /q/auth API. Called with no numbers, submit finds
        // no record and is refused as a bad request.
        QueryApiServiceImplTest.seed();
        OpenApiException none = assertThrows(OpenApiException.class, () -> new SubmitApiServiceImpl()
            .execute(param(new ApiSubmitParam(), "/q/auth", "test_q_bill")));
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST, none.getErrorCode());
    }

    /** A plugin that drops the filter. */
    public static class DropFilterPlugin implements ApiAuditPlugin {
        @Override
        public QFilter getFilter(QFilter filter, Map<String, Object> readOnlyData) {
            // Returning null in place of the incoming filter gives the service an empty condition.
            return null;
        }
    }
}

/*
 * Tests the custom API service, which invokes annotated controller methods by class and method
 * name and describes them from their annotations. call builds an ApiCustomParam from alternating
 * name and value arguments and runs it through execute; OpenControllersTest reuses it. The tests
 * cover binding and type conversion of GET values and POST bodies, and the metadata read from
 * annotations (URL, headers, error codes, request and response fields). They also cover plugin
 * lookups, validation messages in the request's language, and the error codes for bad values,
 * unknown methods and a refused GET parameter type.
 */
package kd.bos.openapi.service.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.openapi.api.params.ApiCustomParam;
import kd.bos.openapi.api.plugin.ApiSerializerPlugin;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.base.custom.info.CustomApiInfo;
import kd.bos.openapi.base.custom.info.CustomApiParam;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.HttpMethod;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.custom.demo.CustomDemoModel;
import kd.bos.openapi.service.custom.demo.DemoTestController;
import kd.bos.openapi.service.custom.open.OpenApiInfoController;
import kd.bos.openapi.service.security.controller.CryptDemoController;
import kd.bos.openapi.service.security.controller.GeneratorKeyController;

public class CustomApiServiceImplTest {

    /**
     * CustomApiTestController in this package supplies the sum, model and byMap methods used
     * below.
     */
    private static final String CTRL = CustomApiTestController.class.getName();

    /**
     * nameValues must alternate a String name and its value. With an odd count, the last name
     * throws ArrayIndexOutOfBoundsException, and a repeated name keeps its later value.
     */
    public static ApiServiceData<Object> call(String className, String method, String httpMethod, Object... nameValues) {
        ApiCustomParam param = new ApiCustomParam();
        param.setClassName(className);
        param.setMethodName(method);
        param.setHttpMethod(httpMethod);
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            args.put((String) nameValues[i], nameValues[i + 1]);
        }
        param.setMethodParam(args);
        return new CustomApiServiceImpl().execute(param);
    }

    @Test
    void getCallBindsAndConvertsRequestValues() throws Exception {
        // Strings are converted to the parameter types: ids '5' becomes a List<Long> of 5 and
        // factor '3' becomes an int, so total is 5 * 3 = 15; day is parsed as a yyyy-MM-dd date.
        ApiServiceData<Object> r = call(CTRL, "sum", "GET", "ids", "5", "day", "2024-01-02", "factor", "3");
        assertTrue(r.isStatus());
        Map<?, ?> data = (Map<?, ?>) r.getData();
        assertEquals(15L, data.get("total"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"), data.get("day"));
        // A list mixing a String and an Integer also converts, giving (1 + 2) * 4 = 12; day is
        // simply left out.
        r = call(CTRL, "sum", "GET", "ids", Arrays.asList("1", 2), "factor", 4);
        assertEquals(12L, ((Map<?, ?>) r.getData()).get("total"));
    }

    @Test
    void bodyCallBindsTheWholeRequestToTheModel() {
        // For an @ApiRequestBody method the whole argument map becomes the model: '7' becomes the
        // Long id, '1.50' a BigDecimal keeping its scale, the list becomes tags and true becomes
        // enable.
        ApiServiceData<Object> r = call(CTRL, "model", "POST", "id", "7", "name", "n1", "amount", "1.50",
                "tags", Arrays.asList("a", "b"), "enable", true);
        CustomDemoModel model = (CustomDemoModel) r.getData();
        assertEquals(7L, model.getId());
        assertEquals("n1", model.getName());
        assertEquals(new BigDecimal("1.50"), model.getAmount());
        assertEquals(Arrays.asList("a", "b"), model.getTags());
        assertTrue(model.isEnable());
        // DemoTestController's execute returns the argument map as its data, so k comes back as v.
        r = call(DemoTestController.class.getName(), "execute", "POST", "k", "v");
        assertEquals("v", ((Map<?, ?>) r.getData()).get("k"));
    }

    @Test
    void descriptionIsReadFromTheAnnotations() {
        // The info combines the method's mapping path, the class-level header and error-code
        // annotations, and one request entry per @ApiParam in declaration order.
        CustomApiInfo info = CustomApiServiceImpl.getCustomApiInfo(CTRL, "sum");
        assertEquals("/sum", info.getUrl());
        assertEquals(HttpMethod.GET, info.getHttpMethod());
        assertEquals("X-Tenant", info.getHeaders().get(0).getName());
        assertEquals("E100", info.getErrorCodes().get(0).getCode());
        assertEquals(Arrays.asList("ids", "day", "factor"), names(info.getRequest()));
        // The param type is the generic type as text; ids is both required and multi-valued, and
        // factor's example "2" comes back as the int 2.
        assertEquals("List<Long>", info.getRequest().get(0).getParamType());
        assertTrue(info.getRequest().get(0).isRequired() && info.getRequest().get(0).isMulValue());
        assertEquals(2, info.getRequest().get(2).getExample());

        // a body model is flattened into its fields; the response lists the result fields and data
        assertEquals(Arrays.asList("id", "name", "qty", "amount", "enable", "date", "tags", "ext"),
                names(CustomApiServiceImpl.getRequest(CTRL, "model")));
        // Responses list the status, errorCode, message and data envelope, and data's children are
        // the fields of the returned model, name and pwd here.
        List<CustomApiParam> response = CustomApiServiceImpl.getResponse(CryptDemoController.class.getName(), "execute");
        assertEquals(Arrays.asList("status", "errorCode", "message", "data"), names(response));
        assertEquals(Arrays.asList("name", "pwd"), names(response.get(3).getChildList()));
        // Here the first request entry nests the model fields as its children instead of being
        // flattened like the body above.
        List<CustomApiParam> request = CustomApiServiceImpl.getRequest(CryptDemoController.class.getName(), "execute");
        assertEquals(Arrays.asList("id", "password"), names(request.get(0).getChildList()));
        // The data entry carries its description from the annotations, and its children include
        // rows.
        CustomApiParam data = CustomApiServiceImpl.getResponse(OpenApiInfoController.class.getName(), "getOpenApiInfo").get(3);
        assertEquals("返回信息", data.getDesc());
        assertTrue(names(data.getChildList()).contains("rows"));

        // getMethodNames gives the controller's API method names as a set.
        assertEquals(new java.util.HashSet<>(Arrays.asList("rsaKey", "getBosRsaPublicKey")),
                CustomApiServiceImpl.getMethodNames(GeneratorKeyController.class.getName()));
        // The controller check is false for a class without @ApiController, such as String.
        assertTrue(CustomApiServiceImpl.isHasApiControllerAnnotation(CTRL));
        assertFalse(CustomApiServiceImpl.isHasApiControllerAnnotation(String.class.getName()));
        CustomApiServiceImpl service = new CustomApiServiceImpl();
        // The test controller gets Boolean.FALSE, not null, for ApiSerializerPlugin.
        assertEquals(Boolean.FALSE, service.getApiPluginResult(null, CTRL).get(ApiSerializerPlugin.class));
        // invokePlugin calls sum directly with positional arguments (ids [2], no day, factor 3),
        // giving 6.
        CustomApiResult<?> sum = (CustomApiResult<?>) service.invokePlugin(CTRL, "sum", Arrays.asList(2L), null, 3);
        assertEquals(6L, ((Map<?, ?>) sum.getData()).get("total"));
        // Asking for a plugin instance of the test controller fails with Data_Invalid.
        OpenApiException e = assertThrows(OpenApiException.class, () -> service.getPluginInstance(CTRL));
        assertEquals(ApiErrorCode.Data_Invalid, e.getErrorCode());
    }

    @Test
    void missingNotNullArgumentComesBackAsBadRequest() {
        // With no arguments, the not-null check on testInfoRequest fails; the result comes back
        // with status false and the 400 status code as errorCode instead of a thrown exception.
        ApiServiceData<Object> r = call(CryptDemoController.class.getName(), "execute", "POST");
        assertFalse(r.isStatus());
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST.getStatusCode(), r.getErrorCode());
        assertTrue(r.getMessage().contains("testInfoRequest: 不能为null"), r.getMessage());
        // the message is in the request's language
        RequestContext.get().setLang(Lang.en_US);
        // The en_US context gives the English validation message; the finally block sets zh_CN
        // back for later tests.
        try {
            r = call(CryptDemoController.class.getName(), "cryptDemoTest", "POST");
            assertTrue(r.getMessage().contains("testInfoRequest: must not be null"), r.getMessage());
        } finally {
            RequestContext.get().setLang(Lang.zh_CN);
        }
        // @Valid checks the fields of the bound model too
        r = call(CryptDemoController.class.getName(), "execute", "POST", "testInfoRequest", "{\"id\":7}");
        assertFalse(r.isStatus());
        assertTrue(r.getMessage().contains("password"), r.getMessage());
    }

    @Test
    void badValueUnknownMethodAndRefusedGetType() {
        // A value that cannot convert is thrown as an OpenApiException with HTTP_BAD_REQUEST,
        // naming the parameter, rather than returned as a failed result.
        OpenApiException e = assertThrows(OpenApiException.class,
                () -> call(CTRL, "sum", "GET", "ids", "1", "factor", "abc"));
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST, e.getErrorCode());
        assertTrue(e.getMessage().contains("factor"), e.getMessage());

        // An unknown method name gives Data_Invalid, and the message names it.
        e = assertThrows(OpenApiException.class, () -> call(CTRL, "nosuch", "GET"));
        assertEquals(ApiErrorCode.Data_Invalid, e.getErrorCode());
        assertTrue(e.getMessage().contains("nosuch"), e.getMessage());

        // Describing byMap fails because a Map parameter on a GET mapping is refused; the message
        // names filter.
        e = assertThrows(OpenApiException.class, () -> CustomApiServiceImpl.getRequest(CTRL, "byMap"));
        assertEquals(ApiErrorCode.Data_Invalid, e.getErrorCode());
        assertTrue(e.getMessage().contains("filter"), e.getMessage());
    }

    private static List<String> names(List<CustomApiParam> params) {
        return params.stream().map(CustomApiParam::getParamName).collect(Collectors.toList());
    }
}

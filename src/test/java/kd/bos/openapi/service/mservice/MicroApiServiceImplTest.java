/*
 * Tests MicroApiServiceImpl, which calls a method on a demo microservice named by app id, class
 * and method, taking the arguments from a JSON request string. call packs these four values into
 * an ApiMicroParam and executes it. One test reaches each kind of demo service and checks its
 * result. The other checks the error codes for an unknown method, a service that throws, and a
 * request that is not JSON.
 */
package kd.bos.openapi.service.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.openapi.api.params.ApiMicroParam;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.service.mservice.demo.User;

class MicroApiServiceImplTest {

    /**
     * Demo classes are named in full with this prefix, while the KService demo is named by its
     * short service name.
     */
    private static final String DEMO = "kd.bos.openapi.service.mservice.demo.Impl.";

    private static ApiServiceData<Object> call(String appId, String className, String method, String json) {
        ApiMicroParam param = new ApiMicroParam();
        param.setAppId(appId);
        param.setClassName(className);
        param.setMethodName(method);
        param.setReqjson(json);
        return new MicroApiServiceImpl().execute(param);
    }

    @Test
    void eachDemoServiceReturnsItsResult() {
        // by @KService name within its app, arguments by position and by @KServiceParam name
        assertEquals("5--a--7", call("open", "DemoKServiceImpl", "getStr", "[5,\"a\",7]").getData());
        // A JSON object binds by parameter name: user becomes a User, and its id 9 comes back as a
        // Long.
        assertEquals(9L, call("open", "DemoKServiceImpl", "addUsers", "{\"user\":{\"id\":9,\"name\":\"x\"}}").getData());
        // Spring controllers by @RequestParam names, JAX-RS by position
        assertEquals("n---3", call("open", DEMO + "DemoBootServiceImpl", "getStr", "{\"name\":\"n\",\"id\":3}").getData());
        User user = (User) call("open", DEMO + "DemoMvcServiceImpl", "getUser", "{\"userId\":4}").getData();
        assertEquals(Long.valueOf(4), user.getId());
        // The JAX-RS service takes its single argument from the array position, giving the user
        // with id 8.
        assertEquals(Long.valueOf(8), ((User) call("open", DEMO + "DemoJaxrsUserService", "getUser", "[8]").getData()).getId());
        // The nested array passes the list ["ab"] as the single argument, and the returned map is
        // keyed by that element.
        ApiServiceData<Object> resource = call("open", DEMO + "DemoResourceServiceImpl", "getResource", "[[\"ab\"]]");
        assertTrue(resource.isStatus());
        assertTrue(((Map<?, ?>) resource.getData()).get("ab").toString().endsWith("ab has 2"));
        // A null request string still works for getAllUser, which returns two users.
        assertEquals(2, ((List<?>) call("open", DEMO + "DemoBootServiceImpl", "getAllUser", null).getData()).size());
    }

    @Test
    void failuresComeBackCoded() {
        // An unknown method comes back as status false with the code bos.mservice.notfound instead
        // of throwing.
        ApiServiceData<Object> unknown = call("open", "DemoKServiceImpl", "noSuchMethod", "[]");
        assertFalse(unknown.isStatus());
        assertEquals("bos.mservice.notfound", unknown.getErrorCode());
        // the service itself throws (null user): the platform's system error code
        ApiServiceData<Object> thrown = call("open", "DemoKServiceImpl", "addUsers", "[null]");
        assertFalse(thrown.isStatus());
        assertEquals("bos.systemError", thrown.getErrorCode());
        // a request that is not JSON is the caller's fault
        ApiServiceData<Object> badJson = call("open", "DemoKServiceImpl", "getStr", "[1,");
        assertFalse(badJson.isStatus());
        assertEquals(ApiErrorCode.HTTP_BAD_REQUEST.getStatusCode(), badJson.getErrorCode());
    }
}

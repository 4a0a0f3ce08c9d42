/*
 * Registers a KService in group "open" whose methods are exposed over rpc and http with JSON
 * encoding. Each method declares its parameter and return types through annotations, and the
 * framework uses these to bind and convert call data. The method bodies only echo or fabricate
 * demo values and keep no state.
 */
package kd.bos.openapi.service.mservice.demo.Impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.mservice.annotation.KService;
import kd.bos.mservice.annotation.KServiceMethod;
import kd.bos.mservice.annotation.KServiceParam;
import kd.bos.mservice.annotation.KServiceReturnObject;
import kd.bos.mservice.spi.define.JavaType;
import kd.bos.openapi.service.custom.demo.CustomDemoModel;
import kd.bos.openapi.service.mservice.demo.User;

/**
 * appIds, transport protocols and the codec decide how and by whom this service can be reached.
 */
@KService(group = "open",
        name = "DemoKServiceImpl",
        appIds = {"open"},
        transprotocalType = {"rpc", "http"},
        dataCodec = "json",
        description = "this is a test")
public class DemoKServiceImpl {

    @KServiceMethod(name = "addUsers", path = "addUsers", description = "新增用户")
    @KServiceReturnObject(returnType = JavaType.LONG)
    public Long addUsers(@KServiceParam(paramName = "user", paramType = JavaType.OBJECT) User user) {
        return user.getId();
    }

    @KServiceMethod(name = "testmultiParamsType", path = "testmultiParamsType", description = "测试多种参数类型")
    @KServiceReturnObject(returnType = JavaType.OBJECT)
    public CustomDemoModel testmultiParamsType(@KServiceParam(paramName = "model", paramType = JavaType.OBJECT) CustomDemoModel model) {
        return model;
    }

    // Unlike its sibling methods, this annotation gives no path.
    @KServiceMethod(name = "getUser", description = "获取单个用户信息")
    @KServiceReturnObject(returnType = JavaType.OBJECT)
    public User getUser(@KServiceParam(paramName = "userId", paramType = JavaType.LONG) long userId) {
        User user = new User();
        user.setId(userId);
        user.setName("demo");
        return user;
    }

    @KServiceMethod(name = "getAllUser", path = "getAllUser", description = "获取所有用户信息")
    @KServiceReturnObject(returnType = JavaType.OBJECT)
    public List<User> getAllUser() {
        User user = new User();
        user.setId(1001L);
        user.setName("demo001");

        User user1 = new User();
        user1.setId(1002L);
        user1.setName("demo002");
        return Arrays.asList(user, user1);
    }

    @KServiceMethod(name = "getStr", description = "获取字符串")
    @KServiceReturnObject(returnType = JavaType.STRING)
    public String getStr(@KServiceParam(paramName = "id", paramType = JavaType.LONG) long id,
                         @KServiceParam(paramName = "str", paramType = JavaType.STRING) String str,
                         @KServiceParam(paramName = "integer", paramType = JavaType.INTEGER) Integer integer) {
        // The boxed Integer can be null, so id=5, str="a" and no integer give "5--a--null".
        return id + "--" + str + "--" + integer;
    }
}

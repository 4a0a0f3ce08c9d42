/*
 * Reads the annotations on a custom API controller class and one of its methods and turns them
 * into a CustomApiInfo holding the URL, HTTP method, name, headers, error codes, and the request
 * and response parameter trees. Public entry points check the names, load the class through
 * forNameClass and pick the single annotated method with getMethod. They then call getParams,
 * which walks each parameter or return Type through the recursive getPostParam. That walk tracks
 * level, the depth of a node in the tree, and arrLevel, the count of array or collection layers
 * around it. It fills examples from annotations or from random values, and no state is shared
 * between calls.
 */
package kd.bos.openapi.service.custom;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.AnnotatedArrayType;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.AnnotatedParameterizedType;
import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;
import kd.bos.openapi.base.custom.info.CustomApiErrorCode;
import kd.bos.openapi.base.custom.info.CustomApiHeader;
import kd.bos.openapi.base.custom.info.CustomApiInfo;
import kd.bos.openapi.base.custom.info.CustomApiParam;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.HttpMethod;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiHeader;
import kd.bos.openapi.common.custom.annotation.ApiHeaders;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.resource.AnnotationMulLangUtil;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.JacksonUtil;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.common.util.StringUtil;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.DefaultParameterNameDiscoverer;

/**
 * Holds no instance state; every member is static and both fields are constants.
 */
public class CustomApiParseUtil {

    /**
     * Used only to log, at warn level, exceptions that are caught and swallowed: a failed read of
     * the return-type annotation and an example string that cannot be parsed.
     */
    private static final Log LOG = LogFactory.getLog(CustomApiParseUtil.class);

    /**
     * Resource project name passed to every ResManager.loadKDString call, so each error message is
     * looked up under this project with its own key.
     */
    private static final String BOS_OPEN_SERVICE = "bos-open-service";

    /**
     * 获取方法列表
     *
     * @param className
     * @return
     */
    public static Set<String> getMethodNames(String className) {
        // Only emptiness is checked here; forNameClass then requires @ApiController with a
        // non-empty value.
        checkClass(className);

        Class<?> clazz = forNameClass(className);
        // getAllMethods keeps only methods declared on this class with @ApiGetMapping or
        // @ApiPostMapping, throws when there are none and throws when two share a name, so the
        // name set has one entry per annotated method.
        Set<Method> methodSet = getAllMethods(clazz);

        return methodSet.stream().map(Method::getName).collect(Collectors.toSet());
    }

    /**
     * 方法校验
     *
     * @param className
     * @param methodName
     */
    public static void check(String className, String methodName) {
        // Only rejects empty names; whether the class and the method really exist is found out
        // later by forNameClass and getMethod.
        checkClass(className);
        checkMethod(methodName);
    }

    /**
     * Throws Data_Invalid when the name is empty by StringUtil.isEmpty; nothing else about the
     * name is checked.
     */
    private static void checkMethod(String methodName) {
        if (StringUtil.isEmpty(methodName)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("方法不能为空。",
                    "CustomApiParseUtil_0", BOS_OPEN_SERVICE, new Object[0]));
        }
    }

    /**
     * Throws Data_Invalid when the name is empty by StringUtil.isEmpty; loading and annotation
     * checks happen in forNameClass.
     */
    private static void checkClass(String className) {
        if (StringUtil.isEmpty(className)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("类不能为空。",
                    "CustomApiParseUtil_1", BOS_OPEN_SERVICE, new Object[0]));
        }
    }

    /**
     * 自定义接口信息，包括 url、标题、请求和响应参数
     *
     * @param className
     * @param methodName
     * @return
     */
    public static CustomApiInfo getCustomApiInfo(String className, String methodName) {
        // A null mode makes the private overload fill both the request and the response lists.
        return getCustomApiInfo(className, methodName, null);
    }

    /**
     * isRequest works as three states: null parses request and response, true only the request,
     * false only the response; the list that is not parsed is not set here.
     */
    private static CustomApiInfo getCustomApiInfo(String className, String methodName, Boolean isRequest) {
        check(className, methodName);

        Class<?> clazz = forNameClass(className);
        Method method = getMethod(clazz, methodName);
        // Must run before getParams: it reads the mapping annotation and sets the HTTP method,
        // which decides whether the request is parsed under GET or POST rules.
        CustomApiInfo apiInfo = getCustomApiInfo(clazz, method);
        if (isRequest == null) {
            List<CustomApiParam> request = getParams(clazz, method, apiInfo.getHttpMethod(), true);
            apiInfo.setRequest(request);

            List<CustomApiParam> response = getParams(clazz, method, apiInfo.getHttpMethod(), false);
            apiInfo.setResponse(response);
        } else {
            List<CustomApiParam> params = getParams(clazz, method, apiInfo.getHttpMethod(), isRequest);
            if (isRequest) {
                apiInfo.setRequest(params);
            } else {
                apiInfo.setResponse(params);
            }
        }

        return apiInfo;
    }

    /**
     * 获取接口请求参数
     *
     * @param className
     * @param methodName
     * @return
     */
    public static List<CustomApiParam> getRequest(String className, String methodName) {
        // Passing true skips response parsing, so a method whose return type is not
        // CustomApiResult<T> still yields its request parameters without the getReturnType error.
        return getCustomApiInfo(className, methodName, true).getRequest();
    }

    /**
     * 获取接口响应参数
     *
     * @param className
     * @param methodName
     * @return
     */
    public static List<CustomApiParam> getResponse(String className, String methodName) {
        // Passing false skips request parsing, so parameter-name discovery and parameter
        // annotation checks do not run for this call.
        return getCustomApiInfo(className, methodName, false).getResponse();
    }

    /**
     * 自定义接口文档信息
     *
     * @param clazz
     * @param method
     * @return
     */
    private static CustomApiInfo getCustomApiInfo(Class<?> clazz, Method method) {
        CustomApiInfo apiInfo = new CustomApiInfo();
        // 类注解
        ApiMapping apiMapping = clazz.getAnnotation(ApiMapping.class);
        // The class-level value is set first; both branches below call setUrl with the method
        // mapping value, which must be non-empty, so that value is the one kept.
        if (apiMapping != null) {
            apiInfo.setUrl(apiMapping.value());
        }

        // 方法注解
        ApiGetMapping apiGetMapping = method.getAnnotation(ApiGetMapping.class);
        ApiPostMapping apiPostMapping = method.getAnnotation(ApiPostMapping.class);
        // Rejects a method carrying both annotations. The else branch below takes @ApiPostMapping
        // whenever GET is absent, which holds for methods returned by getMethod, since it keeps
        // only methods with at least one of the two.
        checkMethodMapping(clazz, method, apiGetMapping, apiPostMapping);
        if (apiGetMapping != null) {
            if (StringUtil.isEmpty(apiGetMapping.value())) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "方法 %1$s 的注解 %2$s 属性 value 不能为空。", "CustomApiParseUtil_3", BOS_OPEN_SERVICE, new Object[0]),
                        clazz.getName() + "." + method.getName(), ApiGetMapping.class.getName());
            }

            // GET mapping: the HTTP method, URL and display name all come from this annotation,
            // with desc used as the name.
            apiInfo.setHttpMethod(HttpMethod.GET);
            apiInfo.setUrl(apiGetMapping.value());
            apiInfo.setName(apiGetMapping.desc());
        } else {
            if (StringUtil.isEmpty(apiPostMapping.value())) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "方法 %1$s 的注解 %2$s 属性 value 不能为空。", "CustomApiParseUtil_3", BOS_OPEN_SERVICE, new Object[0]),
                        clazz.getName() + "." + method.getName(), ApiPostMapping.class.getName());
            }

            // POST mapping: same fields as the GET branch, taken from @ApiPostMapping.
            apiInfo.setHttpMethod(HttpMethod.POST);
            apiInfo.setUrl(apiPostMapping.value());
            apiInfo.setName(apiPostMapping.desc());
        }

        // 类定义的请求头
        ApiHeaders classHeaders = clazz.getAnnotation(ApiHeaders.class);
        // Class-level headers are added before method-level ones; how a repeated name is treated
        // is left to CustomApiInfo.addHeader.
        parseHeader(apiInfo, classHeaders);
        // 方法定义的请求头
        ApiHeaders methodHeaders = method.getAnnotation(ApiHeaders.class);
        parseHeader(apiInfo, methodHeaders);

        // 类定义的业务错误码
        ApiErrorCodes classErrorCode = clazz.getAnnotation(ApiErrorCodes.class);
        // Error codes follow the same order as headers: class-level first, then method-level.
        parseErrorCode(apiInfo, classErrorCode);
        // 方法定义的业务错误码
        ApiErrorCodes methodErrorCode = method.getAnnotation(ApiErrorCodes.class);
        parseErrorCode(apiInfo, methodErrorCode);

        return apiInfo;
    }

    private static void checkMethodMapping(Class<?> clazz, Method method, ApiGetMapping apiGetMapping, ApiPostMapping apiPostMapping) {
        // Only the both-present case is rejected here; a method with neither annotation is not
        // caught by this check.
        if (apiGetMapping != null && apiPostMapping != null) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("方法 %1$s 不能同时存在注解 %2$s 和 %3$s。", "CustomApiParseUtil_2", BOS_OPEN_SERVICE, new Object[0]), clazz.getName() + "." + method.getName(), ApiGetMapping.class.getName(), ApiPostMapping.class.getName());
        }
    }

    /**
     * Entries whose code is empty are skipped without error; the rest are added in the order they
     * are written in the annotation.
     */
    private static void parseErrorCode(CustomApiInfo apiInfo, ApiErrorCodes errorCodes) {
        if (errorCodes != null) {
            kd.bos.openapi.common.custom.annotation.ApiErrorCode[] apiErrorCodes = errorCodes.value();
            if (apiErrorCodes != null) {
                for (kd.bos.openapi.common.custom.annotation.ApiErrorCode apiErrorCode : apiErrorCodes) {
                    if (!StringUtil.isEmpty(apiErrorCode.code())) {
                        apiInfo.addErrorCodes(new CustomApiErrorCode(apiErrorCode.code(), apiErrorCode.desc()));
                    }
                }
            }
        }
    }

    /**
     * Headers with an empty name are skipped without error; desc and example are copied as
     * written.
     */
    private static void parseHeader(CustomApiInfo apiInfo, ApiHeaders headers) {
        if (headers != null) {
            ApiHeader[] apiHeaders = headers.value();
            if (apiHeaders != null) {
                for (ApiHeader apiHeader : apiHeaders) {
                    if (!StringUtil.isEmpty(apiHeader.name())) {
                        apiInfo.addHeader(new CustomApiHeader(apiHeader.name(), apiHeader.desc(), apiHeader.example()));
                    }
                }
            }
        }
    }

    /**
     * 自定义接口请求和响应参数
     *
     * @param className
     * @param methodName
     * @param httpMethod
     * @param isRequest
     * @return
     */
    public static List<CustomApiParam> getParams(String className, String methodName, HttpMethod httpMethod, boolean isRequest) {
        // Unlike getCustomApiInfo, the HTTP method comes from the caller and not from the mapping
        // annotation, so GET or POST rules follow the argument even if it differs from the
        // annotation.
        check(className, methodName);

        Class<?> clazz = forNameClass(className);
        Method method = getMethod(clazz, methodName);

        return getParams(clazz, method, httpMethod, isRequest);
    }

    /**
     * 自定义接口请求和响应参数
     *
     * @param clazz
     * @param method
     * @param httpMethod
     * @param isRequest
     * @return
     */
    private static List<CustomApiParam> getParams(Class<?> clazz, Method method, HttpMethod httpMethod, boolean isRequest) {
        // Builds the parameter list for one side of the API. Request: each method parameter
        // becomes a node, or for a single @ApiRequestBody parameter its fields become the nodes.
        // Response: the annotated fields of CustomApiResult plus a data node built from the return
        // type argument. The finished top-level list is sorted with CustomApiParam.getComparator;
        // child lists keep their build order.
        List<CustomApiParam> paramResult;
        if (isRequest) {
            Parameter[] parameters = method.getParameters();
            // 参数名使用方法注解中属性 methodParamNames 指定的名称，未指定时使用 DefaultParameterNameDiscoverer 获取参数名
            List<String> varNameList = getVarNameList(clazz, method);
            if (parameters.length == 0) {
                return Collections.emptyList();
            }

            paramResult = new ArrayList<>(parameters.length);
            // GET rules: every parameter needs @ApiParam and must be a basic type, a
            // one-dimensional basic array, or a collection of one basic type; each becomes a flat
            // level-1 node with no children.
            if (HttpMethod.GET == httpMethod) {
                for (int i = 0; i < parameters.length; i++) {
                    String varName = varNameList.get(i);
                    Parameter parameter = parameters[i];
                    checkParameter(varName, parameter, HttpMethod.GET, false);
                    // Raw Map or Collection classes are rejected first by checkGenericType with
                    // their own message; parameterized ones go on to the basic-type check.
                    // Example: List<String> passes, raw List fails, Map<String, String> fails at
                    // the basic-type check.
                    Type type = parameter.getParameterizedType();
                    // map、list 等泛型类型
                    checkGenericType(varName, type);

                    // The message is formatted up front but only thrown if the type check below
                    // fails.
                    String errorMsg = String.format(ResManager.loadKDString("%1$s 请求方式的请求参数只支持基本类型，不支持参数 %2$s 的类型 %3$s。",
                            "CustomApiParseUtil_5", BOS_OPEN_SERVICE, new Object[0]), httpMethod, varName, type.getTypeName());
                    // GET 请求只处理属于基本类型的参数
                    checkGetBasicType(type, errorMsg);

                    // At level 1 this overload never returns null, and checkParameter has already
                    // required @ApiParam, so every parameter is added.
                    CustomApiParam apiParam = getCustomApiParam(parameter, varName, 1, type);
                    if (apiParam != null) {
                        paramResult.add(apiParam);
                    }
                }
            } else {
                // True only when the method has exactly one parameter, annotated @ApiRequestBody,
                // whose type is an @ApiModel class, Map or Map<K, V>; otherwise POST parameters
                // are listed one by one.
                boolean isRequestBody = isRequestBody(parameters, varNameList);
                if (isRequestBody) {
                    String varName = varNameList.get(0);
                    Parameter parameter = parameters[0];
                    checkParameter(varName, parameter, HttpMethod.POST, true);
                    Type type = parameter.getParameterizedType();

                    // The body is parsed at level 0 with no annotation, so its fields or its $key$
                    // and $value$ entries come out at level 1; only those children are kept and
                    // the body node itself is dropped. Example: a body of type Order with
                    // @ApiParam fields id and items yields two top-level nodes, id and items.
                    CustomApiParam param = getPostParam(null, varName, 0, type, 0);
                    paramResult.addAll(param != null ? param.getChildList() : Collections.emptyList());
                } else {
                    // Each parameter must carry @ApiParam and becomes a level-1 node whose
                    // children are filled by getPostParam for models, maps and nested collections.
                    for (int i = 0; i < parameters.length; i++) {
                        String varName = varNameList.get(i);
                        Parameter parameter = parameters[i];
                        checkParameter(varName, parameter, HttpMethod.POST, false);
                        Type type = parameter.getParameterizedType();

                        CustomApiParam param = getPostParam(parameter.getAnnotation(ApiParam.class), varName, 1, type, 0);
                        paramResult.add(param);
                    }
                }
            }
        } else {
            // 通用响应参数
            Set<Field> fields = getFields(CustomApiResult.class);
            paramResult = new ArrayList<>(fields.size());
            for (Field field : fields) {
                Type genericType = field.getGenericType();
                // Fields whose declared type is a type variable, such as the generic payload, are
                // skipped; the payload is described below as data, using the method's actual type
                // argument.
                if (genericType instanceof TypeVariable) {
                    continue;
                }
                CustomApiParam param = getPostParam(field.getAnnotation(ApiParam.class), field.getName(), 1, genericType, 0);
                paramResult.add(param);
            }

            // 响应参数
            Type returnType = method.getGenericReturnType();

            // 方法的响应参数，使用泛型：CustomApiResult<T>
            Type type = getReturnType(returnType);

            // The data node has no @ApiParam, so its description starts as the name data and its
            // example is generated; an @ApiResponseBody on the type argument, as in
            // CustomApiResult<@ApiResponseBody Order>, can replace both.
            CustomApiParam param = getPostParam(null, "data", 1, type, 0);
            if (param != null) {
                ApiResponseBody apiResponseBody = getCustomApiResultReturnAnnotated(method);
                if (apiResponseBody != null) {
                    // Only non-empty annotation values override; an empty value keeps the defaults
                    // built by getPostParam.
                    if (StringUtil.isNotEmpty(apiResponseBody.value())) {
                        param.setDesc(apiResponseBody.value());
                    }
                    if (StringUtil.isNotEmpty(apiResponseBody.example())) {
                        // The example text is parsed against the unwrapped type X; if it cannot be
                        // parsed, setExample falls back to a generated value.
                        LocaleString exampleML = AnnotationMulLangUtil.getLocaleString(apiResponseBody.example());
                        setExample(type, param, exampleML);
                    }
                }
                paramResult.add(param);
            }
        }

        // 对属性进行排序
        paramResult.sort(CustomApiParam.getComparator());

        return paramResult;
    }

    /**
     * 设置示例值
     *
     * @param type
     * @param param
     * @param exampleML
     */
    private static void setExample(Type type, CustomApiParam param, LocaleString exampleML) {
        // The Pair key is true when the value was generated, because the text was empty or
        // unparsable, rather than parsed from the given text.
        Pair<Boolean, Object> example = getExample(exampleML.getLocaleValue(), type);
        // 需要将随机生成的示例重置到国际化属性值
        if (example.getKey()) {
            // A generated value replaces the current-locale text with its JSON, so exampleML and
            // example describe the same value; parsed text is kept unchanged.
            exampleML.setLocaleValue(JacksonUtil.writeValueAsString(example.getValue()));
        }
        param.setExampleML(exampleML);
        param.setExample(example.getValue());
    }

    /**
     * 获取返回值 CustomApiResult 泛型参数上的 @ApiResponseBody 注解
     *
     * @param method
     * @return
     */
    private static ApiResponseBody getCustomApiResultReturnAnnotated(Method method) {
        // Any reflection error is logged and treated as no annotation, so a bad annotation never
        // stops response parsing.
        try {
            AnnotatedType annotatedReturnType = method.getAnnotatedReturnType();

            // A plain class return type has no type argument to carry the annotation;
            // getReturnType reports that case separately.
            if (!(annotatedReturnType instanceof AnnotatedParameterizedType)) {
                return null;
            }

            AnnotatedParameterizedType annotatedParameterizedType = (AnnotatedParameterizedType) annotatedReturnType;
            AnnotatedType[] actualTypeArguments = annotatedParameterizedType.getAnnotatedActualTypeArguments();
            if (CollectionUtil.isEmpty(actualTypeArguments)) {
                return null;
            }

            AnnotatedType actualTypeArgument = actualTypeArguments[0];
            // Java binds an annotation written before an array's element type, as in
            // @ApiResponseBody Order[], to the element, so for an array argument it is read from
            // the component; only one array layer is unwrapped.
            if (actualTypeArgument instanceof AnnotatedArrayType) {
                return ((AnnotatedArrayType) actualTypeArgument).getAnnotatedGenericComponentType().getAnnotation(ApiResponseBody.class);
            }

            return actualTypeArguments[0].getAnnotation(ApiResponseBody.class);
        } catch (Exception e) {
            LOG.warn(e);
            return null;
        }
    }

    /**
     * 返回值中的泛型类型
     *
     * @param returnType
     * @return
     */
    private static Type getReturnType(Type returnType) {
        // Cases: CustomApiResult<Order> or a parameterized subtype returns its single argument
        // Order; a raw CustomApiResult, or a subclass used as a plain class, throws the no-generic
        // error; any other type throws the wrong-return-type error.
        if (returnType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) returnType;
            if (parameterizedType.getRawType() instanceof Class) {
                Class<?> cls = (Class<?>) parameterizedType.getRawType();
                if (CustomApiResult.class.isAssignableFrom(cls)) {
                    Type[] typeArguments = parameterizedType.getActualTypeArguments();
                    if (CollectionUtil.isEmpty(typeArguments)) {
                        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                                "返回值 %s 未设置泛型。", "CustomApiParseUtil_6", BOS_OPEN_SERVICE, new Object[0]),
                                CustomApiResult.class.getSimpleName());
                    } else if (typeArguments.length != 1) {
                        // A parameterized subtype with more than one type argument is rejected;
                        // only a single argument is accepted.
                        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                                "返回值 %s 设置泛型错误。", "CustomApiParseUtil_7", BOS_OPEN_SERVICE, new Object[0]),
                                CustomApiResult.class.getSimpleName());
                    }

                    return typeArguments[0];
                }
            }
        } else if (returnType instanceof Class) {
            Class<?> cls = (Class<?>) returnType;
            if (CustomApiResult.class.isAssignableFrom(cls)) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "返回值 %s 未设置泛型。", "CustomApiParseUtil_6", BOS_OPEN_SERVICE, new Object[0]),
                        CustomApiResult.class.getSimpleName());
            }
        }

        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                "返回值类型不是 %s。", "CustomApiParseUtil_8", BOS_OPEN_SERVICE, new Object[0]),
                CustomApiResult.class.getSimpleName());
    }

    /**
     * 判断方法的参数是否是@ApiRequestBody
     *
     * @param parameters
     * @param varNameList
     * @return
     */
    public static boolean isRequestBody(Parameter[] parameters, List<String> varNameList) {
        // Needs exactly one parameter and one name; null or any other count returns false, so
        // multi-parameter POST methods always go through @ApiParam per parameter.
        if (parameters == null || parameters.length != 1 || varNameList == null || varNameList.size() != 1) {
            return false;
        }

        Parameter parameter = parameters[0];
        // Runs before the annotation test, so @ApiRequestBody together with @ApiParam throws here
        // rather than returning false.
        checkParameterAnno(parameter, varNameList.get(0));

        if (parameter.isAnnotationPresent(ApiRequestBody.class)) {
            return isApiModelClass(parameter);
        }

        return false;
    }

    private static boolean isApiModelClass(Parameter parameter) {
        Type type = parameter.getParameterizedType();
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class) {
                // The check runs from the raw type toward Map, so it matches Map<K, V> itself but
                // not HashMap<K, V>, since HashMap is not a supertype of Map.
                if (((Class<?>) rawType).isAssignableFrom(Map.class)) {
                    return true;
                }
            }
        }

        // Generic arrays, wildcards and non-Map parameterized types such as List<Order> are never
        // a body.
        if (!(type instanceof Class)) {
            return false;
        }

        if (isBasicType(type) || isPostBasicArray(type)) {
            return false;
        }

        Class<?> cls = (Class<?>) type;
        if (cls.isAnnotationPresent(ApiModel.class)) {
            return true;
        }

        // 去除掉 Object 就是因为 Object 可以表示为 Map
        if (Object.class == cls) {
            // Object is a supertype of Map, so without this exclusion the Map check below would
            // accept a parameter of type Object.
            return false;
        }

        // Map 的类型
        if (cls.isAssignableFrom(Map.class)) {
            // With Object excluded this matches the raw Map interface only; raw HashMap or
            // LinkedHashMap return false.
            return true;
        }

        return false;
    }

    /**
     * 检验注解是否存在
     *
     * @param varName
     * @param parameter
     * @param httpMethod
     * @param isRequestBody
     */
    private static void checkParameter(String varName, Parameter parameter, HttpMethod httpMethod, boolean isRequestBody) {
        // Order of checks: both annotations are rejected; on GET @ApiRequestBody is rejected; for
        // the single POST body only the body type is checked and @ApiParam is not needed; every
        // other case requires @ApiParam.
        checkParameterAnno(parameter, varName);

        if (httpMethod == HttpMethod.GET) {
            if (parameter.isAnnotationPresent(ApiRequestBody.class)) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "GET 请求入参不支持注解 {0}", "CustomApiParseUtil_19", BOS_OPEN_SERVICE, new Object[0]), ApiRequestBody.class.getSimpleName());
            }
        } else if (isRequestBody && parameter.isAnnotationPresent(ApiRequestBody.class)) {
            // The body type must pass isApiModelClass; otherwise the annotation itself is reported
            // as unsupported for this parameter.
            if (!isApiModelClass(parameter)) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "入参 {0} 不支持注解 {1}", "CustomApiParseUtil_25", BOS_OPEN_SERVICE, new Object[0]), varName, ApiRequestBody.class.getSimpleName());
            }

            // A valid body returns early, skipping the @ApiParam requirement below.
            return;
        }

        // Reached for every GET parameter and for POST parameters outside the single-body case.
        if (!parameter.isAnnotationPresent(ApiParam.class)) {
            // @ApiRequestBody on a parameter that is not a sole body, such as one of two
            // parameters, gets a message suggesting @ApiParam instead.
            if (parameter.isAnnotationPresent(ApiRequestBody.class)) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "入参 {0} 不支持注解 {1}， 请改为 {2}", "CustomApiParseUtil_26", BOS_OPEN_SERVICE, new Object[0]),
                        varName, ApiRequestBody.class.getSimpleName(), ApiParam.class.getSimpleName());
            }

            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                    "入参 %1$s 未设置注解 %2$s。", "CustomApiParseUtil_9", BOS_OPEN_SERVICE, new Object[0]),
                    varName, ApiParam.class.getSimpleName());
        }
    }


    private static void checkParameterAnno(Parameter parameter, String varName) {
        // The two annotations are mutually exclusive on one parameter, whatever the HTTP method.
        if (parameter.isAnnotationPresent(ApiRequestBody.class) && parameter.isAnnotationPresent(ApiParam.class)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                    "入参{0}不能同时有注解 {1} 和 {2}", "CustomApiParseUtil_20", BOS_OPEN_SERVICE, new Object[0]),
                    varName, ApiRequestBody.class.getSimpleName(), ApiParam.class.getSimpleName());
        }
    }

    /**
     * post 请求参数描述
     *
     * @param annotation
     * @param varName
     * @param level
     * @param type
     * @return
     */
    private static CustomApiParam getPostParam(ApiParam annotation, String varName, int level, Type type, int arrLevel) {
        // Recursive core that maps a Type to a CustomApiParam node. Each wrapping layer adds one
        // to arrLevel and recurses on its element, then getCustomApiParamByType relabels the
        // result with the outer type. Example: List<List<Order>>, with Order an @ApiModel,
        // recurses once with arrLevel 1, builds Order's children, sets arrayLevel 2, and is then
        // named List<List<Order>> with the multi-value flag set.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();

            if (isCollection(parameterizedType)) {
                // Collections of one basic type or one-dimensional basic array, such as
                // List<String> or List<int[]>, become leaf nodes whose generated example is a
                // one-element list.
                if (isPostBasicCollection(parameterizedType)) {
                    return getCustomApiParam(annotation, varName, level, type);
                } else if (typeArguments.length > 1) {
                    String errorMsg = String.format(ResManager.loadKDString("不支持参数 %1$s 的类型 %2$s。", "CustomApiParseUtil_10", BOS_OPEN_SERVICE, new Object[0]), varName, type.getTypeName());
                    throw new OpenApiException(ApiErrorCode.Data_Invalid, errorMsg);
                } else if (typeArguments.length == 0) {
                    // A collection type with no type arguments is a leaf without children.
                    return getCustomApiParam(annotation, varName, level, type);
                }

                Type typeArgument = typeArguments[0];
                // A wildcard element, such as List<? extends Order>, stops here as a leaf; its
                // bounds are not explored.
                if (typeArgument instanceof WildcardType) {
                    return getCustomApiParam(annotation, varName, level, type);
                } else if (typeArgument instanceof Class) {
                    Class<?> cls = (Class<?>) typeArgument;
                    // An array element such as List<Order[]> counts one layer for the list here
                    // and the array branch of getCustomApiParamByClass adds another, so Order ends
                    // with arrayLevel 2.
                    if (isArray(typeArgument)) {
                        arrLevel += 1;
                        CustomApiParam param = getCustomApiParamByClass(annotation, varName, level, cls, arrLevel);
                        return getCustomApiParamByType(param, type);
                    } else {
                        // A class element such as List<Order>: the node keeps the collection type,
                        // Order's @ApiParam fields become its children one level down, and
                        // arrayLevel records the list layer.
                        CustomApiParam param = getCustomApiParam(annotation, varName, level, type);
                        parseModelParam(param, cls, level + 1);
                        if (param != null) {
                            arrLevel++;
                            param.setArrayLevel(arrLevel);
                        }
                        return param;
                    }
                } else if (typeArgument instanceof ParameterizedType) {
                    // Nested generic elements such as List<Map<String, Order>> or
                    // List<List<Order>> recurse with one more array layer.
                    arrLevel += 1;
                    CustomApiParam param = getPostParam(annotation, varName, level, typeArgument, arrLevel);
                    return getCustomApiParamByType(param, type);
                } else if (typeArgument instanceof GenericArrayType) {
                    // A generic array element, such as List<List<Order>[]>, also recurses with one
                    // more array layer.
                    arrLevel += 1;
                    CustomApiParam param = getPostParam(annotation, varName, level, typeArgument, arrLevel);
                    return getCustomApiParamByType(param, type);
                }
            }

            // A collection whose element is a type variable, such as List<T>, matches none of the
            // branches above and reaches the final unsupported-type error.
            if (isMapOrMapArray(parameterizedType)) {
                // Map<K, V> gets $key$ and $value$ children parsed one level deeper; arrLevel
                // keeps the array layers that led here, for example 1 for the element of
                // List<Map<String, Integer>>.
                CustomApiParam param = getCustomApiParamByMap(annotation, varName, level, type, typeArguments);
                if (param != null) {
                    param.setArrayLevel(arrLevel);
                }
                return param;
            }

            // Class<...> is documented as a leaf named after its raw type; any other parameterized
            // type, such as Optional<String> or a generic model Box<String>, falls to the
            // unsupported-type error.
            if (Class.class.equals(parameterizedType.getRawType())) {
                CustomApiParam param = getCustomApiParam(annotation, varName, level, parameterizedType.getRawType());
                return getCustomApiParamByType(param, type);
            }
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            // Generic arrays of basic elements, such as List<String>[], are leaves.
            if (isPostBasicArray(genericArrayType)) {
                return getCustomApiParam(annotation, varName, level, genericArrayType);
            }

            // Map arrays such as Map<String, Order>[] and other generic arrays recurse on the
            // component with one more array layer; a T[] component ends at the type-variable
            // error.
            if (isMapOrMapArray(genericArrayType)) {
                CustomApiParam param = getPostParam(annotation, varName, level, genericArrayType.getGenericComponentType(), ++arrLevel);
                return getCustomApiParamByType(param, genericArrayType);
            }

            if (isArray(genericArrayType)) {
                CustomApiParam param = getPostParam(annotation, varName, level, genericArrayType.getGenericComponentType(), ++arrLevel);
                return getCustomApiParamByType(param, genericArrayType);
            }
        } else if (type instanceof Class) {
            // Plain classes, including raw collections, maps, arrays and models, are handled by
            // getCustomApiParamByClass with the current arrLevel.
            return getCustomApiParamByClass(annotation, varName, level, (Class<?>) type, arrLevel);
        } else if (type instanceof WildcardType) {
            // A wildcard reached directly, such as the value of Map<String, ?>, is a leaf without
            // children.
            return getCustomApiParam(annotation, varName, level, type);
        } else if (type instanceof TypeVariable) {
            // Type variables, such as a field declared as T inside a generic model, cannot be
            // resolved here and are rejected.
            throw new OpenApiException(ApiErrorCode.Data_Invalid,
                    ResManager.loadKDString("不支持泛型参数 %1$s 类型 %2$s。", "CustomApiParseUtil_11", BOS_OPEN_SERVICE, new Object[0]),
                    varName, type.getTypeName());
        }

        // Reached by every type not handled above, including collections of type variables and
        // parameterized types that are neither collections, maps nor Class.
        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("不支持参数 %1$s 的类型 %2$s。",
                "CustomApiParseUtil_10", BOS_OPEN_SERVICE, new Object[0]),
                varName, type.getTypeName());
    }

    /**
     * Relabels a node built for an element type with the wrapping type's name, multi-value flag
     * and array flag; param must not be null. If the outer type is a basic array, a non-empty
     * example gets one more list layer. Example: String[][] is built as a String[] leaf with a
     * one-element list example; isPostBasicArray(String[][]) is true, so that list is wrapped
     * again into a list of lists.
     */
    private static CustomApiParam getCustomApiParamByType(CustomApiParam param, Type type) {
        param.setParamType(getTypeName(type));
        param.setMulValue(isMulValueType(type));
        param.setArray(isArray(type));

        Object example = param.getExample();
        if (isExampleEmpty(example)) {
            return param;
        }

        if (isPostBasicArray(type)) {
            param.setExample(Collections.singletonList(example));
        }
        return param;
    }

    /**
     * Builds readable type names from simple class names: Map<String, List<Integer>> stays as
     * written, a generic array keeps its brackets, other parameterized types such as Class<?> fall
     * back to the raw name Class, and wildcards or type variables use Java's getTypeName, such as
     * ? or T.
     */
    private static String getTypeName(Type type) {
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return cls.getSimpleName();
        }

        if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            return getTypeName(genericArrayType.getGenericComponentType()) + "[]";
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            if (rawType instanceof Class) {
                Class<?> cls = (Class<?>) rawType;
                Type[] arguments = parameterizedType.getActualTypeArguments();
                if (isMap(cls)) {
                    // A Map raw class is read with key and value arguments at positions 0 and 1.
                    return cls.getSimpleName() + "<" + getTypeName(arguments[0]) + ", " + getTypeName(arguments[1]) + ">";
                } else if (isCollection(type)) {
                    return cls.getSimpleName() + "<" + getTypeName(arguments[0]) + ">";
                }
            }
            return getTypeName(rawType);
        }

        return type.getTypeName();
    }

    /**
     * Handles a Type that is a plain Class: map and collection classes, void, basic types and
     * arrays, then models and any other class. arrLevel is the number of array layers already
     * seen, stored on the node for models and for collection subclasses with a generic superclass.
     */
    private static CustomApiParam getCustomApiParamByClass(ApiParam annotation, String varName, int level, Class<?> cls, int arrLevel) {
        if (Map.class.isAssignableFrom(cls)) {
            // 原始 Map
            // Map map;
            // 泛型 Map<K, V>，表明未指定泛型
            // class A<K, V> {}
            // A a;
            Type superType = cls.getGenericSuperclass(); // Map<K,V>、Class<?>、null
            // Interfaces such as raw Map have no superclass, and a class whose superclass is not
            // generic has nothing to resolve, so the node gets Object-typed $key$ and $value$
            // children.
            if (superType == null || superType instanceof Class) {
                CustomApiParam param = getCustomApiParam(annotation, varName, level, cls);
                if (param != null) {
                    param.addChild(getCustomApiParam("$key$", level + 1, Object.class));
                    param.addChild(getCustomApiParam("$value$", level + 1, Object.class));
                    param.setMap(true);
                    return param;
                }
            }
            // 父类指定了泛型，递归调用
            // class B<K, V> extends HashMap<String, Integer> {}
            // B b = new B();
            CustomApiParam param = getPostParam(annotation, varName, level, superType, arrLevel);
            return getCustomApiParamByType(param, cls);
        } else if (Collection.class.isAssignableFrom(cls)) {
            Type superType = cls.getGenericSuperclass();
            // Interfaces such as raw List or Collection have no superclass and become a leaf
            // without children.
            if (superType == null || superType instanceof Class) {
                // 原始 Collection、List、ArrayList
                // Collection c;
                // List list;
                // ArrayList list;
                return getCustomApiParam(annotation, varName, level, cls);
            } else {
                // A subclass such as class Orders extends ArrayList<Order> is parsed through
                // ArrayList<Order> with one more array layer and then renamed Orders.
                arrLevel += 1;
                CustomApiParam param = getPostParam(annotation, varName, level, superType, arrLevel);
                if (param != null) {
                    param.setArrayLevel(arrLevel);
                    return getCustomApiParamByType(param, cls);
                }
            }
        } else if (Void.class.equals(cls) || void.class.equals(cls) || isBasicType(cls) || isGetBasicArray(cls)) {
            // void, Void, basic types and one-dimensional basic arrays are leaves; for void and
            // Void the generated example is null.
            return getCustomApiParam(annotation, varName, level, cls);
        } else if (isArray(cls)) {
            // Arrays of maps call this method directly on the component so the map class branch
            // handles them; other arrays go through getPostParam. Both add one array layer:
            // Order[] yields the expanded Order node with arrayLevel 1, renamed Order[].
            if (isMapOrMapArray(cls)) {
                CustomApiParam param = getCustomApiParamByClass(annotation, varName, level, cls.getComponentType(), ++arrLevel);
                return getCustomApiParamByType(param, cls);
            } else {
                CustomApiParam param = getPostParam(annotation, varName, level, cls.getComponentType(), ++arrLevel);
                return getCustomApiParamByType(param, cls);
            }
        }

        // Anything else becomes a node; only @ApiModel classes get children, so Object or an
        // unannotated class is a leaf with a null example.
        CustomApiParam param = getCustomApiParam(annotation, varName, level, cls);
        parseModelParam(param, cls, level + 1);
        if (param != null) {
            param.setArrayLevel(arrLevel);
            return param;
        }
        return null;
    }

    private static CustomApiParam getCustomApiParamByMap(ApiParam annotation, String varName, int level, Type type, Type[] typeArguments) {
        CustomApiParam param = getCustomApiParam(annotation, varName, level, type);
        if (param == null) {
            return null;
        }
        if (typeArguments.length != 2) {
            return param;
        }
        Type keyType = typeArguments[0];
        CustomApiParam key = getPostParam(annotation, "$key$", level + 1, keyType, 0);
        if (key != null) {
            key.setDesc(getDesc("$key$", keyType));
            param.addChild(key);
        }
        Type valueType = typeArguments[1];
        CustomApiParam value = getPostParam(annotation, "$value$", level + 1, valueType, 0);
        if (value != null) {
            value.setDesc(getDesc("$value$", valueType));
            param.addChild(value);
        }
        param.setMap(true);
        return param;
    }

    private static void parseModelParam(CustomApiParam parent, Class<?> cls, int level) {
        if (Map.class.isAssignableFrom(cls)) {
            parent.addChild(getCustomApiParam("$key$", level, Object.class));
            parent.addChild(getCustomApiParam("$value$", level, Object.class));
            parent.setMap(true);
            return;
        }

        ApiModel annotation = cls.getAnnotation(ApiModel.class);
        if (annotation == null) {
            return;
        }

        Set<Field> fields = getFields(cls);
        for (Field field : fields) {
            CustomApiParam childParam = getPostParam(field.getAnnotation(ApiParam.class), field.getName(), level, field.getGenericType(), 0);
            parent.addChild(childParam);
        }
    }

    public static Set<Field> getFields(Class<?> cls) {
        if (!cls.isAnnotationPresent(ApiModel.class)) {
            return Collections.emptySet();
        }

        Field[] fields = cls.getDeclaredFields();
        Set<Field> set = new LinkedHashSet<>(fields.length);
        for (Field field : fields) {
            if ("serialVersionUID".equals(field.getName())) {
                continue;
            }
            if (field.isAnnotationPresent(ApiParam.class)) {
                set.add(field);
            }
        }

        // 父类中的字段
        Set<Field> superFields = getFields(cls.getSuperclass());
        for (Field field : superFields) {
            if ("serialVersionUID".equals(field.getName())) {
                continue;
            }
            if (!field.isAnnotationPresent(ApiParam.class)) {
                continue;
            }
            set.add(field);
        }

        return set;
    }

    private static CustomApiParam getCustomApiParam(AnnotatedElement element, String varName, int level, Type type) {
        ApiParam annotation = element.getAnnotation(ApiParam.class);
        if (level != 1 && annotation == null) {
            // 属性必须设置 @ApiParam 注解
            return null;
        }

        return getCustomApiParam(annotation, varName, level, type);
    }

    private static CustomApiParam getCustomApiParam(ApiParam annotation, String varName, int level, Type type) {
        CustomApiParam apiParam = getCustomApiParam(varName, level, type);
        if (annotation != null) {
            apiParam.setRequired(annotation.required());
            apiParam.setDesc(annotation.value());
            apiParam.setPosition(annotation.position());
            if (apiParam.getLevel() == 1) {
                apiParam.setPathVariable(annotation.isPathVariable());
            }
            if (!apiParam.getParamName().equals("$key$") && !apiParam.getParamName().equals("$value$")) {
                LocaleString exampleML = AnnotationMulLangUtil.getLocaleString(annotation.example());
                setExample(type, apiParam, exampleML);
            }
        }

        if (StringUtil.isEmpty(apiParam.getDesc())) {
            apiParam.setDesc(getDesc(varName, type));
        }
        return apiParam;
    }

    /**
     * Base node before any annotation: the description is the name, the type name comes from
     * getTypeName, and a generated example is stored both as an object and as JSON in exampleML.
     * Most types draw new random values on each call, so two builds of the same type can give
     * different examples.
     */
    private static CustomApiParam getCustomApiParam(String varName, int level, Type type) {
        CustomApiParam apiParam = new CustomApiParam();
        apiParam.setParamName(varName);
        apiParam.setLevel(level);
        apiParam.setDesc(getDesc(varName, type));
        apiParam.setParamType(getTypeName(type));

        Object example = getExample(type);
        apiParam.setExampleML(AnnotationMulLangUtil.getLocaleString(JacksonUtil.writeValueAsString(example)));
        apiParam.setExample(example);

        apiParam.setMulValue(isMulValueType(type));
        apiParam.setArray(isArray(type));
        return apiParam;
    }

    /**
     * Arrays and Collection types count as multi-valued; Map does not, since Map is not a
     * Collection.
     */
    private static boolean isMulValueType(Type type) {
        return isArray(type) || isCollection(type);
    }

    private static Pair<Boolean, Object> getExample(String example, Type type) {
        if (StringUtil.isEmpty(example)) {
            return new Pair<>(true, getExample(type));
        }

        try {
            Object exampleObj = JSON.parseObject(example, type);
            // model 对象的示例值保留为 JSON 对象
            if (type instanceof Class && ((Class<?>) type).isAnnotationPresent(ApiModel.class)) {
                return new Pair<>(false, JSON.parseObject(example));
            }

            return new Pair<>(false, exampleObj);
        } catch (Exception e) {
            // 示例值解析失败时使用随机生成的示例值
            LOG.warn(e);
            return new Pair<>(true, getExample(type));
        }
    }

    /**
     * Generated examples by type: classes go to getExampleByClass; parameterized collections and
     * generic arrays of basic elements become a one-element list around the element's example,
     * such as a single random int for List<Integer>; everything else, including maps and models,
     * gives null.
     */
    private static Object getExample(Type type) {
        if (type instanceof Class) {
            return getExampleByClass((Class<?>) type);
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] arguments = parameterizedType.getActualTypeArguments();
            if (isPostBasicCollection(type)) {
                Object componentExample = getExample(arguments[0]);
                return !isExampleEmpty(componentExample) ? Collections.singletonList(componentExample) : null;
            }
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            if (isPostBasicArray(type)) {
                Object componentExample = getExample(componentType);
                return !isExampleEmpty(componentExample) ? Collections.singletonList(componentExample) : null;
            }
        }
        // map 和 model 的示例值为 null
        return null;
    }

    /**
     * Random sample by class; RandomUtils ranges exclude their upper bound, so int gives 1 to 255
     * and short 1 to 32766. Checks run top to bottom, and isAssignableFrom lets Date subclasses
     * share the Date branch. BigInteger and any class not listed give null.
     */
    private static Object getExampleByClass(Class<?> cls) {
        if (String.class.isAssignableFrom(cls)) {
            return RandomStringUtils.randomAlphanumeric(5);
        } else if (Date.class.isAssignableFrom(cls)) {
            // Dates are sampled as the current local time in yyyy-MM-dd HH:mm:ss text, not as a
            // Date object.
            return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now());
        } else if (boolean.class.isAssignableFrom(cls) || Boolean.class.isAssignableFrom(cls)) {
            return Boolean.FALSE;
        } else if (byte.class.isAssignableFrom(cls) || Byte.class.isAssignableFrom(cls)) {
            // A byte sample is an Integer from 1 to 126, not a Byte.
            return RandomUtils.nextInt(1, 127);
        } else if (char.class.isAssignableFrom(cls) || Character.class.isAssignableFrom(cls)) {
            // A char sample is a one-letter String.
            return RandomStringUtils.randomAlphabetic(1);
        } else if (short.class.isAssignableFrom(cls) || Short.class.isAssignableFrom(cls)) {
            return RandomUtils.nextInt(1, Short.MAX_VALUE);
        } else if (int.class.isAssignableFrom(cls) || Integer.class.isAssignableFrom(cls)) {
            return RandomUtils.nextInt(1, 256);
        } else if (long.class.isAssignableFrom(cls) || Long.class.isAssignableFrom(cls)) {
            // Long samples are the current time in milliseconds plus 1 to 99.
            return System.currentTimeMillis() + RandomUtils.nextInt(1, 100);
        } else if (double.class.isAssignableFrom(cls) || Double.class.isAssignableFrom(cls)) {
            // Decimal samples are BigDecimal values from 1 to 100 rounded half-up: 3 places for
            // double, 2 for float, 4 for BigDecimal.
            return NumberUtils.toScaledBigDecimal(RandomUtils.nextDouble(1, 100), 3, RoundingMode.HALF_UP);
        } else if (float.class.isAssignableFrom(cls) || Float.class.isAssignableFrom(cls)) {
            return NumberUtils.toScaledBigDecimal(RandomUtils.nextFloat(1, 100), 2, RoundingMode.HALF_UP);
        } else if (BigDecimal.class.isAssignableFrom(cls)) {
            return NumberUtils.toScaledBigDecimal(RandomUtils.nextDouble(1, 100), 4, RoundingMode.HALF_UP);
        } else if (cls.isArray()) {
            Object componentExample = getExample(cls.getComponentType());
            return !isExampleEmpty(componentExample) ? Collections.singletonList(componentExample) : null;
        } else {
            // map 和 model 的示例值为 null
            return null;
        }
    }

    /**
     * Null and empty strings count as no example; Boolean.FALSE and zero do not.
     */
    private static boolean isExampleEmpty(Object example) {
        return example == null || (example instanceof String && StringUtil.isEmpty(example.toString()));
    }

    /**
     * The type is ignored; the description fallback is always the name itself, such as $key$ for
     * map keys.
     */
    private static String getDesc(String varName, Type type) {
        return varName;
    }

    /**
     * 原始 Map、Collection 类型必须设置具体泛型类型
     *
     * @param type
     */
    private static void checkGenericType(String varName, Type type) {
        // Only plain classes are checked: raw Map or Collection classes such as List or HashMap
        // are rejected since they name no element type; parameterized and other types pass.
        if (!(type instanceof Class)) {
            return;
        }

        Class<?> cls = (Class<?>) type;
        if (!Map.class.isAssignableFrom(cls) && !Collection.class.isAssignableFrom(cls)) {
            return;
        }

        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                "参数 %1$s 的类型 %2$s 请设置具体泛型类型。", "CustomApiParseUtil_12", BOS_OPEN_SERVICE, new Object[0]), varName, type.getTypeName());
    }

    /**
     * Basic means primitive or wrapper, String, BigDecimal, BigInteger, or Date and its
     * subclasses; non-Class types never qualify. void is excluded first because
     * void.class.isPrimitive() is true, which ClassUtils.isPrimitiveOrWrapper would accept.
     */
    private static boolean isBasicType(Type type) {
        if (!(type instanceof Class)) {
            return false;
        }

        Class<?> cls = (Class<?>) type;
        if (void.class.equals(cls) || Void.class.equals(cls)) {
            return false;
        }

        if (ClassUtils.isPrimitiveOrWrapper(cls)) {
            return true;
        }

        if (String.class.equals(cls)) {
            return true;
        }

        return BigDecimal.class.equals(cls) || BigInteger.class.equals(cls)
                /* 时间类型 Date */
                || Date.class.isAssignableFrom(cls);
    }

    /**
     * Strips parameterized raw types and array layers of any depth before testing for Map:
     * Map<String, Integer>[][] is true, while List<Map<String, Integer>> is false because its raw
     * type is List.
     */
    private static boolean isMapOrMapArray(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            return isMapOrMapArray(rawType);
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            return isMapOrMapArray(componentType);
        } else if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            if (cls.isArray()) {
                return isMapOrMapArray(cls.getComponentType());
            }
            return Map.class.isAssignableFrom(cls);
        }

        return false;
    }

    /**
     * Unlike isMapOrMapArray, array classes are not unwrapped: Map[] as a Class is false, while a
     * generic array such as Map<String, Order>[] is true through its component.
     */
    private static boolean isMap(Type type) {
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return Map.class.isAssignableFrom(cls);
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            return isMap(rawType);
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            return isMap(componentType);
        }
        return false;
    }

    /**
     * Collection raw types and classes only; arrays, maps and wildcards are false.
     */
    private static boolean isCollection(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            if (rawType instanceof Class) {
                return Collection.class.isAssignableFrom((Class<?>) rawType);
            }
        } else if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return Collection.class.isAssignableFrom(cls);
        }

        return false;
    }

    /**
     * True for GET-basic collections and for any parameterized type whose single argument is a
     * one-dimensional basic array class, such as List<int[]>; List<int[][]> and List<Order[]> are
     * false.
     */
    private static boolean isPostBasicCollection(Type type) {
        if (isGetBasicCollection(type)) {
            return true;
        }

        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        if (typeArguments == null || typeArguments.length != 1) {
            return false;
        }

        Type typeArgument = typeArguments[0];
        if (!(typeArgument instanceof Class)) {
            return false;
        }

        Class<?> cls = (Class<?>) typeArgument;
        if (isGetBasicArray(cls)) {
            return true;
        }

        return false;
    }

    /**
     * GET 请求方法的集合
     *
     * @param type
     * @return
     */
    public static boolean isGetBasicCollection(Type type) {
        // A collection with exactly one argument that is a basic class, such as List<String> or
        // Set<Date>; List<Order>, List<?> and List<List<String>> are false. A Collection type must
        // arrive as a ParameterizedType for the cast below.
        if (!isCollection(type)) {
            return false;
        }

        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        if (typeArguments == null || typeArguments.length != 1) {
            return false;
        }

        Type typeArgument = typeArguments[0];
        if (!(typeArgument instanceof Class)) {
            return false;
        }

        Class<?> cls = (Class<?>) typeArgument;
        if (isBasicType(cls)) {
            return true;
        }

        return false;
    }

    /**
     * Array classes and every generic array count; collections do not.
     */
    private static boolean isArray(Type type) {
        if (type instanceof Class) {
            return ((Class<?>) type).isArray();
        } else if (type instanceof GenericArrayType) {
            return true;
        }

        return false;
    }

    /**
     * Arrays that end in basic elements: one-dimensional basic array classes, deeper array classes
     * by unwrapping one layer at a time so String[][] is true, and generic arrays of basic types,
     * basic arrays or basic collections such as List<String>[]. A non-array class has a null
     * component type, which fails every check and returns false.
     */
    private static boolean isPostBasicArray(Type type) {
        if (isGetBasicArray(type)) {
            return true;
        }

        if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            if (isBasicType(componentType)) {
                return true;
            }
            if (isPostBasicArray(componentType)) {
                return true;
            }
            if (isPostBasicCollection(componentType)) {
                return true;
            }
        } else if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return isPostBasicArray(cls.getComponentType());
        }

        return false;
    }

    /**
     * GET 请求支持的数组类型
     *
     * @param type
     * @return
     */
    public static boolean isGetBasicArray(Type type) {
        // One-dimensional arrays of a basic type only, such as int[] or String[]; Order[] is
        // false.
        if (!(type instanceof Class)) {
            return false;
        }

        Class<?> cls = (Class<?>) type;
        if (!isArray(cls)) {
            return false;
        }

        // 多维数组的不支持，如 int[][]
        if (cls.getName().startsWith("[[")) {
            return false;
        }

        Class<?> componentType = cls.getComponentType();
        return isBasicType(componentType);
    }

    /**
     * Parameterized types must be GET-basic collections and classes must be basic or
     * one-dimensional basic arrays; generic arrays, wildcards and type variables always fail with
     * errorMsg.
     */
    private static void checkGetBasicType(Type type, String errorMsg) {
        if (type instanceof ParameterizedType) {
            checkBasicType(() -> checkGetBasicType((ParameterizedType) type), errorMsg);
        } else if (type instanceof Class) {
            checkBasicType(() -> checkGetBasicType((Class<?>) type), errorMsg);
        } else {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, errorMsg);
        }
    }

    /**
     * Throws errorMsg when the supplier yields false; the supplier is evaluated exactly once.
     */
    private static void checkBasicType(Supplier<Boolean> supplier, String errorMsg) {
        if (!supplier.get()) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, errorMsg);
        }
    }

    /**
     * Only single-argument collections of a basic class pass; maps and other generic types fail.
     */
    private static boolean checkGetBasicType(ParameterizedType parameterizedType) {
        if (isGetBasicCollection(parameterizedType)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts scalars of a basic type or one-dimensional basic arrays; int[][] fails.
     */
    private static boolean checkGetBasicType(Class<?> cls) {
        return isBasicType(cls) || isGetBasicArray(cls);
    }

    /**
     * 加载类，并校验类上的 @ApiController 注解
     *
     * @param className
     * @return
     */
    public static Class<?> forNameClass(String className) {
        // The class comes from CustomApiCacheUtil.getOrRegister; it must carry @ApiController with
        // a non-empty value, otherwise Data_Invalid is thrown naming the class.
        Class<?> cls = CustomApiCacheUtil.getOrRegister(className);
        ApiController apiController = cls.getAnnotation(ApiController.class);
        if (apiController == null) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("%1$s 未设置注解 %2$s。",
                    "CustomApiParseUtil_13", BOS_OPEN_SERVICE, new Object[0]),
                    className, ApiController.class.getName());
        }
        if (StringUtil.isEmpty(apiController.value())) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("%1$s 的注解 %2$s 属性 value 不能为空。",
                    "CustomApiParseUtil_14", BOS_OPEN_SERVICE, new Object[0]),
                    className, ApiController.class.getSimpleName());
        }

        return cls;
    }

    /**
     * 获取指定名称的方法
     *
     * @param clazz
     * @param methodName
     * @return
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        // Looks only at methods declared on the class itself with @ApiGetMapping or
        // @ApiPostMapping; inherited methods are not searched. The name is trimmed before
        // comparing, but the untrimmed name appears in the error messages. Overloads sharing an
        // annotated name are an error, not a choice by signature.
        Set<Method> methodSet = getMethodAnno(clazz);
        List<Method> methodList = methodSet.stream()
                .filter(it -> it.getName().equals(methodName.trim()))
                .collect(Collectors.toList());

        if (methodList.isEmpty()) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("类 %1$s 中未找到方法 %2$s，或方法未标记注解 %3$s 或 %4$s。 ",
                    "CustomApiParseUtil_15", BOS_OPEN_SERVICE, new Object[0]), clazz.getName(), methodName,
                    ApiGetMapping.class.getName(), ApiPostMapping.class.getName());
        } else if (methodList.size() != 1) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("类 %1$s 中找到多个同名方法 %2$s",
                    "CustomApiParseUtil_16", BOS_OPEN_SERVICE, new Object[0]),
                    clazz.getName(), methodName);
        }

        return methodList.get(0);
    }

    /**
     * 获取所有带有注解的方法
     *
     * @param clazz
     * @return
     */
    private static Set<Method> getAllMethods(Class<?> clazz) {
        // Fails when any name appears more than once among annotated methods, listing every such
        // name in one message; two annotated overloads of query give [query].
        Set<Method> methodSet = getMethodAnno(clazz);
        // 校验方法名不能重复
        Map<String, Long> nameCounts = methodSet.stream()
                .map(Method::getName)
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
        // 有重复的方法名
        Set<String> duplicateNames = nameCounts.entrySet().stream().filter(it -> it.getValue() > 1)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        if (!duplicateNames.isEmpty()) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("类 %1$s 中存在重复的方法名 %2$s。",
                    "CustomApiParseUtil_17", BOS_OPEN_SERVICE, new Object[0]), clazz.getName(), Arrays.toString(duplicateNames.toArray()));
        }
        return methodSet;
    }

    private static Set<Method> getMethodAnno(Class<?> clazz) {
        // getDeclaredMethods includes private and static methods but no inherited ones; the
        // LinkedHashSet keeps the order reflection returns, which the Java API does not specify.
        Method[] methods = clazz.getDeclaredMethods();
        Set<Method> methodSet = new LinkedHashSet<>(methods.length);
        for (Method method : methods) {
            if (method.isAnnotationPresent(ApiGetMapping.class)
                    || method.isAnnotationPresent(ApiPostMapping.class)) {
                // 保持原有的方法顺序
                methodSet.add(method);
            }
        }
        // An empty result throws, so callers of this method never receive an empty set.
        if (methodSet.isEmpty()) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("类 %1$s 中未找到方法标记注解 %2$s 或 %3$s。",
                    "CustomApiParseUtil_18", BOS_OPEN_SERVICE, new Object[0]),
                    clazz.getName(), ApiGetMapping.class.getName(), ApiPostMapping.class.getName());
        }
        return methodSet;
    }

    /**
     * Parameter names in declaration order: methodParamNames from whichever mapping annotation the
     * method has, when non-empty, otherwise Spring's DefaultParameterNameDiscoverer. The result
     * always has one entry per parameter, and getParams looks names up by parameter position.
     */
    public static List<String> getVarNameList(Class<?> clazz, Method method) {
        List<String> list;
        // 通过方法注解获取参数名称
        String mappingName;
        ApiGetMapping apiGetMapping = method.getAnnotation(ApiGetMapping.class);
        ApiPostMapping apiPostMapping = method.getAnnotation(ApiPostMapping.class);
        // Rejects both mappings first; the else branch then takes @ApiPostMapping, which holds for
        // methods carrying one of the two.
        checkMethodMapping(clazz, method, apiGetMapping, apiPostMapping);
        if (apiGetMapping != null) {
            mappingName = ApiGetMapping.class.getName();
            List<String> paramNameList = getParamName(method, apiGetMapping.methodParamNames(), ApiGetMapping.class);
            if (paramNameList != null) {
                return paramNameList;
            }
        } else {
            mappingName = ApiPostMapping.class.getName();
            List<String> paramNameList = getParamName(method, apiPostMapping.methodParamNames(), ApiPostMapping.class);
            if (paramNameList != null) {
                return paramNameList;
            }
        }

        // 通过 spring 提供类获取参数名称
        DefaultParameterNameDiscoverer discoverer = new DefaultParameterNameDiscoverer();
        String[] names = discoverer.getParameterNames(method);
        if (names == null || names.length == 0) {
            list = Collections.emptyList();
        } else {
            list = Arrays.asList(names);
        }

        if (method.getParameterCount() != list.size()) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                    "获取方法 %1$s 的参数名称失败，可能原因是编译时进行了代码混淆处理等，可通过注解 %2$s 中 methodParamNames 属性设置方法参数名。",
                    "CustomApiParseUtil_22", BOS_OPEN_SERVICE, new Object[0]), method.getName(), mappingName);
        }

        return list;
    }

    /**
     * Returns null when methodParamNames is empty so the caller falls back to discovery; a
     * non-empty array must match the parameter count and is used as given, without trimming or
     * checking for blank or repeated names.
     */
    @Nullable
    private static List<String> getParamName(Method method, String[] methodParamNames, Class<?> mappingClass) {
        if (CollectionUtil.isNotEmpty(methodParamNames)) {
            if (method.getParameterCount() != methodParamNames.length) {
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString(
                        "方法 %1$s 的注解 %2$s 中 methodParamNames 参数个数和方法实际参数个数不匹配。",
                        "CustomApiParseUtil_23", BOS_OPEN_SERVICE, new Object[0]), method.getName(), mappingClass.getName());
            }

            return Arrays.asList(methodParamNames);
        }
        return null;
    }

}

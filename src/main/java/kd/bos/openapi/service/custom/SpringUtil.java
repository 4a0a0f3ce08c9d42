/*
 * Runs custom API methods reflectively with bean-validation checks and converts their
 * CustomApiResult into ApiServiceData. The request path resolves the target instance and method
 * through CustomApiParseUtil and CustomApiCacheUtil and turns the request map into typed arguments
 * with formatParam. Every path ends in the instance/method/arguments overload, which sets the
 * user's locale, calls through the shared validation interceptor, and maps constraint violations
 * and other failures to results or exceptions. The interceptor is built once, when the class is
 * initialized.
 */
package kd.bos.openapi.service.custom;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.api.params.ApiCustomParam;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;
import kd.bos.openapi.common.constant.ApiDefType;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.HttpMethod;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.JsonUtil;
import kd.bos.openapi.service.context.ServiceApiContext;
import kd.bos.openapi.service.custom.validation.OpenApiMethodInvocation;
import kd.bos.openapi.service.custom.validation.OpenApiMethodValidationInterceptor;
import kd.bos.openapi.service.custom.validation.ValidatorUtil;

import org.springframework.context.i18n.LocaleContextHolder;

public class SpringUtil extends ValidatorUtil {

    private static final Log LOG = LogFactory.getLog(SpringUtil.class);
    private static final OpenApiMethodValidationInterceptor METHOD_VALIDATION_INTERCEPTOR;

    static {
        try {
            LOG.info("OPEN_API初始化校验器" + SpringUtil.class.getSimpleName() + ":" + EL_JAR);
            METHOD_VALIDATION_INTERCEPTOR = new OpenApiMethodValidationInterceptor(getValidator());
        } catch (Exception e) {
            LOG.error("OPEN_API初始化校验器失败" + SpringUtil.class.getSimpleName() + ":" + EL_JAR, e);
            // Rethrowing after logging aborts class initialization, so SpringUtil cannot run
            // without an interceptor; later uses then fail with NoClassDefFoundError.
            throw e;
        }
    }

    /**
     * 执行自定义 API 方法
     *
     * @return {@link ApiServiceData}
     */
    public static ApiServiceData<Object> invoke(ApiCustomParam param) {
        String className = param.getClassName();
        String methodName = param.getMethodName();
        Map<String, Object> methodParam = param.getMethodParam();

        // 执行方法校验以及获取实例和方法信息
        CustomApiParseUtil.check(className, methodName);
        final Object instance = CustomApiCacheUtil.getOrRegisterSingletonInstance(className);
        Method method = CustomApiParseUtil.getMethod(instance.getClass(), methodName);
        // WSDL 类型时整体参数作为唯一入参

        List<Object> arguments;
        if (ApiDefType.WSDL == ApiDefType.getApiDefType(param.getApiDefTypeCode())) {
            arguments = new ArrayList<>(1);
            arguments.add(methodParam);
        } else {
            Parameter[] parameters = method.getParameters();
            // varNameList gives the request key for each parameter position and is indexed
            // alongside parameters, so it needs at least one name per parameter.
            List<String> varNameList = CustomApiParseUtil.getVarNameList(instance.getClass(), method);
            arguments = new ArrayList<>(parameters.length);
            boolean isRequestBody = CustomApiParseUtil.isRequestBody(parameters, varNameList);
            // In the request-body case only one argument is built: the whole request map converted
            // to the first parameter's type. A method taking one DTO, for example, receives the
            // entire JSON body.
            if (isRequestBody) {
                Type type = parameters[0].getParameterizedType();
                arguments.add(formatParam(methodParam, type, param.getHttpMethod(), varNameList.get(0)));
            } else {
                for(int i = 0; i < parameters.length; i++) {
                    Type type = parameters[i].getParameterizedType();
                    // A key missing from the request map gives null, which formatParam returns
                    // unchanged.
                    Object varValue = methodParam.get(varNameList.get(i));
                    arguments.add(formatParam(varValue, type, param.getHttpMethod(), varNameList.get(i)));
                }
            }
        }
        return SpringUtil.invoke(instance, method, arguments.toArray());
    }

    /**
     * Converts one raw request value to the declared parameter type through JsonUtil, and a String
     * aimed at a String parameter passes through unchanged. For GET requests, a single scalar
     * aimed at a basic collection or array type is first wrapped in a one-element list, so ids=5
     * for a List<Long> becomes [5]. Any conversion failure becomes a bad-request error naming the
     * variable.
     */
    private static Object formatParam(Object value, Type type, String httpMethod, String varName) {
        try {
            if(value == null) {
                return null;
            } else if (value instanceof String) {
                // 参数大多数都是String类型, 兼容一下
                if(String.class.equals(type)) {
                    return value;
                } else if (HttpMethod.GET.getCode().equals(httpMethod)
                        && (CustomApiParseUtil.isGetBasicCollection(type) || CustomApiParseUtil.isGetBasicArray(type))) {
                    return JsonUtil.parseObject(Collections.singletonList(value), type);
                }
                return JsonUtil.parseObject(value, type);
            } else if (HttpMethod.GET.getCode().equals(httpMethod)
                    && !value.getClass().isArray()
                    && !(value instanceof Collection)
                    && (CustomApiParseUtil.isGetBasicCollection(type)
                    || CustomApiParseUtil.isGetBasicArray(type))) {
                // Values that are already arrays or collections are excluded from wrapping and
                // converted as they are.
                return JsonUtil.parseObject(Collections.singletonList(value), type);
            }
            return JsonUtil.parseObject(value, type);
        } catch (Exception e) {
            // The original exception is kept as the cause, while the message reports the parameter
            // name and the failure text.
            throw new OpenApiException(e, ApiErrorCode.HTTP_BAD_REQUEST,
                    ResManager.loadKDString("参数{0}转换失败：{1}",
                            "SpringUtil_2", ResSystemType.SERVICE.getType()),
                    varName, e.getMessage());
        }
    }

    /**
     * 执行自定义 API 方法
     *
     * @return {@link ApiServiceData}
     */
    public static ApiServiceData<Object> invoke(String className, String methodName, Object... params) {
        // 执行方法校验以及获取实例和方法信息
        CustomApiParseUtil.check(className, methodName);
        // Same lookup as the request path, but the caller supplies ready-made arguments, so no
        // formatParam conversion takes place.
        final Object instance = CustomApiCacheUtil.getOrRegisterSingletonInstance(className);
        Method method = CustomApiParseUtil.getMethod(instance.getClass(), methodName);
        return invoke(instance, method, params);
    }

    @Deprecated
    public static ApiServiceData<Object> invoke(Class<?> cls, Method method, Object[] arguments) {
        LOG.info("==invoke==class=={}=={}=={}==", cls.getName(), method.getName(), arguments);
        // The method is invoked on the instance cached for cls, so it must be callable on that
        // instance.
        final Object instance = CustomApiCacheUtil.getOrRegisterSingletonInstance(cls);
        return SpringUtil.invoke(instance, method, arguments);
    }

    /**
     * 执行自定义 API 方法, 带注解校验
     *
     * @param instance  class实例
     * @param method    反射方法
     * @param arguments 被调用方法参数
     * @return ApiServiceData<Object>
     */
	public static ApiServiceData<Object> invoke(Object instance, Method method, Object[] arguments) {
        LOG.info("==invoke==class=={}=={}=={}==", instance.getClass().getName(), method.getName(), arguments);
        // 记录调用的开始时间戳
        long startTime = System.currentTimeMillis();
        // Records whether the locale was set, so the finally block resets only a context this call
        // changed.
        boolean isSetLocaleOK = false;
        try {
			try {
				// 设置当前用户的locale
				LocaleContextHolder.setLocale(RequestContext.get().getLang().getLocale());
				isSetLocaleOK = true;
			} catch (Exception e) {
				// A failure to set the request language is logged and ignored, and the call
				// proceeds with whatever locale LocaleContextHolder already holds.
				LOG.error(Locale.getDefault() + "=OpenLocale=" + LocaleContextHolder.getLocale(), e);
			}
			Object methodInvokeResult;
			methodInvokeResult = METHOD_VALIDATION_INTERCEPTOR
					.invoke(new OpenApiMethodInvocation(instance, method, arguments));
			// A null result, or one that is not a CustomApiResult, is a plugin error; these
			// OpenApiExceptions pass through the Throwable handler below unchanged.
			if (methodInvokeResult == null) {
				throw new OpenApiException(ApiErrorCode.PLUGIN_ERROR,
						ResManager.loadKDString("返回值不能为空。", "SpringUtil_0", "bos-open-service"),
						new Object[] {});
			}
			// 调用结果转ApiServiceData
			if (!(methodInvokeResult instanceof CustomApiResult)) {
				throw new OpenApiException(ApiErrorCode.PLUGIN_ERROR,
						ResManager.loadKDString("返回值类型不是 {0}", "SpringUtil_1", "bos-open-service"),
						CustomApiResult.class.getSimpleName());
			}
			// 按返回状态组装结果
			CustomApiResult<?> result = (CustomApiResult<?>) methodInvokeResult;
			// Both branches pass the data through ServiceApiContext.getResponse and report the
			// milliseconds elapsed since startTime. A false status keeps the method's own error
			// code and message.
			if (result.isStatus()) {
				return ApiServiceData.of(true, ServiceApiContext.getResponse(result.getData()),
						System.currentTimeMillis() - startTime, result.getErrorCode(), result.getMessage(), null);
			} else {
				return ApiServiceData.ofFalse(result.getErrorCode(), result.getMessage(),
						ServiceApiContext.getResponse(result.getData()), System.currentTimeMillis() - startTime);
			}
		} catch (ConstraintViolationException e) {
            Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
            // A ConstraintViolationException without violation details is thrown as a bad-request
            // error. With violations, a failed result carrying the bad-request status code and the
            // exception message is returned instead of thrown.
            if (CollectionUtil.isEmpty(violations)) {
                throw new OpenApiException(e, ApiErrorCode.HTTP_BAD_REQUEST, ApiErrorCode.HTTP_BAD_REQUEST.toString(), new Object[]{});
            }

			return ApiServiceData.ofFalse(ApiErrorCode.HTTP_BAD_REQUEST.getStatusCode(), e.getMessage(),
					ServiceApiContext.getResponse(null), System.currentTimeMillis() - startTime, null);
		} catch (Throwable e) {
			// OpenApiExceptions propagate unchanged, and a KDException carried as the cause is
			// rethrown itself. Anything else becomes a bad-request OpenApiException with the
			// original message.
			if (e instanceof OpenApiException) {
				throw (OpenApiException) e;
			} else if (e.getCause() instanceof KDException) {
				throw (KDException) e.getCause();
			} else {
				throw new OpenApiException(e, ApiErrorCode.HTTP_BAD_REQUEST, e.getMessage(), new Object[] {});
			}
		} finally {
			if (isSetLocaleOK) {
				// Resetting clears the current thread's Spring locale context, so this user's
				// locale does not leak into later work on the same thread.
				LocaleContextHolder.resetLocaleContext();
			}
		}
    }
}

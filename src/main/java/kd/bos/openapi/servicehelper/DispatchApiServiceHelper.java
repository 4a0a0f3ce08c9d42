/*
 * Looks up the service instance through the factory's static getService method. It then invokes
 * the first public method whose name and parameter count match, and turns reflection failures into
 * OpenApiException.
 */
package kd.bos.openapi.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;

/**
 * Calls a named service: the class {@code <factoryPrefix>.ServiceFactory} maps the service name to its
 * instance, and the method is found by name and argument count.
 */
public class DispatchApiServiceHelper {

    public static Object invokeApiService(String factoryPrefix, String appId, String serviceName, String methodName, Object[] args) {
        // A null args array means a call with no arguments.
        Object[] params = args == null ? new Object[0] : args;
        try {
            Class<?> factory = Class.forName(factoryPrefix + ".ServiceFactory");
            Object service = factory.getMethod("getService", String.class).invoke(null, serviceName);
            if (service == null) {
                throw new OpenApiException(ApiErrorCode.Data_NotFound, "service %1$s not found in app %2$s", serviceName, appId);
            }
            // Argument types are not compared, so a type mismatch surfaces from invoke as an
            // IllegalArgumentException, which neither catch block handles.
            for (Method method : service.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service, params);
                }
            }
            throw new OpenApiException(ApiErrorCode.Data_NotFound, "%1$s#%2$s not found", serviceName, methodName);
        } catch (InvocationTargetException e) {
            // Also reached when getService itself throws. Runtime exceptions pass through
            // unchanged, while checked ones are wrapped with ERROR and their message.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new OpenApiException(cause, ApiErrorCode.ERROR, String.valueOf(cause.getMessage()));
        } catch (ReflectiveOperationException e) {
            // Covers a missing factory class or getService method, and methods that cannot be
            // accessed.
            throw new OpenApiException(e, ApiErrorCode.ERROR, "%1$s: %2$s", serviceName, e.toString());
        }
    }
}

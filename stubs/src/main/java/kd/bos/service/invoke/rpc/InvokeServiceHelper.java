// Stand-in for the platform's kd.bos.service.invoke.rpc.InvokeServiceHelper: calls a micro-service method with JSON arguments, in process.
package kd.bos.service.invoke.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.QueryParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.annotation.KService;
import kd.bos.mservice.annotation.KServiceParam;

/**
 * The service is a class given by full name, or by its @KService name within the app. The JSON is
 * an array (arguments by position) or an object (arguments by the names the parameter annotations
 * give). The method runs on a new instance of the class.
 */
public class InvokeServiceHelper {

    private static final ErrorCode NOT_FOUND = new ErrorCode("bos.mservice.notfound", "%s");
    private static volatile List<Class<?>> kServices;

    private InvokeServiceHelper() {
    }

    public static Object invokeJsonData(String appId, String className, String methodName, String reqJson) {
        Class<?> cls = findClass(appId, className);
        Object json = reqJson == null || reqJson.trim().isEmpty() ? new JSONArray() : JSON.parse(reqJson);
        Method method = findMethod(cls, methodName, json);
        Object[] args = bindArguments(method, cls, json);
        try {
            Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.getDeclaredConstructor().newInstance();
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof KDException) {
                throw (KDException) cause;
            }
            throw new KDException(cause, BosErrorCode.systemError, String.valueOf(cause.getMessage()));
        } catch (ReflectiveOperationException e) {
            throw new KDException(e, BosErrorCode.systemError, e.toString());
        }
    }

    private static Class<?> findClass(String appId, String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | RuntimeException e) {
            for (Class<?> cls : getKServices()) {
                KService ks = cls.getAnnotation(KService.class);
                boolean inApp = appId == null || appId.isEmpty() || ks.appIds().length == 0
                    || Arrays.asList(ks.appIds()).contains(appId);
                if (inApp && ks.name().equals(className)) {
                    return cls;
                }
            }
            throw new KDException(NOT_FOUND, String.format("service %s not found in app %s", className, appId));
        }
    }

    private static List<Class<?>> getKServices() {
        if (kServices == null) {
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(KService.class));
            List<Class<?>> list = new ArrayList<>();
            for (BeanDefinition definition : scanner.findCandidateComponents("kd")) {
                try {
                    list.add(Class.forName(definition.getBeanClassName()));
                } catch (ClassNotFoundException e) {
                    // a class the scanner saw but the loader cannot load is no service
                }
            }
            kServices = list;
        }
        return kServices;
    }

    /**
     * The public method with that name; among overloads the one whose parameter count fits the
     * JSON array's length or object's size.
     */
    private static Method findMethod(Class<?> cls, String methodName, Object json) {
        int count = json instanceof List ? ((List<?>) json).size() : json instanceof Map ? ((Map<?, ?>) json).size() : 1;
        Method found = null;
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && !method.isBridge() && method.getDeclaringClass() != Object.class) {
                if (found == null || method.getParameterCount() == count) {
                    found = method;
                }
            }
        }
        if (found == null) {
            throw new KDException(NOT_FOUND, String.format("method %s not found in %s", methodName, cls.getName()));
        }
        return found;
    }

    /**
     * Converts the JSON (array by position, object by parameter name, or a single value for a
     * one-parameter method) into the method's argument types as seen from cls (so type variables
     * of generic base classes resolve); a missing primitive gets its zero.
     */
    public static Object[] bindArguments(Method method, Class<?> cls, Object json) {
        Parameter[] parameters = method.getParameters();
        Type[] types = new Type[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = GenericTypeResolver.resolveType(parameters[i].getParameterizedType(), cls);
        }
        Object[] args = new Object[parameters.length];
        if (json instanceof JSONObject && !(parameters.length == 1 && !((JSONObject) json).containsKey(paramName(parameters[0])))) {
            JSONObject object = (JSONObject) json;
            for (int i = 0; i < parameters.length; i++) {
                args[i] = convert(object.get(paramName(parameters[i])), types[i]);
            }
        } else if (json instanceof List) {
            List<?> list = (List<?>) json;
            for (int i = 0; i < parameters.length; i++) {
                args[i] = convert(i < list.size() ? list.get(i) : null, types[i]);
            }
        } else if (parameters.length == 1) {
            args[0] = convert(json, types[0]);
        }
        return args;
    }

    /**
     * Converts a parsed JSON value (or plain text) to the type; null becomes a primitive's zero.
     */
    public static Object convert(Object value, Type type) {
        if (value == null) {
            return type instanceof Class && ((Class<?>) type).isPrimitive() ? Array.get(Array.newInstance((Class<?>) type, 1), 0) : null;
        }
        if (value instanceof String && type != String.class) {
            String str = ((String) value).trim();
            if (str.startsWith("{") || str.startsWith("[")) {
                return JSON.parseObject(str, type);
            }
        }
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    private static String paramName(Parameter parameter) {
        for (Annotation annotation : parameter.getAnnotations()) {
            String name = null;
            if (annotation instanceof KServiceParam) {
                name = ((KServiceParam) annotation).paramName();
            } else if (annotation instanceof RequestParam) {
                RequestParam rp = (RequestParam) annotation;
                name = rp.value().isEmpty() ? rp.name() : rp.value();
            } else if (annotation instanceof QueryParam) {
                name = ((QueryParam) annotation).value();
            } else if (annotation instanceof RequestBody) {
                name = parameter.getName();
            }
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return parameter.getName();
    }
}

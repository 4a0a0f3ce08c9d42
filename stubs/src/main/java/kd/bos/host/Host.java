// Stand-in for the platform's host process: opens the database, sets the request context and calls one service method.
package kd.bos.host;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.lang.Lang;
import kd.bos.service.invoke.rpc.InvokeServiceHelper;

/**
 * Usage: Host [--db URL] [--sql FILE]... [--user ID] [--org ID] [--account ID] [--lang zh_CN]
 * [--this JSON|@file] CLASS METHOD [ARGS]
 * <p>
 * ARGS is a JSON array (inline or @file), one element per method parameter, each converted to the
 * parameter's type. An instance method runs on a new instance, or on one built from --this (its
 * keys set through setters or fields, protected and inherited ones too). The result is printed as
 * JSON; an error prints its message and exits with 1. The database is target/kd-db (an H2 file)
 * unless --db or -Dkd.db.url says otherwise.
 */
public class Host {

    public static void main(String[] args) {
        try {
            Object result = run(args);
            System.out.println(result instanceof String ? result : JSON.toJSONString(result, SerializerFeature.PrettyFormat,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteNonStringKeyAsString));
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            System.err.println(cause.getMessage() != null ? cause.getMessage() : cause.toString());
            System.exit(1);
        }
    }

    public static Object run(String[] args) throws Exception {
        List<String> sqlFiles = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        RequestContext context = RequestContext.get();
        String thisJson = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (!arg.startsWith("--") || i + 1 >= args.length) {
                rest.add(arg);
                continue;
            }
            String value = args[++i];
            switch (arg) {
                case "--db":
                    System.setProperty("kd.db.url", value);
                    break;
                case "--sql":
                    sqlFiles.add(value);
                    break;
                case "--user":
                    context.setUserId(value);
                    break;
                case "--org":
                    context.setOrgId(Long.parseLong(value));
                    break;
                case "--account":
                    context.setAccountId(value);
                    break;
                case "--lang":
                    context.setLang(Lang.from(value));
                    break;
                case "--this":
                    thisJson = text(value);
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        if (rest.size() < 2) {
            throw new IllegalArgumentException("usage: Host [--db URL] [--sql FILE]... [--user ID] [--org ID] "
                + "[--account ID] [--lang LANG] [--this JSON|@file] CLASS METHOD [ARGS-JSON-ARRAY|@file]");
        }
        if (System.getProperty("kd.db.url") == null) {
            String file = new File("target", "kd-db").getAbsolutePath().replace('\\', '/');
            System.setProperty("kd.db.url", "jdbc:h2:file:" + file + ";MODE=MySQL;AUTO_SERVER=TRUE");
        }
        for (String sqlFile : sqlFiles) {
            DB.executeScript(new String(Files.readAllBytes(Paths.get(sqlFile)), StandardCharsets.UTF_8));
        }
        Class<?> cls = Class.forName(rest.get(0));
        JSONArray json = rest.size() > 2 ? JSON.parseArray(text(rest.get(2))) : new JSONArray();
        Method method = findMethod(cls, rest.get(1), json.size());
        if (method == null) {
            throw new IllegalArgumentException("no method " + rest.get(1) + " with " + json.size() + " parameters in " + cls.getName());
        }
        Object[] arguments = InvokeServiceHelper.bindArguments(method, cls, json);
        Object target = null;
        if (!Modifier.isStatic(method.getModifiers())) {
            target = newInstance(cls);
            if (thisJson != null) {
                fill(target, JSON.parseObject(thisJson));
            }
        }
        method.setAccessible(true);
        return method.invoke(target, arguments);
    }

    private static String text(String value) throws IOException {
        return value.startsWith("@") ? new String(Files.readAllBytes(Paths.get(value.substring(1))), StandardCharsets.UTF_8) : value;
    }

    /** The first non-bridge method of that name and parameter count, searching up the class hierarchy; null if none. */
    private static Method findMethod(Class<?> cls, String name, int argCount) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == argCount && !method.isBridge()) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> cls) throws ReflectiveOperationException {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Sets each key through its setter, else through the field of that name in the class hierarchy.
     */
    private static void fill(Object target, JSONObject values) throws ReflectiveOperationException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Method setter = findMethod(target.getClass(), "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), 1);
            if (setter != null) {
                setter.setAccessible(true);
                setter.invoke(target, InvokeServiceHelper.convert(entry.getValue(), bindable(setter.getGenericParameterTypes()[0])));
                continue;
            }
            Field field = findField(target.getClass(), key);
            field.setAccessible(true);
            field.set(target, InvokeServiceHelper.convert(entry.getValue(), bindable(field.getGenericType())));
        }
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name + " in " + cls.getName());
    }

    /**
     * A type with type variables (e.g. ApiSaveParam&lt;P&gt;) is bound as its raw class.
     */
    private static Type bindable(Type type) {
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof ParameterizedType) {
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (!(arg instanceof Class) && !(arg instanceof ParameterizedType)) {
                    return ((ParameterizedType) type).getRawType();
                }
            }
        }
        return type;
    }
}

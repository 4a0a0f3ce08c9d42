/*
 * Lets an AOP interceptor, such as the method validation interceptor, run over a plain reflective
 * call. The constructor fixes the target, method and arguments, and the getters expose them to the
 * interceptor. proceed performs the call itself, and getStaticPart reports the method.
 */
package kd.bos.openapi.service.custom.validation;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * A direct call of a method on an instance, as an AOP invocation; the target's own exception is
 * thrown as is.
 */
public class OpenApiMethodInvocation implements MethodInvocation {

    private final Object instance;
    private final Method method;
    private final Object[] arguments;

    public OpenApiMethodInvocation(Object instance, Method method, Object[] arguments) {
        this.instance = instance;
        this.method = method;
        // A null argument array becomes an empty one, so Method.invoke receives a valid array for
        // a method without parameters.
        this.arguments = arguments == null ? new Object[0] : arguments;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public Object[] getArguments() {
        return arguments;
    }

    @Override
    public Object proceed() throws Throwable {
        try {
            // Lets methods that are not public be invoked through the same path.
            method.setAccessible(true);
            return method.invoke(instance, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @Override
    public Object getThis() {
        return instance;
    }

    @Override
    public AccessibleObject getStaticPart() {
        return method;
    }
}

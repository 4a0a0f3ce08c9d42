package kd.bos.openapi.service.custom.validation;

import javax.validation.Validator;

import org.springframework.validation.beanvalidation.MethodValidationInterceptor;

/**
 * Spring's method validation (parameter constraints before the call, return value after) over the
 * custom-API validator, applied to {@link OpenApiMethodInvocation}s without a proxy.
 */
public class OpenApiMethodValidationInterceptor extends MethodValidationInterceptor {

    /**
     * Parameters and return values are checked only with the validator passed in here.
     */
    public OpenApiMethodValidationInterceptor(Validator validator) {
        super(validator);
    }
}

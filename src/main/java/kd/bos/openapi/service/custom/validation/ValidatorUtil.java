package kd.bos.openapi.service.custom.validation;

import java.security.CodeSource;

import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.springframework.validation.beanvalidation.LocaleContextMessageInterpolator;

/**
 * The bean validator of custom APIs: Hibernate Validator with messages in the locale of
 * Spring's LocaleContextHolder (set per call from the request's language).
 */
public class ValidatorUtil {

    /** Where the javax.el implementation used for message interpolation was found. */
    public static final String EL_JAR = findElJar();

    /**
     * volatile, so the double-checked lock below publishes a fully built validator; it is built at
     * most once.
     */
    private static volatile Validator validator;

    public static Validator getValidator() {
        if (validator == null) {
            synchronized (ValidatorUtil.class) {
                if (validator == null) {
                    validator = Validation.byDefaultProvider().configure()
                            .messageInterpolator(new LocaleContextMessageInterpolator(new ResourceBundleMessageInterpolator()))
                            .buildValidatorFactory().getValidator();
                }
            }
        }
        return validator;
    }

    /**
     * Computed once at class load and never throws. A missing or broken javax.el gives a fixed
     * text instead of failing class initialisation.
     */
    private static String findElJar() {
        try {
            Class<?> cls = Class.forName("javax.el.ExpressionFactory");
            CodeSource source = cls.getProtectionDomain().getCodeSource();
            // With no code source, as for classes from the boot loader, the class name is returned
            // instead.
            return source == null ? cls.getName() : String.valueOf(source.getLocation());
        } catch (ClassNotFoundException | LinkageError e) {
            return "javax.el not found";
        }
    }
}

package kd.bos.openapi.common.exception;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import kd.bos.openapi.common.constant.ApiErrorCode;

/**
 * Error of an API call with its error code. The message is a template that is formatted only when
 * arguments are given: {0} style with MessageFormat, otherwise %s style with String.format.
 */
public class OpenApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private static final Pattern MESSAGE_FORMAT = Pattern.compile("\\{\\d+}");

    private final ApiErrorCode errorCode;

    /**
     * The message is used verbatim, so % and {0} in it are never formatted.
     */
    public OpenApiException(ApiErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * A Throwable as last argument also becomes the cause.
     */
    public OpenApiException(ApiErrorCode errorCode, String message, Object... args) {
        // A trailing Throwable is used both as a format argument and as the cause.
        super(format(message, args), lastThrowable(args));
        this.errorCode = errorCode;
    }

    public OpenApiException(Throwable cause, ApiErrorCode errorCode, String message, Object... args) {
        super(format(message, args), cause);
        this.errorCode = errorCode;
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }

    private static String format(String message, Object... args) {
        // With no arguments the template is returned unchanged, placeholders included.
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        try {
            // Any {n} placeholder selects MessageFormat, and % signs are then left literal.
            if (MESSAGE_FORMAT.matcher(message).find()) {
                // Numbers are shown as they are, without grouping separators.
                Object[] texts = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // For example, 12345 stays "12345" instead of "12,345".
                    texts[i] = args[i] instanceof Number ? args[i].toString() : args[i];
                }
                return MessageFormat.format(message, texts);
            }
            // Text without % is returned as is, even when arguments are given.
            return message.indexOf('%') >= 0 ? String.format(message, args) : message;
        } catch (IllegalArgumentException e) {
            // A bad pattern or an argument mismatch falls back to the raw template, so building
            // the exception never fails here.
            return message;
        }
    }

    private static Throwable lastThrowable(Object[] args) {
        // Null when there are no arguments or when the last one is not a Throwable.
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
            ? (Throwable) args[args.length - 1] : null;
    }
}

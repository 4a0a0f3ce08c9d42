// Stand-in for the platform's kd.bos.exception.KDException: an unchecked error with an ErrorCode.
package kd.bos.exception;

/**
 * The message is the error code's template formatted with the arguments (when there are any).
 */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    private static String format(ErrorCode errorCode, Object... args) {
        String template = errorCode == null ? null : errorCode.getMessage();
        if (template == null || args == null || args.length == 0) {
            return template;
        }
        try {
            return String.format(template, args);
        } catch (IllegalArgumentException e) {
            return template;
        }
    }
}

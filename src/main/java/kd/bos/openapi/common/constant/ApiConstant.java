package kd.bos.openapi.common.constant;

/**
 * Shared texts of the open API.
 */
public class ApiConstant {

    public static final String OPERATIONFALSEMESSAGE = "操作失败";

    /**
     * {0}: the first error, {1}: the number of errors.
     */
    public static final String FIRSTMESSAGEERRORFMTTPL = "{0}（共{1}个错误）";

    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    private ApiConstant() {
    }
}

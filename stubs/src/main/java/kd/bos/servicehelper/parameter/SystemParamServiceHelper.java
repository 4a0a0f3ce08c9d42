// Stand-in for the platform's kd.bos.servicehelper.parameter.SystemParamServiceHelper: system parameters from system properties.
package kd.bos.servicehelper.parameter;

public class SystemParamServiceHelper {
    /** System parameter "show stack trace", read from the system property kd.showStackTrace. */
    public static boolean isShowStackTrace() {
        return Boolean.getBoolean("kd.showStackTrace");
    }
}

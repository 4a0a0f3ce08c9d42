// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: returns the default text, %s-formatted when arguments are given.
package kd.bos.dataentity.resource;

public class ResManager {
    /**
     * resId and system are ignored here, while the platform looks the text up by them.
     */
    public static String loadKDString(String text, String resId, String system, Object... args) {
        if (text == null || args == null || args.length == 0 || text.indexOf('%') < 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (java.util.IllegalFormatException e) {
            return text;
        }
    }
}

// Stand-in for the platform's kd.bos.entity.plugin.ImportLogger: formats exceptions for import results.
package kd.bos.entity.plugin;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ImportLogger {
    public static String formatException(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}

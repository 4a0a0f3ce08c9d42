/*
 * Closes a resource, ignoring null and swallowing IOException; runtime exceptions thrown by close
 * still reach the caller.
 */
package kd.bos.openapi.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    private IOUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // closing is best effort
        }
    }
}

// Stand-in for the platform's kd.bos.logging.LogFactory: hands out slf4j-backed logs.
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> cls) {
        return new Log(LoggerFactory.getLogger(cls));
    }
}

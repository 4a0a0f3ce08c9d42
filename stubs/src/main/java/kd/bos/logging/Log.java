// Stand-in for the platform's kd.bos.logging.Log: logging over slf4j.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(Throwable e) {
        logger.warn(String.valueOf(e.getMessage()), e);
    }

    public void warn(String msg, Throwable e) {
        logger.warn(msg, e);
    }

    public void error(String msg, Throwable e) {
        logger.error(msg, e);
    }
}

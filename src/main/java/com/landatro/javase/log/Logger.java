/*
 * A thin wrapper over a commons-logging Log for one class. It adds a MessageFormat form of info
 * that formats only when info logging is on.
 */
package com.landatro.javase.log;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志, 写到commons-logging (EntityManagerUtil使用的同一日志)
 */
public class Logger {
    private Log log;

    /**
     * Private, so instances come only from getLogger.
     */
    private Logger(Log log) {
        this.log = log;
    }

    public static Logger getLogger(Class c) {
        // Each call makes a new wrapper around the Log that LogFactory returns for c.
        return new Logger(LogFactory.getLog(c));
    }

    public boolean isDebug() {
        return log.isDebugEnabled();
    }

    public void debug(String s) {
        log.debug(s);
    }

    public void info(String s) {
        log.info(s);
    }

    /**
     * The pattern takes MessageFormat placeholders, e.g. info("request:{0}", uri).
     */
    public void info(String pattern, Object... args) {
        // Checked first so the formatting cost is skipped when info is off; in MessageFormat an
        // apostrophe quotes text, so write two to get one.
        if (log.isInfoEnabled()) {
            log.info(MessageFormat.format(pattern, args));
        }
    }

    public void error(String s) {
        log.error(s);
    }

    public void error(String s, Throwable t) {
        log.error(s, t);
    }
}

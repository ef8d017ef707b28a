/*
 * Gives callers a named Logger by delegating to LoggerFactory. The class itself holds only the
 * table of one-letter level codes and keeps no per-instance state, since the constructor ignores
 * its name, so every lookup is a fresh factory call and the logger's behaviour is whatever
 * LoggerFactory supplies.
 */
package log;

import com.pelvitec.compat.log.LoggerFactory;

/**
 * Every lookup goes through LoggerFactory, which builds a new instance on each call.
 */
public class Logger {
    public static final String[] levels = { "S", "F", "E", "W", "I", "D", "T",
            "f" };

    /**
     * LoggerFactory builds the default logger through this constructor.
     *
     * @param name
     *            The logger name
     */
    public Logger(String name) {
    }

    /**
     * @param name
     *            The logger name
     * @return Logger instance for given name
     */
    public static Logger getLogger(String name) {
        // No instance is cached here, so repeated calls with the same name return distinct
        // loggers.
        return createLogger(name);
    }

    /**
     * The single point where getLogger reaches the factory, so changing how loggers are built
     * touches only this line.
     */
    private static Logger createLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

}

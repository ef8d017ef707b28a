package com.pelvitec.asimov.core.log;

import java.util.Formatter;

/**
 * Base for all loggers. The format overloads format only when the level is enabled, then pass the
 * finished text to the subclass.
 */
public abstract class AbstractLogger {
	/**
	 * Each thread gets its own Formatter, because a Formatter is reused across calls and is not
	 * safe for concurrent use.
	 */
	private static final ThreadLocal formatterLocal = new FormatterThreadLocal();

	protected Formatter getFormatter() {
		// Each toString empties the buffer under the formatter, so no text carries over between
		// messages.
		return (Formatter) formatterLocal.get();
	}

	/**
	 * Holds one ThreadLabel per thread. get returns null until setThreadLabel runs on that thread.
	 */
	private static final ThreadLocal threadLabelLocal = new ThreadLocal();
	
	
	/**
	 * Set a label for the current thread.  The label is kept in thread local storage and is
	 * prepended to the thread's log messages, followed by ": ".
	 * 
	 * @param label Set data for the current thread.
	 * @return The previous thread label, or the given label if none was previously set.
	 */
	public static String setThreadLabel(String label) {
		ThreadLabel threadLabel = (ThreadLabel) threadLabelLocal.get();
		if (null == threadLabel) {
			threadLabel = new ThreadLabel(label);
			threadLabelLocal.set(threadLabel);
		}
		return threadLabel.swapLabel(label);
	}

	/**
	 * @return The current thread's label.  Returns null if none has been set.
	 */
	public static String getThreadLabel() {
		ThreadLabel threadLabel = (ThreadLabel) threadLabelLocal.get();
		return (null != threadLabel) ? threadLabel.getLabel() : null;
	}

	/**
	 * Returns the current thread's label in the form it will take when prepended
	 * to a log message.
	 *  
	 * @return The current thread's label in prepend form.
	 */
	protected static String getThreadLabelPrefix() {
		ThreadLabel threadLabel = (ThreadLabel) threadLabelLocal.get();
		return (null != threadLabel) ? threadLabel.getPrefix() : null;
	}

	public void debug(String format, Object... args) {
		// Passing null as the throwable selects the (String, Throwable, Object...) overload and
		// leaves args unchanged.
		debug(format, null, args);
	}

	public void error(String format, Object... args) {
		error(format, null, args);
	}

	public void info(String format, Object... args) {
		info(format, null, args);
	}

	public void trace(String format, Object... args) {
		trace(format, null, args);
	}

	public void warn(String format, Object... args) {
		warn(format, null, args);
	}

	public void debug(String format, Throwable t, Object... args) {
		// The enabled check comes first, so disabled levels pay no formatting cost.
		if (isDebugEnabled()) {
			// format the format string
			if (t != null) {
				debug(getFormatter().format(format, args).toString(), t);
			} else {
				// A lone String resolves to debug(Object), not debug(String, Object...), so the
				// text is not formatted a second time.
				debug(getFormatter().format(format, args).toString());
			}
		}
	}

	public void error(String format, Throwable t, Object... args) {
		if (isErrorEnabled()) {
			// format the format string
			if (t != null) {
				error(getFormatter().format(format, args).toString(), t);
			} else {
				error(getFormatter().format(format, args).toString());
			}
		}
	}

	public void info(String format, Throwable t, Object... args) {
		if (isInfoEnabled()) {
			// format the format string
			if (t != null) {
				info(getFormatter().format(format, args).toString(), t);
			} else {
				info(getFormatter().format(format, args).toString());
			}
		}
	}

	public void trace(String format, Throwable t, Object... args) {
		if (isTraceEnabled()) {
			// format the format string
			if (t != null) {
				trace(getFormatter().format(format, args).toString(), t);
			} else {
				trace(getFormatter().format(format, args).toString());
			}
		}
	}

	public void warn(String format, Throwable t, Object... args) {
		if (isWarnEnabled()) {
			// format the format string
			if (t != null) {
				warn(getFormatter().format(format, args).toString(), t);
			} else {
				warn(getFormatter().format(format, args).toString());
			}
		}
	}

	public abstract void debug(Object obj);

	public abstract void debug(Object obj, Throwable t);

	public abstract void error(Object obj);

	public abstract void error(Object obj, Throwable t);

	public abstract void info(Object obj);

	public abstract void info(Object obj, Throwable t);

	public abstract boolean isDebugEnabled();

	public abstract boolean isErrorEnabled();

	public abstract boolean isInfoEnabled();

	public abstract boolean isTraceEnabled();

	public abstract boolean isWarnEnabled();

	public abstract void trace(Object obj);

	public abstract void trace(Object obj, Throwable t);

	public abstract void warn(Object obj);

	public abstract void warn(Object obj, Throwable t);
}

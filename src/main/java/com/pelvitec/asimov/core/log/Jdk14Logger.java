/*
 * Adapts the abstract logger to java.util.logging by sending every level method into log with a
 * fixed level: debug maps to FINE, trace to FINER, info to INFO, warn to WARNING and error to
 * SEVERE. Messages become text through String.valueOf, so a null message is logged as "null". If
 * the calling thread has a label, its prefix is added in front before the record goes to the JUL
 * logger looked up by name in the constructor.
 */
package com.pelvitec.asimov.core.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Jdk14Logger extends AbstractLogger {
	/**
	 * The debug methods and isDebugEnabled both use this constant, so they always agree on the
	 * level.
	 */
	protected static final Level debugLevel = Level.FINE;

	protected Logger m_log;

	public Jdk14Logger(String name) {
		m_log = Logger.getLogger(name);
	}

	/**
	 * The isLoggable check comes first, so the prefix is only joined for records that will be
	 * emitted; for example, label "worker" and message "started" give "worker: started". A null
	 * Throwable selects JUL's two-argument log call.
	 */
	protected void log(Level level, String message, Throwable t) {
		if (m_log.isLoggable(level)) {
			String threadLabelPrefix = getThreadLabelPrefix();
			if (null != threadLabelPrefix) {
				message = threadLabelPrefix + message;
			}			
			if (null != t) {
				m_log.log(level, message, t);
			} else {
				m_log.log(level, message);
			}
		}
	}

	@Override
	public void debug(Object message) {
		log(Jdk14Logger.debugLevel, String.valueOf(message), null);
	}

	@Override
	public void error(Object message) {
		log(Level.SEVERE, String.valueOf(message), null);
	}

	@Override
	public void info(Object message) {
		log(Level.INFO, String.valueOf(message), null);
	}

	@Override
	public void trace(Object message) {
		log(Level.FINER, String.valueOf(message), null);
	}

	@Override
	public void warn(Object message) {
		log(Level.WARNING, String.valueOf(message), null);
	}

	@Override
	public void debug(Object message, Throwable t) {
		log(Jdk14Logger.debugLevel, String.valueOf(message), t);
	}

	@Override
	public void error(Object message, Throwable t) {
		log(Level.SEVERE, String.valueOf(message), t);
	}

	@Override
	public void info(Object message, Throwable t) {
		log(Level.INFO, String.valueOf(message), t);
	}

	@Override
	public void trace(Object message, Throwable t) {
		log(Level.FINER, String.valueOf(message), t);
	}

	@Override
	public void warn(Object message, Throwable t) {
		log(Level.WARNING, String.valueOf(message), t);
	}

	@Override
	public boolean isDebugEnabled() {
		return m_log.isLoggable(Jdk14Logger.debugLevel);
	}

	@Override
	public boolean isErrorEnabled() {
		return m_log.isLoggable(Level.SEVERE);
	}

	@Override
	public boolean isInfoEnabled() {
		return m_log.isLoggable(Level.INFO);
	}

	@Override
	public boolean isTraceEnabled() {
		return m_log.isLoggable(Level.FINER);
	}

	@Override
	public boolean isWarnEnabled() {
		return m_log.isLoggable(Level.WARNING);
	}
}

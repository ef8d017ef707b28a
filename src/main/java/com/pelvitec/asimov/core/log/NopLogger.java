/*
 * Throws away all output: every level method has an empty body and every is...Enabled check
 * returns false. Because of that, the formatting overloads inherited from AbstractLogger return
 * before they build any string.
 */
package com.pelvitec.asimov.core.log;

public class NopLogger extends AbstractLogger {
	/**
	 * The name is accepted only to match the other loggers' constructor shape and is not kept.
	 */
	NopLogger(String s) {
	}

	@Override
	public void debug(Object message) {
	}

	@Override
	public void error(Object message) {
	}

	@Override
	public void info(Object message) {
	}

	@Override
	public void trace(Object message) {
	}

	@Override
	public void warn(Object message) {
	}

	@Override
	public void debug(Object message, Throwable t) {
	}

	@Override
	public void error(Object message, Throwable t) {
	}

	@Override
	public void info(Object message, Throwable t) {
	}

	@Override
	public void trace(Object message, Throwable t) {
	}

	@Override
	public void warn(Object message, Throwable t) {
	}

	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public boolean isErrorEnabled() {
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		return false;
	}

	@Override
	public boolean isTraceEnabled() {
		return false;
	}

	@Override
	public boolean isWarnEnabled() {
		return false;
	}
}

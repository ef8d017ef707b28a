/*
 * Gives each thread its own lazily created Formatter over a private BufferingAppendable, so
 * threads never share format buffers.
 */
package com.pelvitec.asimov.core.log;

import java.util.Formatter;

final class FormatterThreadLocal extends ThreadLocal {
	@Override
	public Object initialValue() {
		return createFormatter();
	}

	public Formatter createFormatter() {
		return new Formatter(new BufferingAppendable());
	}
}

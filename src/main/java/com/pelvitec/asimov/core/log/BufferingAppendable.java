package com.pelvitec.asimov.core.log;

/**
 * Appendable behind the per-thread Formatter. It collects formatted text until toString hands it
 * out.
 */
public class BufferingAppendable implements Appendable {
	StringBuilder buf = new StringBuilder();

	protected BufferingAppendable() {

	}

	/* (non-Javadoc)
	 * @see java.lang.Appendable#append(java.lang.CharSequence)
	 */
	public Appendable append(CharSequence csq) {
		buf.append(csq);
		return this;
	}

	/* (non-Javadoc)
	 * @see java.lang.Appendable#append(java.lang.CharSequence, int, int)
	 */
	public Appendable append(CharSequence csq, int start, int end) {
		buf.append(csq, start, end);
		return this;
	}

	/* (non-Javadoc)
	 * @see java.lang.Appendable#append(char)
	 */
	public Appendable append(char c) {
		buf.append(c);
		return this;
	}

	// Returns the buffered text and clears the buffer.
	@Override
	public String toString() {
		String returnValue = buf.toString();
		// Clearing here lets Formatter.toString, which delegates to this method, drain exactly one
		// message at a time.
		buf.delete(0, buf.length());
		return returnValue;
	}
}

/*
 * A DataOutputStream that also keeps the EntryHandler it was created for.
 */
package com.pelvitec.asimov.reporting.parser;

import java.io.DataOutputStream;
import java.io.OutputStream;

class EntryWriter extends DataOutputStream {
	final EntryHandler parser;

	public EntryWriter(EntryHandler handler, OutputStream out) {
		super(out);
		this.parser = handler;
	}
}

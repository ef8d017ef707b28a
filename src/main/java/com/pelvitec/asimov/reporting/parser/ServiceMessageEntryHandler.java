/*
 * Creates ServiceMessageReportEntry objects and decodes their enum fields from single ordinal
 * bytes: id 1 is the message Type and id 2 is the Action. Any other enum-typed id stops parsing
 * with an IOException, because its value length cannot be known.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.ServiceMessageReportEntry;
import com.pelvitec.asimov.reporting.entry.field.ServiceMessageFieldTypes;

import java.io.DataInputStream;
import java.io.IOException;

public class ServiceMessageEntryHandler extends EntryHandler {
	private static int[] fieldSizes = {9, 7, 7, 7, 7};
	private static boolean[] fieldFlags = {true, true, true, true, true};

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) throws IOException {
		// parse calls readField on the handler that created the entry, so this cast matches.
		ServiceMessageReportEntry serviceEntry = (ServiceMessageReportEntry) entry;
		switch (id) {
			case 1:
				serviceEntry.setMessageType(valueAt(ServiceMessageFieldTypes.Type.values(), stream.readByte()));
				break;
			case 2:
				serviceEntry.setAction(valueAt(ServiceMessageFieldTypes.Action.values(), stream.readByte()));
				break;
			default:
				throw new IOException("unknown field detected");
		}
	}

	@Override
	public ReportEntry createEntry() {
		return new ServiceMessageReportEntry();
	}

	/**
	 * Checks the byte against the enum's length; for example, with three constants, ordinals 0 to
	 * 2 are accepted, and 3 or a negative byte such as 0x90 throws.
	 */
	private static <T> T valueAt(T[] values, byte ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("unknown enum value detected");
		}
		return values[ordinal];
	}
}

/*
 * Creates PowerSourceReportEntry objects and decodes field id 1 as a one-byte Event ordinal. Any
 * other enum-typed id stops the whole parse with an IOException.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.PowerSourceReportEntry;
import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.field.PowerSourceFieldTypes;

import java.io.DataInputStream;
import java.io.IOException;

public class PowerSourceEntryHandler extends EntryHandler {
	private static int[] fieldSizes = {9, 7, 5, 5, 5};
	private static boolean[] fieldFlags = {true, true, true, true, true};

	@Override
	public ReportEntry createEntry() {
		return new PowerSourceReportEntry();
	}

	/**
	 * Rejects ordinals outside the enum. Bytes 0x80 and above are read as negative numbers in
	 * Java, so they fail the lower bound.
	 */
	private static <T> T valueAt(T[] values, byte ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("unknown enum value detected");
		}
		return values[ordinal];
	}

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) throws IOException {
		PowerSourceReportEntry powerSourceEntry = (PowerSourceReportEntry) entry;
		switch (id) {
			case 1:
				powerSourceEntry.setEvent(valueAt(PowerSourceFieldTypes.Event.values(), stream.readByte()));
				break;
			// Throws instead of guessing how many value bytes an unknown id would use.
			default:
				throw new IOException("unknown field detected");
		}
	}
}

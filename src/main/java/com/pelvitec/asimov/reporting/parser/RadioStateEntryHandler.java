/*
 * Creates RadioStateReportEntry objects and decodes two one-byte ordinals of the RadioState enum:
 * id 1 sets the state and id 2 sets the data state. Any other enum-typed id stops parsing with an
 * IOException.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.RadioStateReportEntry;
import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.field.RadioStateFieldTypes;

import java.io.DataInputStream;
import java.io.IOException;

public class RadioStateEntryHandler extends EntryHandler {
	private static int[] fieldSizes = {9, 7, 7, 5};
	private static boolean[] fieldFlags = {true, true, true, true};

	@Override
	public ReportEntry createEntry() {
		return new RadioStateReportEntry();
	}

	/**
	 * Checks the ordinal against the enum's length before indexing; for example, byte 0xFF arrives
	 * as -1 and is rejected.
	 */
	private static <T> T valueAt(T[] values, byte ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("unknown enum value detected");
		}
		return values[ordinal];
	}

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) throws IOException {
		RadioStateReportEntry radioStateEntry = (RadioStateReportEntry) entry;
		switch (id) {
			case 1:
				radioStateEntry.setState(valueAt(RadioStateFieldTypes.RadioState.values(), stream.readByte()));
				break;
			case 2:
				radioStateEntry.setDataState(valueAt(RadioStateFieldTypes.RadioState.values(), stream.readByte()));
				break;
			// An unknown id is an error here because its value length is not known, so the bytes
			// after it could not be read correctly.
			default:
				throw new IOException("unknown field detected");
		}
	}
}

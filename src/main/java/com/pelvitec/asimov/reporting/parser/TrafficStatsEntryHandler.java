/*
 * Creates TrafficStatsReportEntry objects and decodes field id 1 as a one-byte TrafficType
 * ordinal. Any other enum-typed id stops the parse with an IOException.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.TrafficStatsReportEntry;
import com.pelvitec.asimov.reporting.entry.field.TrafficStatsFieldTypes;

import java.io.DataInputStream;
import java.io.IOException;

public class TrafficStatsEntryHandler extends EntryHandler {
	private static int[] fieldSizes = {9, 7, 5, 5};
	private static boolean[] fieldFlags = {true, true, true, true};

	@Override
	public ReportEntry createEntry() {
		return new TrafficStatsReportEntry();
	}

	/**
	 * Range check on the ordinal: a byte equal to or above the enum's length, or negative (0x80 to
	 * 0xFF), throws instead of indexing.
	 */
	private static <T> T valueAt(T[] values, byte ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("unknown enum value detected");
		}
		return values[ordinal];
	}

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) throws IOException {
		TrafficStatsReportEntry trafficStatsEntry = (TrafficStatsReportEntry) entry;
		switch (id) {
			case 1:
				trafficStatsEntry.setTrafficType(valueAt(TrafficStatsFieldTypes.TrafficType.values(), stream.readByte()));
				break;
			// Stops parsing, because the stream position after an unknown id could not be trusted.
			default:
				throw new IOException("unknown field detected");
		}
	}

}

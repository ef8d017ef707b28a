/*
 * Creates NetlogReportEntry objects and decodes their enum fields, each sent as a single ordinal
 * byte. Ids 9 to 12 set application status, operation, protocol and network interface, and any
 * other id reads nothing.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.NetlogReportEntry;
import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes;

import java.io.DataInputStream;
import java.io.IOException;

public class NetlogEntryHandler extends EntryHandler {
	/**
	 * Twenty-two entries, parallel to fieldFlags.
	 */
	private static int[] fieldSizes = {9, 5, 5, 5, 5, 5, 5, 7, 7, 7, 7, 7, 7, 5, 5, 5, 7, 5, 5, 7, 7, 7};
	private static boolean[] fieldFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true};

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) throws IOException {
		// parse calls readField on the same handler whose createEntry built the entry, so the cast
		// matches.
		NetlogReportEntry netlogEntry = (NetlogReportEntry) entry;
		// enum fields are stored as their ordinal; other ids are ignored
		switch (id) {
			case 9:
				netlogEntry.setApplicationStatus(valueAt(NetlogFieldTypes.ApplicationStatus.values(), stream.readByte()));
				break;
			case 10:
				netlogEntry.setOperation(valueAt(NetlogFieldTypes.Operation.values(), stream.readByte()));
				break;
			case 11:
				netlogEntry.setProtocol(valueAt(NetlogFieldTypes.Protocol.values(), stream.readByte()));
				break;
			case 12:
				netlogEntry.setNetworkInterface(valueAt(NetlogFieldTypes.NetworkInterface.values(), stream.readByte()));
				break;
		}
	}

	@Override
	public ReportEntry createEntry() {
		return new NetlogReportEntry();
	}

	/**
	 * Turns a signed ordinal byte into a constant and throws IOException instead of an index error
	 * when it is out of range; for example, ordinal 4 against a four-constant enum fails.
	 */
	private static <T> T valueAt(T[] values, byte ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("unknown enum value detected");
		}
		return values[ordinal];
	}
}

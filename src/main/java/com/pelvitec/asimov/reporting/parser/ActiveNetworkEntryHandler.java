/*
 * Gives EntryHandler's shared parse loop a new ActiveNetworkReportEntry for each packet; its
 * readField reads no bytes for any id.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.ActiveNetworkReportEntry;
import com.pelvitec.asimov.reporting.entry.ReportEntry;

import java.io.DataInputStream;

public class ActiveNetworkEntryHandler extends EntryHandler {
	/**
	 * Eight entries, parallel to fieldFlags below.
	 */
	private static int[] fieldSizes = {9, 7, 7, 7, 7, 7, 5, 5};
	private static boolean[] fieldFlags = {true, true, true, true, true, true, true, true};

	@Override
	protected void readField(int id, ReportEntry entry, DataInputStream stream) { }

	@Override
	public ReportEntry createEntry() {
		return new ActiveNetworkReportEntry();
	}
}

/*
 * Decodes one binary report packet into a ReportEntry. The first byte selects a handler from
 * EntryRegistry, and that handler creates the entry. A long timestamp follows, then field records,
 * each made of a one-byte id, a one-byte value type and the value. Plain values are stored with
 * entry.put, and enum values are passed to the selected handler's readField, so subclasses only
 * supply createEntry and their enum decoding.
 */
package com.pelvitec.asimov.reporting.parser;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.registry.EntryRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public abstract class EntryHandler {
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final EntryWriter writer = new EntryWriter(this, buffer);

	public abstract ReportEntry createEntry();

	protected abstract void readField(int id, ReportEntry entry, DataInputStream ds) throws IOException;

	byte[] scratch = new byte[100];

	/**
	 * Returns null when the type byte has no registered handler. A packet that ends inside a value
	 * makes the DataInputStream read throw EOFException, which propagates after the finally block
	 * closes both streams.
	 */
	public ReportEntry parse(byte[] packet) throws IOException {
		ReportEntry entry = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(packet);
		DataInputStream inputStream = new DataInputStream(bais);
		try {
			byte type = inputStream.readByte();
			// The handler that creates and fills the entry is the one from the registry, not
			// necessarily this instance.
			EntryHandler entryHandler = EntryRegistry.find(type);
			if (entryHandler != null) {
				entry = entryHandler.createEntry();
			} else {
				return null;
			}

			if (entry != null) {
				// The timestamp is epoch milliseconds, the unit Date(long) expects.
				Date date = new Date(inputStream.readLong());

				entry.setTimestamp(date);

				// For a ByteArrayInputStream, available() is exactly the number of bytes left, so
				// the loop ends at the end of the packet.
				while (inputStream.available() > 0) {
					byte field = (byte) inputStream.read();
					byte fieldType = (byte) inputStream.read();

					String value;

					// value types: 1 int, 2 long, 3 string, 4 enum, 5 boolean; others are skipped
					switch (fieldType) {
						case 1:
							entry.put(field, inputStream.readInt());
							break;
						case 2:
							entry.put(field, inputStream.readLong());
							break;
						case 3:
							value = inputStream.readUTF();
							entry.put(field, value);
							break;
						case 5:
							entry.put(field, inputStream.readBoolean());
							break;
						// readField must consume exactly the value bytes, or every later field is
						// misread. The handler registered for the packet's type reads its enums.
						case 4:
							entryHandler.readField(field, entry, inputStream);
							break;
					}
				}
			}
		} finally {
			try {
				inputStream.close();
				bais.close();
			} catch (IOException ignored) {
			}
		}
		return entry;
	}
}

/*
 * Defines the power source event kinds stored in the EVENT field of PowerSourceReportEntry, each
 * with a byte code from 0 to 5 and a text label; UNKNOWN, code 5, is the default a new entry
 * takes.
 */
package com.pelvitec.asimov.reporting.entry.field;

public final class PowerSourceFieldTypes {

  public enum Event {
    CHARGER((byte) 0, "charger"),
    BATTERY((byte) 1, "battery"),
    TO_BATTERY((byte) 2, "to_battery"),
    TO_CHARGER((byte) 3, "to_charger"),
    DEVICE_ON((byte) 4, "device_on"),
    UNKNOWN((byte) 5, "unknown");

    private final byte number;
    private final String event;

    private Event(byte number, String event) {
      this.number = number;
      this.event = event;
    }

    public byte getCode() {
      return number;
    }

    public String getEvent() {
      return this.event;
    }
  }
}

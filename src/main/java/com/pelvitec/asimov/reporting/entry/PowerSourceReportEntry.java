package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.asimov.reporting.entry.field.PowerSourceFieldTypes;
import com.pelvitec.asimov.reporting.entry.field.PowerSourceFieldTypes.Event;

/**
 * Power source event report with four fields keyed 1 to 4.
 */
public class PowerSourceReportEntry extends ReportEntry {

  public static final byte TYPE = ReportEntry.POWER_SOURCE_ENTRY;

  public static final int EVENT = 1;

  public static final int CAPACITY = 2;

  public static final int BATTERY_LEVEL = 3;

  public static final int DURATION = 4;

  /**
   * Presets all fields, so getEvent and getCapacity, which cast without a default, work on a new
   * entry.
   */
  public PowerSourceReportEntry() {
    setEvent(PowerSourceFieldTypes.Event.UNKNOWN);
    setCapacity(0);
    setBatteryLevel(0);
    setDuration(0L);
  }

  /**
   * Set the event type.
   * 
   * @return {@code this} for chaining
   */
  public final PowerSourceReportEntry setEvent(Event type) {
    put(EVENT, type);
    return this;
  }

  /**
   * Get the event type.
   */
  public Event getEvent() {
    return (Event) get(EVENT);
  }

  /**
   * Set the capacity.
   * 
   * @return {@code this} for chaining
   */
  public final PowerSourceReportEntry setCapacity(int level) {
    put(CAPACITY, level);
    return this;
  }

  /**
   * Get the capacity.
   */
  public int getCapacity() {
    // This uses a direct unboxing cast with no default, unlike getBatteryLevel and getDuration, so
    // it depends on the constructor having stored CAPACITY.
    return (Integer) get(CAPACITY);
  }

  /**
   * Set duration of this behavior.
   * 
   * @return {@code this} for chaining
   */
  public final PowerSourceReportEntry setDuration(long duration) {
    // Stored as a Long; getDuration reads it back with 0L as its fallback.
    put(DURATION, duration);
    return this;
  }

  /**
   * Get the duration of this behavior, 0 if not set.
   */
  public long getDuration() {
    return getLong(DURATION, 0L);
  }
  
  /**
   * Set battery level.
   * 
   * @return {@code this} for chaining
   */
  public final PowerSourceReportEntry setBatteryLevel(int percent) {
    put(BATTERY_LEVEL, percent);
    return this;
  }

  /**
   * Get the battery level, 0 if not set.
   */
  public int getBatteryLevel() {
    return getInt(BATTERY_LEVEL, 0);
  }

  @Override
  public byte type() {
    return PowerSourceReportEntry.TYPE;
  }

}

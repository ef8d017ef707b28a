/*
 * Stores a radio state report in the inherited integer-keyed map: two RadioState values under
 * STATE and DATA_STATE and a duration under DURATION, with setters that return this for chaining.
 */
package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.asimov.reporting.entry.field.RadioStateFieldTypes;
import com.pelvitec.asimov.reporting.entry.field.RadioStateFieldTypes.RadioState;

public class RadioStateReportEntry extends ReportEntry {

  public static final byte TYPE = ReportEntry.RADIO_STATE_ENTRY;
  
  public static final int STATE            = 1;
  
  public static final int DATA_STATE       = 2;
  
  public static final int DURATION         = 3;

  /**
   * Only the two state keys get defaults, both STATE_UNKNOWN; DURATION is left unset, which is why
   * getDuration falls back to 0.
   */
  public RadioStateReportEntry() {
    setState(RadioStateFieldTypes.RadioState.STATE_UNKNOWN);
    setDataState(RadioStateFieldTypes.RadioState.STATE_UNKNOWN);
  }
  
  @Override
  public byte type() {
    return RadioStateReportEntry.TYPE;
  }
  
  public RadioState getState() {
    return (RadioState) get(STATE);
  }
  
  /**
   * Sets the radio state.
   * @return {@code this} for chaining
   */
  public final RadioStateReportEntry setState(RadioState state) {
    put(STATE, state);
    return this;
  }

  /**
   * Get the duration of time spent in the radio state, 0 if not set.
   */
  public long getDuration() {
    return getLong(DURATION, 0L);
  }
  
  public RadioState getDataState() {
    return (RadioState) get(DATA_STATE);
  }

  public final RadioStateReportEntry setDataState(RadioState dataState) {
    put(DATA_STATE, dataState);
    return this;
  }
  
}

/*
 * Defines the RadioState values that RadioStateReportEntry keeps in both its STATE and DATA_STATE
 * fields, each with a byte code and a text label read through getCode and getState.
 */
package com.pelvitec.asimov.reporting.entry.field;

public final class RadioStateFieldTypes {

  public enum RadioState {

    /**
     * One enum covers three groups: data activity values at codes 0 to 5, data connection values
     * at 6 to 9 and service state values at 10 to 14; STATE_UNKNOWN (14) is the default for both
     * entry fields.
     */
    DATA_ACTIVITY_NONE((byte) 0, "data_activity_none"),
    DATA_ACTIVITY_IN((byte) 1, "data_activity_in"),
    DATA_ACTIVITY_OUT((byte) 2, "data_activity_out"),
    DATA_ACTIVITY_INOUT((byte) 3, "data_activity_inout"),
    DATA_ACTIVITY_DORMANT((byte) 4, "data_activity_dormant"),
    DATA_ACTIVITY_CONNECTED((byte) 5, "data_activity_connected"),
    DATA_DISCONNECTED((byte) 6, "data_disconnected"),
    DATA_CONNECTING((byte) 7, "data_connecting"),
    DATA_CONNECTED((byte) 8, "data_connected"),
    DATA_SUSPENDED((byte) 9, "data_suspended"),
    STATE_EMERGENCY_ONLY((byte) 10, "state_emergency_only"),
    STATE_IN_SERVICE((byte) 11, "state_in_service"),
    STATE_OUT_OF_SERVICE((byte) 12, "state_out_of_service"),
    STATE_POWER_OFF((byte) 13, "state_power_off"),
    STATE_UNKNOWN((byte) 14, "state_unknown");

    private final byte number;
    private final String state;

    private RadioState(byte number, String state) {
      this.number = number;
      this.state = state;
    }

    public byte getCode() {
      return number;
    }

    public String getState() {
      return this.state;
    }
  }
}

/*
 * Defines the message type and action values that a ServiceMessageReportEntry stores under
 * MESSAGE_TYPE and ACTION, each constant holding a byte code from 0 and a text label.
 */
package com.pelvitec.asimov.reporting.entry.field;

public final class ServiceMessageFieldTypes {
  
  /**
   * Unlike the other field enums these declare no getters, and a new ServiceMessageReportEntry
   * sets neither field.
   */
  public enum Type {
    FAILOVER((byte) 0, "failover"),
    SERVICE((byte) 1, "service"),
    PROXY((byte) 2, "proxy"),
    POLICY((byte) 3, "policy"),
    VALIDATION((byte) 4, "validation");
    
    private final byte number;
    private final String type;
    
    private Type(byte number, String type) {
      this.number = number;
      this.type = type;
    }
  }
  
  public enum Action {
    STARTED((byte) 0, "started"),
    STOPPED((byte) 1, "stopped"),
    APPLIED((byte) 2, "applied"),
    ENDED((byte) 3, "ended"),
    INITIALIZED((byte) 4, "initialized");
    
    private final byte number;
    private final String action;
    
    private Action(byte number, String action) {
      this.number = number;
      this.action = action;
    }
  }
}

/*
 * Defines the traffic types a TrafficStatsReportEntry stores under TRAFFIC_TYPE, each with a byte
 * code and a text label; TOTAL, code 0, is the type a new entry starts with.
 */
package com.pelvitec.asimov.reporting.entry.field;

public final class TrafficStatsFieldTypes {
  
  /**
   * Used by TrafficStatsReportEntry to describe traffic type field.
   */
  public enum TrafficType {
    TOTAL((byte) 0, "total"),
    MOBILE((byte) 1, "mobile"),
    FOUR_G((byte) 2, "4g");
    
    private final byte number;
    private final String network;
    
    private TrafficType(byte number, String network) {
      this.number = number;
      this.network = network;
    }
    
    public byte getCode() {
      return number;
    }

    public String getNetwork() {
      return this.network;
    }
    
  }
}

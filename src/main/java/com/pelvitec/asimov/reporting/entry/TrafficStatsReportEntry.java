package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.asimov.reporting.entry.field.TrafficStatsFieldTypes.TrafficType;

/**
 * Traffic counter report: the tx and rx byte totals for a single TrafficType.
 */
public class TrafficStatsReportEntry extends ReportEntry {
  
  public static final byte TYPE = ReportEntry.TRAFFIC_STATS_ENTRY;
  
  public static final int TRAFFIC_TYPE = 1;
  
  public static final int TX_BYTES     = 2;
  
  public static final int RX_BYTES     = 3;
  
  /**
   * Defaults to TOTAL with zero counters. The 0L values store Longs, which the getters' casts
   * require.
   */
  public TrafficStatsReportEntry() {
    setTrafficType(TrafficType.TOTAL);
    setTxBytes(0L);
    setRxBytes(0L);
  }
  
  @Override
  public byte type() {
    return TrafficStatsReportEntry.TYPE;
  }
  
  /**
   * @return traffic type, can be a network type or total
   */
  public TrafficType getTrafficType() {
    return (TrafficType) get(TRAFFIC_TYPE);  
  }
  
  /**
   * @return {@code this} for chaining
   */
  public final TrafficStatsReportEntry setTrafficType(TrafficType type) {
    put(TRAFFIC_TYPE, type);
    return this;
  }

  /**
   * @return total tx bytes for traffic type
   */
  public long getTxBytes() {
    // The unboxing cast needs a Long under TX_BYTES, which setTxBytes guarantees through its long
    // parameter.
    return (Long) get(TX_BYTES);
  }
  
  /** 
   * @return {@code this} for chaining
   */
  public final TrafficStatsReportEntry setTxBytes(long txBytes) {
    put(TX_BYTES, txBytes);
    return this;
  }
  
  /**
   * @return total rx bytes for traffic type
   */
  public long getRxBytes() {
    return (Long) get(RX_BYTES);
  }
  
  /**
   * @return {@code this} for chaining
   */
  public final TrafficStatsReportEntry setRxBytes(long rxBytes) {
    put(RX_BYTES, rxBytes);
    return this;
  }
}

/*
 * Records one active network interface in the inherited integer-keyed map, with each field stored
 * under one of the numbered keys NAME through PRIORITY by a setter that returns this for chaining.
 * The constructor gives every key a default, so a new entry already holds empty strings, priority
 * -1 and connected false. The string setters skip null and keep whatever value was there before.
 */
package com.pelvitec.asimov.reporting.entry;

public class ActiveNetworkReportEntry extends ReportEntry {
  
  public static final byte TYPE = ReportEntry.ACTIVE_NETWORK_ENTRY;
  
  public static final int NAME = 1;
  
  public static final int SUBTYPE = 2;
  
  public static final int DETAILS = 3;
  
  public static final int CONNECTED = 4;
  
  public static final int OPERATOR = 5;
  
  public static final int ADDRESS = 6;
  
  public static final int PRIORITY = 7;
  
  private static final long serialVersionUID = -4150013958530682518L;
  
  /**
   * Every key gets a value here so that each one is present in the map even if a caller sets none
   * of them.
   */
  public ActiveNetworkReportEntry() {
    setName("");
    setDetail("");
    setSubtype("");
    setOperator("");
    setAddress("");
    setPriority(-1);
    setConnected(false);
  }
  
  /**
   * A null name is not stored, so the default empty string or an earlier name stays in place;
   * setDetail, setSubtype, setAddress and setOperator follow the same rule.
   */
  public final ActiveNetworkReportEntry setName(String name) {
    if(name != null) {
      put(NAME, name);
    }
    
    return this;
  }
  
  
  public final ActiveNetworkReportEntry setDetail(String detail) {
    if(detail != null) {
      put(DETAILS, detail);
    }
    
    return this;
  }
  
  public final ActiveNetworkReportEntry setConnected(boolean connected) {
    put(CONNECTED, connected);
    return this;
  }
  public final ActiveNetworkReportEntry setSubtype(String subtype) {
    if(subtype != null) {
      put(SUBTYPE, subtype);
    }
    return this;
  }
  
  public final ActiveNetworkReportEntry setAddress(String address) {
    if(address != null) {
      put(ADDRESS, address);
    }
    return this;
  }
  
  public final ActiveNetworkReportEntry setOperator(String operator) {
    if(operator != null) {
      put(OPERATOR, operator);
    }
    return this;
  }
  

  /**
   * Set the priority of the interface within z7.
   * @param priority the priority of the interface within z7, -1 if does not apply
   * @return {@code this} for chaining.
   */
  public final ActiveNetworkReportEntry setPriority(int priority) {
    put(PRIORITY, priority);
    return this;
  } 
  
  @Override
  public byte type() {
    return ActiveNetworkReportEntry.TYPE;
  }
}

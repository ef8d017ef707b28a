package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.util.IntArrayMap;

import java.util.Date;

/**
 * Base for all report entries. Each field is held in the inherited int-keyed map, and type() tells
 * the registry which handler applies. The codes 1 to 6 below are the EntryRegistry keys and must
 * stay distinct.
 */
public abstract class ReportEntry extends IntArrayMap {
  
  public static final byte NETLOG_ENTRY             = 1;
  
  public static final byte RADIO_STATE_ENTRY        = 2;
  
  public static final byte POWER_SOURCE_ENTRY       = 3;
  
  public static final byte TRAFFIC_STATS_ENTRY      = 4;
  
  public static final byte ACTIVE_NETWORK_ENTRY     = 5;
  
  public static final byte SERVICE_MESSAGE_ENTRY    = 6;

  private Date mTimestamp;
  
  private long mId;

  {
    // The instance initializer runs before every subclass constructor, so each entry is stamped
    // with its creation time unless setTimestamp replaces it.
    mTimestamp = new Date();
  }
  
  /**
   * Return the type of the entry.
   * @return ({@link #NETLOG_ENTRY}, {@link #ACTIVE_NETWORK_ENTRY}, {@link #RADIO_STATE_ENTRY}, 
   *          {@link #POWER_SOURCE_ENTRY}, {@link #TRAFFIC_STATS_ENTRY} or {@link #SERVICE_MESSAGE_ENTRY} 
   */
  public abstract byte type();
  
  /**
   * @param id The unique id of the report entry
   */
  public void setId(long id) {
    mId = id;
  }
  
  /**
   * @return the timestamp of the entry
   */
  public final Date getTimestamp() {
    // This returns the stored Date itself, not a copy. Date is mutable, so changing the returned
    // object changes the entry's timestamp.
    return mTimestamp;
  }
  
  /**
   * @param stamp a timestamp of the entry
   */
  public final void setTimestamp(Date stamp) {
    mTimestamp = stamp;
  }
}

package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes.ApplicationStatus;
import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes.NetworkInterface;
import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes.Operation;
import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes.Protocol;

/**
 * Per-connection network log entry. Each int constant is the map key for one field, and the values
 * must stay unique within this class.
 */
public class NetlogReportEntry extends ReportEntry {
  
  public static final int PID                 = 1;
  
  public static final int UID                 = 2;
  
  public static final int LOCAL_PORT          = 3;
  
  public static final int REMOTE_PORT         = 4;
  
  public static final int SENT_BYTES          = 5;
  
  public static final int RECEIVED_BYTES      = 6;
  
  public static final int HOST                = 7;
  
  public static final int URL                 = 8;
  
  public static final int STATUS              = 9;
  
  public static final int OPERATION           = 10;
  
  public static final int PROTOCOL            = 11;
  
  public static final int INTERFACE           = 12;
  
  public static final int EXTRA               = 13;
  
  public static final int FLAGS               = 14;
  
  public static final int USER_AGENT          = 15;
  
  public static final int STATUS_CODE         = 16;
  
  public static final int TIME_MS             = 17;
  
  public static final int TAG                 = 18;
  
  public static final int METHOD              = 19;
  
  public static final int START_TIME          = 20;
  
  public static final int END_TIME            = 21;
  
  public static final int COOKIE              = 22;
  
  public static final int REFERER             = 23;
  
  /**
   * Ids jump from 23 to 25, so a new field cannot be given the next number after REFERER without
   * checking what is already taken.
   */
  public static final int PRIORITY            = 25;
  
  public static final byte TYPE = ReportEntry.NETLOG_ENTRY;
  
  
  private static final long serialVersionUID = -3579476573398018560L;
  
  /**
   * Presets every field, so the casting getters below find a value of the expected type on a fresh
   * entry. The defaults are OP_Z7_UNKNOWN (5) and PROT_TCP rather than the proxy or protocol
   * "unknown" members, and start and end times are -1 until set.
   */
  public NetlogReportEntry() {
    setUrl("unknown");
    setApplicationStatus(ApplicationStatus.UNKNOWN);
    setSentBytes(0);
    setReceivedBytes(0);
    setPid(0);
    setUid(0);
    setHost("unknown");
    setNetworkInterface(NetworkInterface.IF_UNKNOWN);
    setOperation(Operation.OP_Z7_UNKNOWN);
    setProtocol(Protocol.PROT_TCP);
    setLocalPort(0);
    setRemotePort(0);
    setExtra("unknown");
    setFlags(0);
    setUserAgent("");
    setStatusCode(0);
    // The value is passed as a long, so TIME_MS holds a Long and getTimeMs can cast it back.
    setTimeMs(0L);
    setMethod("unknown");
    setStartTime(-1L);
    setEndTime(-1L);
    setCookie("");
    setReferer("");
    setPriority(-1);
    setTag("");
  }
  
  /**
   * @return the pid
   */
  public int getPid() {
    // The cast requires PID to hold an Integer, which setPid guarantees because its parameter is
    // an int.
    return (Integer)get(PID);
  }
  
  /**
   * @param pid the pid to set
   */
  public final NetlogReportEntry setPid(int pid) {
    put(PID, pid);
    return this;
    
  }
  
  /**
   * @return the uid
   */
  public int getUid() {
    return (Integer)get(UID);
  }
  
  /**
   * @param uid the uid to set
   */
  public final NetlogReportEntry setUid(int uid) {
    put(UID, uid);
    return this;
  }

  /**
   * @return the localPort
   */
  public int getLocalPort() {
    return (Integer)get(LOCAL_PORT);
    
  }

  /**
   * @param localPort the localPort to set
   */
  public final NetlogReportEntry setLocalPort(int localPort) {
    put(LOCAL_PORT, localPort);
    return this;
  }

  /**
   * @return the remotePort
   */
  public int getRemotePort() {
    return (Integer)get(REMOTE_PORT);
  }

  /**
   * @param remotePort the remotePort to set
   */
  public final NetlogReportEntry setRemotePort(int remotePort) {
    put(REMOTE_PORT, remotePort);
    return this;
  }

  /**
   * @return the sentBytes
   */
  public int getSentBytes() {
    return (Integer)get(SENT_BYTES);
  }

  /**
   * @param sentBytes the sentBytes to set
   */
  public final NetlogReportEntry setSentBytes(int sentBytes) {
    put(SENT_BYTES, sentBytes);
    return this;
  }

  /**
   * @return the receivedBytes
   */
  public int getReceivedBytes() {
    return (Integer)get(RECEIVED_BYTES);
  }

  /**
   * @param receivedBytes the receivedBytes to set
   */
  public final NetlogReportEntry setReceivedBytes(int receivedBytes) {
    put(RECEIVED_BYTES, receivedBytes);
    return this;
  }
  
  public String getHost() {
    return (String)get(HOST);
  }
  
  public final NetlogReportEntry setHost(String host) {
    // The host must not be null, because trim is called on it. Surrounding whitespace is dropped,
    // so " a.com " is stored as "a.com".
    put(HOST, host.trim());
    return this;
  }
  
  public String getUrl() {
    return (String)get(URL);
  }
  
  public final NetlogReportEntry setUrl(String url) {
    put(URL, url);
    return this;
  }
  
  public Operation getOperation() {
    // The cast assumes OPERATION was stored through setOperation. A value of another type under
    // this key would throw ClassCastException.
    return (Operation)get(OPERATION);
  }

  public final NetlogReportEntry setOperation(Operation operation) {
    put(OPERATION, operation);
    return this;
  }
  
  /**
   * Set the extra field of the netlog.
   * @return {@code this} for chaining.
   */
  public final NetlogReportEntry setExtra(String extra) {
    put(EXTRA, extra);
    return this;
  }
  
  /**
   * Get the protocol field of the netlog. 
   * @return the protocol of the log
   */
  public Protocol getProtocol() {
    return (Protocol)get(PROTOCOL);
  }

  /**
   * Set the protocol field of the netlog.
   * @return {@code this} for chaining.
   */
  public final NetlogReportEntry setProtocol(Protocol type) {
    put(PROTOCOL, type);
    return this;
  }
  
  /**
   * Get application status field.
   * @return ApplicationStatus
   */
  public ApplicationStatus getApplicationStatus() {
    return (ApplicationStatus) get(STATUS);
  }
  
  /**
   * Set the application status.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setApplicationStatus(ApplicationStatus applicationStatus) { 
    put(STATUS, applicationStatus);
    return this;
  }

  
  /**
   * Set the network interface field. 
   * @param networkInterface the type of interface through which the data transfer took place
   * @return {@code this} for chaining.
   */
  public final NetlogReportEntry setNetworkInterface(NetworkInterface networkInterface) {
    put(INTERFACE, networkInterface);
    return this;
  }
  
  /**
   * Get the network interface field.
   * @return the interface through which the data transfer occurred
   */
  public NetworkInterface getNetworkInterface() {
    return (NetworkInterface) get(INTERFACE);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public byte type() {
    return NetlogReportEntry.TYPE;
  }
  
  /**
   * Set the User-Agent field.
   * @return {@code this} for chaining.
   */
  public final NetlogReportEntry setUserAgent(String agent) {
    put(USER_AGENT, agent);
    return this;
  }
  
  /**
   * Set the flags field.
   * @return {@code this} for chaining.
   */
  public final NetlogReportEntry setFlags(int flags) {
    put(FLAGS, flags);
    return this;
  }
  
  /**
   * Get the status code of the netlog.
   * @return the statusCode, 0 if not applicable
   */
  public int getStatusCode() {
    return (Integer) get(STATUS_CODE);
  }
  
  /**
   * Set the status code of the netlog.
   * @param statusCode the status code, 0 if not applicable
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setStatusCode(int statusCode) {
    put(STATUS_CODE, statusCode);
    return this;
  }

  /**
   * Get the milliseconds associated with this netlog.
   * @return milliseconds, 0 if not applicable.
   */
  public long getTimeMs() {
    // The unboxing cast needs a Long under TIME_MS. The constructor stores 0L, so a new entry
    // returns 0.
    return (Long) get(TIME_MS);
  }
  
  /**
   * Set the milliseconds associated with this netlog.
   * @param timeMs milliseconds, 0 if not applicable
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setTimeMs(long timeMs) {
    put(TIME_MS, timeMs);
    return this;
  }
  
  /**
   * Set the z7 priority associated with the netlog.
   * @param priority the z7 priority of the netlog
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setPriority(int priority) {
    put(PRIORITY, priority);
    return this;
  }
  
  /**
   * Sets the tag for the netlog.
   * @param tag the tag
   */
  public final void setTag(String tag) {
    // This returns nothing, unlike the other setters, so it cannot be chained and has to come last
    // in a chain.
    put(TAG, tag);
  }
  
  /**
   * Set the HTTP method used.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setMethod(String method) {
    put(METHOD, method);
    return this;
  }
  
  /** 
   * Set the end time of this netlog.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setEndTime(long time) {
    put(END_TIME, time);
    return this;
  }
  
  
  /**
   * Set the start time of this netlog.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setStartTime(long time) {
    put(START_TIME, time);
    return this;
  }
  
  /**
   * Set the cookie field.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setCookie(String cookie) {
    put(COOKIE, cookie);
    return this;
  }
  
  /**
   * Set the referer field.
   * @return {@code this} for chaining
   */
  public final NetlogReportEntry setReferer(String referer) {
    put(REFERER, referer);
    return this;
  }
  
}

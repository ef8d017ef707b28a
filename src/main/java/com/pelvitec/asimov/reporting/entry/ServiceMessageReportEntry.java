package com.pelvitec.asimov.reporting.entry;

import com.pelvitec.asimov.reporting.entry.field.ServiceMessageFieldTypes;

/**
 * Service-level event report. MESSAGE_TYPE and ACTION take ServiceMessageFieldTypes enum values,
 * while MESSAGE and DETAIL are strings.
 */
public class ServiceMessageReportEntry extends ReportEntry {
  
  public static final byte TYPE = ReportEntry.SERVICE_MESSAGE_ENTRY;
  
  public static final int MESSAGE_TYPE = 1;
  
  public static final int ACTION       = 2;
  
  public static final int MESSAGE      = 3;
  
  public static final int DETAIL       = 4;
  
  private static final long serialVersionUID = 2417401184345245853L;
  
  public ServiceMessageReportEntry() {
    // Only the two string fields get defaults. MESSAGE_TYPE and ACTION stay unset until their
    // setters are called.
    setMessage("");
    setDetail("");
  }
  
  /**
   * @return ServiceMessageEntry type
   */
  @Override
  public byte type() {
    return ServiceMessageReportEntry.TYPE;
  }
  
  /**
   * Sets the type of the service message
   * @return {@code this} for chaining
   */
  public ServiceMessageReportEntry setMessageType(ServiceMessageFieldTypes.Type type) {
    // Unlike the ActiveNetwork setters, this one has no null check, so the argument is passed to
    // put as given.
    put(MESSAGE_TYPE, type);
    return this;
  }
  
  /**
   * Sets the action describing the message
   * @return {@code this} for chaining
   */
  public ServiceMessageReportEntry setAction(ServiceMessageFieldTypes.Action action) {
    put(ACTION, action);
    return this;
  }
  
  /**
   * Sets the generic message
   * @return {@code this} for chaining
   */
  public ServiceMessageReportEntry setMessage(String message) {
    put(MESSAGE, message);
    return this;
  }
  
  /**
   * Sets optional detail for the message
   * @return {@code this} for chaining
   */
  public ServiceMessageReportEntry setDetail(String detail) {
    put(DETAIL, detail);
    return this;
  }
}

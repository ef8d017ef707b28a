/*
 * Groups the enums that NetlogReportEntry stores in its STATUS, INTERFACE, OPERATION and PROTOCOL
 * fields. Each constant carries a byte code, numbered from 0 without gaps in declaration order,
 * and a lower-case text label, both set once in a private constructor. getCode returns the code
 * and a second getter returns the label, except that ApplicationStatus exposes only its label. The
 * outer class only nests the four enums.
 */
package com.pelvitec.asimov.reporting.entry.field;

public final class NetlogFieldTypes {

  /**
   * Used by NetlogReportEntry to describe status of client application.
   */
  public enum ApplicationStatus {
    /**
     * UNKNOWN is the status a new NetlogReportEntry starts with.
     */
    UNKNOWN((byte) 0, "unknown"),
    FOREGROUND((byte) 1, "foreground"),
    BACKGROUND((byte) 2, "background"),
    BROWSER((byte) 3, "browser");

    private final byte number;
    private final String status;

    private ApplicationStatus(byte number, String status) {
      this.number = number;
      this.status = status;
    }

    public String getStatus() {
      return this.status;
    }
  }

  /**
   * Used by NetlogReportEntry to describe network interface field.
   */
  public enum NetworkInterface {
    /**
     * IF_UNKNOWN is the default interface of a new NetlogReportEntry; codes 0 to 3 are broad
     * interface kinds, 4 to 15 carry mobile_ labels, and 16 is wimax.
     */
    IF_UNKNOWN((byte) 0, "unknown"),
    IF_MOBILE((byte) 1, "mobile"),
    IF_WIFI((byte) 2, "wifi"),
    IF_SMS((byte) 3, "sms"),
    MOBILE_NETWORK_TYPE_NAME_UNKNOWN((byte) 4, "mobile_unknown"),
    MOBILE_NETWORK_TYPE_NAME_GPRS((byte) 5, "mobile_gprs"),
    MOBILE_NETWORK_TYPE_NAME_EDGE((byte) 6, "mobile_edge"),
    MOBILE_NETWORK_TYPE_NAME_UMTS((byte) 7, "mobile_umts"),
    MOBILE_NETWORK_TYPE_NAME_HSDPA((byte) 8, "mobile_hsdpa"),
    MOBILE_NETWORK_TYPE_NAME_HSUPA((byte) 9, "mobile_hsupa"),
    MOBILE_NETWORK_TYPE_NAME_HSPA((byte) 10, "mobile_hspa"),
    MOBILE_NETWORK_TYPE_NAME_CDMA((byte) 11, "mobile_cdma"),
    MOBILE_NETWORK_TYPE_NAME_EVDO_0((byte) 12, "mobile_evdo_0"),
    MOBILE_NETWORK_TYPE_NAME_EVDO_A((byte) 13, "mobile_evdo_a"),
    MOBILE_NETWORK_TYPE_NAME_EVDO_B((byte) 14, "mobile_evdo_b"),
    MOBILE_NETWORK_TYPE_NAME_EVDO_1xRTT((byte) 15, "mobile_1xrtt"),
    IF_WIMAX((byte) 16, "wimax");

    private final byte number;
    private final String network;

    private NetworkInterface(byte number, String network) {
      this.number = number;
      this.network = network;
    }

    /**
     * Codes are unique within this enum but repeat across the other enums (each one has a code 0),
     * so a code only has meaning together with the field it came from.
     */
    public byte getCode() {
      return number;
    }

    public String getNetwork() {
      return network;
    }
  }

  /**
   * Used by NetlogReportEntry to describe operation field.
   */
  public enum Operation {
    /**
     * Codes 5 to 25 carry z7 labels and the rest carry proxy, deferred or other labels; a new
     * NetlogReportEntry defaults to OP_Z7_UNKNOWN (code 5), not to code 0.
     */
    OP_PROXY_UNKNOWN((byte) 0, "proxy_unknown"),
    OP_PROXY_CACHEABLE((byte) 1, "proxy_cacheable"),
    OP_PROXY_UNCACHEABLE((byte) 2, "proxy_uncacheable"),
    OP_PROXY_BLACKLISTED((byte) 3, "proxy_blacklisted"),
    OP_PROXY_DNS((byte) 4, "proxy_dns"),
    OP_Z7_UNKNOWN((byte) 5, "z7_unknown"),
    OP_Z7_PING((byte) 6, "z7_ping"),
    OP_Z7_ACK((byte) 7, "z7_ack"),
    OP_Z7_NACK((byte) 8, "z7_nack"),
    OP_Z7_DATA((byte) 9, "z7_data"),
    OP_Z7_PACK((byte) 10, "z7_pack"),
    OP_Z7_STATUS((byte) 11, "z7_status"),
    OP_Z7_INVALIDATION_DATA((byte) 12, "z7_invalidation_data"),
    OP_Z7_START_POLL_CMD((byte) 13, "z7_start_poll_cmd"),
    OP_Z7_STOP_POLL_CMD((byte) 14, "z7_stop_poll_cmd"),
    OP_Z7_STOPPED_POLL((byte) 15, "z7_stopped_poll"),
    OP_Z7_HEARTBEAT_DATA((byte) 16, "z7_heartbeat_data"),
    OP_Z7_REPORT((byte) 17, "z7_report"),
    OP_Z7_POLICY_GET((byte) 18, "z7_policy_get"),
    OP_Z7_POLICY_UPDATE((byte) 19, "z7_policy_update"),
    OP_Z7_GET_CACHED_DATA((byte) 20, "z7_get_cached_data"),
    OP_Z7_SET_CLUMPING((byte) 21, "z7_set_clumping"),
    OP_Z7_FLUSH_CLUMPING((byte) 22, "z7_flush_clumping"),
    OP_Z7_MIXED_LIST((byte) 23, "z7_mixed_list"),
    OP_Z7_KEEPALIVE((byte) 24, "z7_keepalive"),
    OP_Z7_GENERATE_CERT_KEY((byte) 25, "z7_generate_cert_key"),
    OP_PROXY_BYPASS((byte) 26, "proxy_bypass"),
    OP_PROXY_HTTPS_HANDSHAKE((byte) 27, "proxy_https_handshake"),
    OP_DEFERRED_APP_CLOSE((byte) 28, "deferred_app_close"),
    OP_DEFERRED_IDLE_CLOSE((byte) 29, "deferred_idle_close"),
    OP_ANALYSIS((byte) 30, "analysis"),
    OP_PROXY_CACHEABLE_APP_COMPRESSED((byte) 31, "proxy_cacheable_app_compressed"),
    OP_PROXY_UNCACHEABLE_APP_COMPRESSED((byte) 32, "proxy_uncacheable_app_compressed"),
    OP_RADIO_UP((byte) 33, "radio_up"),
    OP_PROXY_DNS_DELAYED((byte) 34, "proxy_dns_delayed"),
    OP_PROXY_TCP((byte) 35, "proxy_tcp");

    private final byte number;
    private final String operation;

    private Operation(byte number, String operation) {
      this.number = number;
      this.operation = operation;
    }

    public byte getCode() {
      return number;
    }

    public String getOperation() {
      return operation;
    }
  }

  /**
   * Used by NetlogReportEntry to describe protocol field.
   */
  public enum Protocol {
    /**
     * PROT_TCP, code 0, is the default protocol of a new NetlogReportEntry, rather than
     * PROT_UNKNOWN.
     */
    PROT_TCP((byte) 0, "tcp"),
    PROT_UDP((byte) 1, "udp"),
    PROT_SMS((byte) 2, "sms"),
    PROT_HTTP((byte) 3, "http"),
    PROT_HTTPS((byte) 4, "https"),
    PROT_DNS((byte) 5, "dns"),
    PROT_7TP((byte) 6, "7tp"),
    PROT_UNKNOWN((byte) 7, "unknown"),
    PROT_OTHER((byte) 8, "tcp_");

    private final byte number;
    private final String protocol;
    /**
     * This is the only non-final field among these enums and starts at 0 for every constant;
     * because each constant is a single shared instance, a change to it would be seen by every
     * entry holding that constant.
     */
    private int port;

    private Protocol(byte number, String protocol) {
      this.number = number;
      this.protocol = protocol;
      this.port = 0;
    }

    public byte getCode() {
      return number;
    }

    public String getProtocol() {
      return protocol;
    }
  }
}

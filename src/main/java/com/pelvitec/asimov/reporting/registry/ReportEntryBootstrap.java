/*
 * Fills EntryRegistry with one handler for each of the six entry type codes that ReportEntry
 * defines, so registerHandlers must run before any EntryRegistry.find call expects to get a
 * handler back.
 */
package com.pelvitec.asimov.reporting.registry;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.parser.ActiveNetworkEntryHandler;
import com.pelvitec.asimov.reporting.parser.NetlogEntryHandler;
import com.pelvitec.asimov.reporting.parser.PowerSourceEntryHandler;
import com.pelvitec.asimov.reporting.parser.RadioStateEntryHandler;
import com.pelvitec.asimov.reporting.parser.ServiceMessageEntryHandler;
import com.pelvitec.asimov.reporting.parser.TrafficStatsEntryHandler;

public final class ReportEntryBootstrap {

  /**
   * Calling this again creates new handler instances that replace the registered ones, because
   * register overwrites by type; a type added to ReportEntry needs its own line here or find
   * returns null for it.
   */
  public static void registerHandlers() {
    EntryRegistry.register(ReportEntry.NETLOG_ENTRY, new NetlogEntryHandler());
    EntryRegistry.register(ReportEntry.RADIO_STATE_ENTRY, new RadioStateEntryHandler());
    EntryRegistry.register(ReportEntry.POWER_SOURCE_ENTRY, new PowerSourceEntryHandler());
    EntryRegistry.register(ReportEntry.TRAFFIC_STATS_ENTRY, new TrafficStatsEntryHandler());
    EntryRegistry.register(ReportEntry.ACTIVE_NETWORK_ENTRY, new ActiveNetworkEntryHandler());
    EntryRegistry.register(ReportEntry.SERVICE_MESSAGE_ENTRY, new ServiceMessageEntryHandler());
  }
}

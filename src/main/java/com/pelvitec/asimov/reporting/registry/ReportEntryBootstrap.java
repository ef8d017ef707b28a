package com.pelvitec.asimov.reporting.registry;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.handler.ActiveNetworkEntryHandler;
import com.pelvitec.asimov.reporting.handler.NetlogEntryHandler;
import com.pelvitec.asimov.reporting.handler.PowerSourceEntryHandler;
import com.pelvitec.asimov.reporting.handler.RadioStateEntryHandler;
import com.pelvitec.asimov.reporting.handler.ServiceMessageEntryHandler;
import com.pelvitec.asimov.reporting.handler.TrafficStatsEntryHandler;

/**
 * Fills EntryRegistry with one handler for each ReportEntry type code, so a code read back from an
 * entry's type() can be resolved to the handler for it.
 */
public final class ReportEntryBootstrap {

  /**
   * This must run before any EntryRegistry.find call; until then find returns null for every type.
   * Calling it again puts fresh handler instances in place of the earlier ones.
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

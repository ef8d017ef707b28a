/*
 * Keeps one static map from entry type byte to EntryHandler; registering a type again replaces its
 * handler, and find returns null for a type never registered.
 */
package com.pelvitec.asimov.reporting.registry;

import com.pelvitec.asimov.reporting.parser.EntryHandler;

import java.util.HashMap;
import java.util.Map;

public final class EntryRegistry {
  
  private static Map<Byte, EntryHandler> entries = new HashMap<>();

  public static void register(byte type, EntryHandler handler) {
    entries.put(type, handler);
  }

  public static EntryHandler find(byte type) {
    return entries.get(type);
  }
}

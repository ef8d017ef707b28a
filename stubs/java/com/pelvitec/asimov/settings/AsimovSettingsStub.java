/*
 * Keeps two settings that are both 1 after onCreate, which the receiver sets to 1 or 0 and query
 * reads back. onCreate has to run first because it fills the map and registers the receiver. The
 * receiver and query both lock on the map.
 */
package com.pelvitec.asimov.settings;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the main app, which owns content://com.pelvitec.provider.asimov/settings and can't
 * be had here. It answers (property, value) rows as the settings provider does, and takes the
 * ASIMOV_* broadcasts and stores the new value, as the main app would. Runs register it with
 * Robolectric.setupContentProvider.
 */
public class AsimovSettingsStub extends ContentProvider {
   private final Map<String, Integer> settings = new HashMap<String, Integer>();

   private final BroadcastReceiver requests = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         String property = action.endsWith("_CACHE") ? "asimov_caching" : "asimov_enabled";
         synchronized (settings) {
            settings.put(property, action.contains("_ENABLE") ? 1 : 0);
         }
      }
   };

   @Override
   public boolean onCreate() {
      settings.put("asimov_enabled", 1);
      settings.put("asimov_caching", 1);
      IntentFilter filter = new IntentFilter();
      for (String action : new String[] { "ASIMOV_ENABLE", "ASIMOV_DISABLE", "ASIMOV_ENABLE_CACHE", "ASIMOV_DISABLE_CACHE" }) {
         filter.addAction("com.pelvitec.asimov." + action);
      }
      getContext().registerReceiver(requests, filter);
      return true;
   }

   /** Answers the rows whose property is the selection's one argument, or all rows. */
   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      String[] columns = projection != null ? projection : new String[] { "property", "value" };
      MatrixCursor cursor = new MatrixCursor(columns);
      synchronized (settings) {
         for (Map.Entry<String, Integer> setting : settings.entrySet()) {
            if (selectionArgs == null || setting.getKey().equals(selectionArgs[0])) {
               Object[] row = new Object[columns.length];
               for (int i = 0; i < columns.length; i++) {
                  row[i] = "property".equals(columns[i]) ? setting.getKey() : setting.getValue();
               }
               cursor.addRow(row);
            }
         }
      }
      return cursor;
   }

   @Override
   public String getType(Uri uri) {
      return null;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      throw new UnsupportedOperationException();
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException();
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException();
   }
}

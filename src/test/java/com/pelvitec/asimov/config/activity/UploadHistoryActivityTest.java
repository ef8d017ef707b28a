/*
 * Tests the upload history screen against real history files. Lines are written through
 * UploadHistoryRecorder in the background, so record waits for the file to grow, and awaitLines
 * idles the main looper until the list shows the expected count. The screen lists existing lines
 * on open, rereads the file through menu item 2, and appends a line carried in an
 * UPLOAD_STATUS_EVENT broadcast.
 */
package com.pelvitec.asimov.config.activity;

import static com.pelvitec.asimov.config.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.upload.UploadHistoryRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AsimovTestRunner.class)
public class UploadHistoryActivityTest {

   /** Idles the main looper until the list holds the expected number of lines. */
   private static void awaitLines(ListAdapter adapter, int count) throws InterruptedException {
      // Up to 200 rounds of 10 ms each, about 2 s.
      for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
         Thread.sleep(10);
         ShadowLooper.idleMainLooper();
      }
      assertEquals(count, adapter.getCount());
   }

   /** Records a line through the app's recorder and waits until it is in the file. */
   private static void record(String line) throws InterruptedException {
      // The expected length is the current length plus the line and one newline, as
      // HistoryFormatter writes it; this matches byte counts only for single-byte text.
      long length = UploadHistoryRecorder.getCurrentLogFile().length() + line.length() + 1;
      UploadHistoryRecorder.log(line);
      // Gives up after about 2 s without failing; awaitLines then reports any missing line.
      for (int i = 0; i < 200 && UploadHistoryRecorder.getCurrentLogFile().length() < length; i++) {
         Thread.sleep(10);
      }
   }

   @Test
   public void listsTheHistoryReloadsAndFollowsNewLines() throws Exception {
      // Called before the first record, which reads the current log file's length.
      UploadHistoryRecorder.init(app());
      record("first upload");
      record("second upload");

      UploadHistoryActivity history = Robolectric.buildActivity(UploadHistoryActivity.class).setup().get();
      ListAdapter adapter = history.getListAdapter();
      awaitLines(adapter, 2);
      assertEquals("second upload", adapter.getItem(1));

      record("third upload");
      // Menu item 2 rereads the file, picking up the third line.
      shadowOf(history).clickMenuItem(2);
      awaitLines(adapter, 3);

      Intent status = new Intent("com.pelvitec.asimov.config.action.UPLOAD_STATUS_EVENT");
      // The broadcast's NEW_UPLOAD_LOG extra becomes the next row.
      status.putExtra("NEW_UPLOAD_LOG", "live line");
      app().sendBroadcast(status);
      awaitLines(adapter, 4);
      assertEquals("live line", adapter.getItem(3));
   }
}

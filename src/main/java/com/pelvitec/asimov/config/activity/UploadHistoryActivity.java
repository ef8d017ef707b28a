/*
 * Shows the upload history log as a list anchored to its newest lines. onCreate registers
 * UploadStatusReceiver for upload status events, creates UploadHistoryHandler and
 * UploadLogAdapter, then loads the history. Loading clears the adapter and starts a background
 * thread that runs this class's run method. That method reads the current log file line by line
 * and posts each line to the handler as a message. The Reload menu item repeats the load, and
 * onDestroy unregisters the receiver.
 */
package com.pelvitec.asimov.config.activity;

import android.app.ListActivity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.pelvitec.asimov.config.LayoutResources;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.upload.UploadHistoryRecorder;

public class UploadHistoryActivity extends ListActivity implements Runnable
{
   static String LOG_TAG = "UploadHistoryActivity";

   UploadLogAdapter historyAdapter;

   LayoutInflater inflater;

   Handler handler;

   private UploadStatusReceiver uploadStatusReceiver;

   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(LayoutResources.uploadHistory);
      // With stack-from-bottom and normal transcript mode, the list opens at the end and follows
      // new rows while the user is at the bottom.
      getListView().setStackFromBottom(true);
      getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
      getListView().setDividerHeight(0);
      registerStatusReceiver();
      // The handler must exist before loadHistory starts the thread, because run posts to it.
      handler = new UploadHistoryHandler(this);
      historyAdapter = new UploadLogAdapter(this, this);
      setListAdapter(historyAdapter);
      loadHistory();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      unregisterStatusReceiver();
   }

   private void registerStatusReceiver()
   {
      uploadStatusReceiver = new UploadStatusReceiver(this);
      IntentFilter intentFilter = new IntentFilter("com.pelvitec.asimov.config.action.UPLOAD_STATUS_EVENT");
      intentFilter.addAction("com.pelvitec.asimov.config.action.UPLOAD_STATUS_EVENT");
      registerReceiver(uploadStatusReceiver, intentFilter);
   }

   private void unregisterStatusReceiver()
   {
      unregisterReceiver(uploadStatusReceiver);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Item id 2 is the one onOptionsItemSelected matches to reload.
      menu.add(Menu.NONE, 2, 1, StringResources.menuReload);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch(item.getItemId())
      {
         case 2:
            loadHistory();
            break;
      }
      return false;
   }

   private void loadHistory()
   {
      // Clearing first keeps a reload from duplicating the lines already shown; it happens before
      // the reader thread starts.
      historyAdapter.clearLogs();
      Thread thread = new Thread(this, "OCConfig-Load-history");
      thread.start();
   }

   @Override
   public void run()
   {
      // get the log file
      File historyFile = UploadHistoryRecorder.getCurrentLogFile();
      // A missing file is only logged here; the FileReader below then throws
      // FileNotFoundException, which is caught and logged.
      Log.d(LOG_TAG, "Found upload histor file: " + historyFile.getAbsolutePath());

      try
      {
         FileReader fileReader = new FileReader(historyFile);
         BufferedReader br = new BufferedReader(fileReader);
         String line = br.readLine();
         boolean empty = true;
         while(line != null)
         {
            empty = false;
            // Each line becomes one message with what 1 and the line as its object, sent in file
            // order.
            Message.obtain(handler, 1, line).sendToTarget();
            line = br.readLine();
         }
         fileReader.close();
         if(empty)
         {
            Log.d(LOG_TAG, "File :" + historyFile.getAbsolutePath() + " is empty");
         }
      }
      catch(IOException e)
      {
         Log.e(LOG_TAG, "", e);
      }
   }
}

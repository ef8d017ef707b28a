/*
 * Handles three commands: one copies the reporting database and writes its entries to a text file,
 * one starts system info collection on a background thread, and one, sent when that collection
 * ends, starts a forced bug report upload. reportDir is static and shared with SystemInfoRunnable,
 * which calls ensureReportDir again before collecting into it. Outcomes are shown to the user as
 * toasts.
 */
package com.pelvitec.asimov.config.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.service.CommandEnvironment;
import com.pelvitec.asimov.config.service.CommandHandler;
import com.pelvitec.asimov.reporting.registry.ReportEntryBootstrap;
import com.pelvitec.asimov.reporting.entry.ReportEntry;

import java.io.File;

public class BugReportService implements CommandHandler {
   
	CommandEnvironment service;
    /**
     * Null until ensureReportDir has run; the most recent call sets it for every instance.
     */
    static String reportDir;

    public BugReportService(CommandEnvironment configurationService) {
        this.service = configurationService;
        ReportEntryBootstrap.registerHandlers();
	
 	if(!ensureReportDir()) {
		Toast.makeText(configurationService.getContext(),StringResources.toastReportDirFailed, Toast.LENGTH_LONG).show();
	}
		
    }
    
    /**
     * Uses OpenChannel/BugReport under the external storage root when that root exists and is
     * writable, otherwise BugReport under the app's files directory. Returns true when the
     * directory already exists or mkdirs creates it.
     */
    final boolean ensureReportDir() {
        boolean created = true;
        File root = Environment.getExternalStorageDirectory();
        if (root.exists() && root.canWrite()) {
        	reportDir = root.getAbsolutePath() + File.separator + "OpenChannel" + File.separator + "BugReport";
        } else {
			reportDir = service.getContext().getFilesDir().getAbsolutePath() + File.separator + "BugReport";
        }
        
        File tmpDir = new File(reportDir);
        if (!tmpDir.exists()) {
        	created = tmpDir.mkdirs();
        }
        
        return created;
    }
    
    public static String getReportDir(){
    	return reportDir;
    }
    
    @Override
    public boolean handleCommand(String command, Bundle args) {
        boolean result = false;
        if (command.equals("com.pelvitec.asimov.config.action.GENERATE_REPORT_FILE")) {
        	boolean res = generateReportFile();
        	if (res){
        		Toast.makeText(service.getContext(), StringResources.toastReportFileGenerated, Toast.LENGTH_LONG).show();
        	} else {
        		Toast.makeText(service.getContext(), StringResources.toastReportFileFailed, Toast.LENGTH_LONG).show();
        	}
            result = res;
        } else if (command.equals("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO")){
        	// The description is taken from preferences, with an empty string when none is set.
        	String description = getPreferences().getString(getResources().getString(StringResources.keySystemInfoDescription), "");
        	// Returns as soon as the worker thread starts, so true means collection began, not
        	// that it finished.
        	generateSystemInfo(description);
        	result = true;
        } else if (command.equals("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO_FINISHED")){
        	Log.i("GenerateReportingFile", "finsih generate system info");
       	 	Toast.makeText(service.getContext(), StringResources.toastSystemInfoFinished, Toast.LENGTH_LONG).show();
       	 	// Finishing collection starts the forced upload directly, with the intent limited to
       	 	// this package.
       	 	Intent startIntent = new Intent("com.pelvitec.asimov.config.action.FORCED_BUG_REPORT_UPLOAD");
       	 	startIntent.setPackage(service.getContext().getPackageName());
       	 	service.getContext().startService(startIntent);
     	    result = true;
        }
        return result;
    }
    
    private void generateSystemInfo(String description){
    	Runnable run = new SystemInfoRunnable(this, description); 
    	Thread thread = new Thread(run);
    	// start the thread
    	thread.start();
		// This toast appears right after the thread starts; the worker posts its own error toasts
		// back to the main looper.
		Toast.makeText(service.getContext(), StringResources.toastSystemInfoStarted, Toast.LENGTH_LONG).show();
    }
    
    final Resources getResources(){
        return service.getContext().getResources();
    }
    
    private SharedPreferences getPreferences() {
        return service.getPreferences();
    }
    
    /**
     * Copies the database, opens the copy, then streams entries from reader to writer until
     * readNextEntry returns null, timing reads and writes separately for the log. Succeeds only
     * when the copy, the database open, the file open and the file close all succeed.
     */
    private boolean generateReportFile(){
    	long now = System.currentTimeMillis();
    	
    	long readTime = 0l, writeTime = 0l;
    	int recordsCount = 0;
    	boolean result = false;
    	
    	ReportFileWriter writer = new ReportFileWriter();
    	ReportDatabaseReader reader = new ReportDatabaseReader();

    	if( writer.copyDatabase() )
    	{
    		if( reader.open("/sdcard/asimov.reporting") ) {
    			
	    		// A report file that cannot be made reads no entries and fails the command.
	    		boolean fileOpened = writer.openFile();
	    		
	    		ReportEntry entry;
	    		// A failed file open skips the loop, but the reader is still closed below.
	    		boolean moreRecords = fileOpened;
	    		
	    		while (moreRecords) {
	
	    			long readStart = System.currentTimeMillis(); 
	    			entry = reader.readNextEntry();
	    			readTime += System.currentTimeMillis() - readStart;
	    			
	    			if( entry != null ) {
	    				recordsCount++;
	    				
	    				long writeStart = System.currentTimeMillis();
	    				writer.writeEntry(entry);
	    				writeTime += System.currentTimeMillis() - writeStart;
	    				
	    			} else {
	    				moreRecords = false;
	    			}
	    	    }
	    		
	    		result = fileOpened && writer.closeFile();
	    		// Closing the reader also deletes the database copy on external storage.
	    		reader.close();
    		}
    	}
    	
		Log.d("GenerateReportingFile", "Action took - " + (System.currentTimeMillis() - now) + " records count - " + recordsCount);
		Log.d("GenerateReportingFile", "read from db took - " + readTime + " write in file - " + writeTime);
		
        return result;
    }
}

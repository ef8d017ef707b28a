/*
 * Started service that takes each intent's action as a command id and runs the command on one
 * background thread. The first intent triggers setup: the HandlerThread and its Handler, the
 * shared preferences, the environment and the registry mapping each action to a list of handlers.
 * It then copies the bundled bin assets into app storage and marks them executable. handleCommand
 * only queues a CommandTask, optionally delayed, and the task later calls the registered handlers.
 * The environment hands the service itself out as the CommandHandler.
 */
package com.pelvitec.asimov.config.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.report.BugReportService;
import com.pelvitec.asimov.config.handler.TrafficCounterHandler;
import com.pelvitec.asimov.config.upload.NetlogUploadHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The entry point service for commands.
 * Responsible for setting up all the handlers and dispatching received 
 * actions.
 */
public class CommandService 
	extends Service
	implements CommandHandler {
    /** command handlers registry keyed by command id */
	Map handlers;
	private ServiceContextImpl environment;
	/**
	 * Assigned in registerHandlers on the first intent. Every queued task runs on its looper, one
	 * at a time.
	 */
	private Handler handler;
	boolean initialized;
    /** handlers storage **/
	SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	@Override
	public void onDestroy() {
		// The command thread ends with the service; it exists once the first intent has come.
		if (handler != null) {
			handler.getLooper().quit();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// With START_STICKY, if the process is killed the system may restart the service with a
		// null intent, which dispatchCommand logs and ignores.
		return Service.START_STICKY;
	}
	
	protected void handleIntent(Intent intent) {
		if (!initialized) {
			Log.i("CommandService", "Initializing command handlers");
			registerHandlers();
			// A failed extraction is only printed. initialized is still set, so extraction is not
			// tried again while this service instance lives.
			try {
				extractBinaries();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			initialized = true;
			Log.i("CommandService", "Command handlers initialized");
		}
		
	    dispatchCommand(intent);
	}
	
	protected void dispatchCommand(Intent intent) {
	    // A null intent, or one with no action, has no command id, so nothing is queued.
	    if (intent == null || (intent != null && intent.getAction() == null)) {
	        Log.w("CommandService", "Intent missing, service has recovered from crash");
	        return;
	    }
	    
        Log.i("CommandService", "Processing intent: " + intent);
        if (intent.getAction() != null) {
            handleCommand(intent.getAction(), intent.getExtras());
        } else {
            Log.w("CommandService", "Intent action missing: " + intent);
        }		
	}
	
	// command handler implementation
	@Override
	public boolean handleCommand(String command, Bundle extras) {
		Log.i("CommandService", "Handling command: " + command);
		// The delay is in milliseconds, as postDelayed expects. Without extras or a "delay" key it
		// is 0, and the task runs as soon as the thread is free. Example: delay 5000 runs the task
		// about five seconds later.
		long delay = 0;
		if (null != extras) {
			delay = extras.getLong("delay", 0);
			if (delay != 0) {
				Log.i("CommandService", "Handling command: " + command + " with delay: " + delay);
			}
		}
		// Returns whether the task was queued, not whether any handler succeeded; handler results
		// are only logged by CommandTask.
		return handler.postDelayed(new CommandTask(this, command, extras), delay);
	}

	protected void extractBinaries() throws IOException {
		extractAssetDir("bin");
	}
	
	private void extractAssetDir(String dir) throws IOException  {
    	File file = new File(getApplicationContext().getFilesDir(), dir);
        file.mkdirs();
        // The directory itself also gets mode 755, not only the files copied into it.
        makeExecutable(file);
        
        for (String path : listAssets(dir)) {
        	// list returns names relative to dir, so the prefix is added back. For example, "bin"
        	// plus "tool" gives asset "bin/tool" and the file bin/tool under the files directory.
        	String fullPath = dir + "/" + path;
            File outbin = new File(getApplicationContext().getFilesDir(), fullPath);
            // Files that already exist are never overwritten, so a changed asset is not copied
            // again while its old copy remains.
            if (!outbin.exists()) {
                copyAssetFile(fullPath, outbin);
                makeExecutable(outbin);
            }
		}
	}

	private String[] listAssets(String dir) throws IOException {
	    AssetManager am = getAssets();
	    return am.list(dir);
	}
	
	private void copyAssetFile(String asset, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = getAssets().open(asset);
			out = new FileOutputStream(dest);
			int read;
			// Copies in chunks of 100 * 1024 = 102400 bytes. read returns -1 at end of stream,
			// which ends the loop.
			byte[] buffer = new byte[100 * 1024];
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// A partial copy is removed, so the next start copies the asset again.
			dest.delete();
			throw e;
		} finally {
			// Each stream is closed in its own try, so a failing input close still lets the output
			// close.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void makeExecutable(File outbin) throws IOException {
        String cmd = "chmod 755 " +outbin.getAbsolutePath();
        
		try {
			// waitFor makes the mode change finish before the file is used. The exit status of
			// chmod is not checked; destroy releases the process's pipes.
			Process process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
			process.destroy();
		} catch (SecurityException e) {
			// Both failures are rethrown as IOException, carrying only the cause's text, so
			// callers handle one checked type.
			throw new IOException(e.toString());
		} catch (InterruptedException e) {
			throw new IOException(e.toString());
		}
	}
	
	// register all the handlers
	protected void registerHandlers() {
		// One HandlerThread serves all commands, so handlers never run at the same time as each
		// other; onDestroy quits its looper.
		HandlerThread handlerThread = new HandlerThread("CommandHandlerThread");
		handlerThread.start();
		
		handler = new Handler(handlerThread.getLooper());
		preferences = getSharedPreferences(getResources().getString(StringResources.preferencesName), MODE_PRIVATE);
		// preferences is assigned before any handler is constructed, so a getPreferences call made
		// from a constructor already sees it.
		environment = new ServiceContextImpl(this);
		// Raw map whose values are lists of CommandHandler. A command with several handlers, such
		// as BOOT_COMPLETED, runs them in list order.
		handlers = new HashMap();
		NetlogUploadHandler netlogHandler = new NetlogUploadHandler(environment);
		BugReportService bugReportHandler = new BugReportService(environment);
		AsimovToggleHandler asimovToggleHandler = new AsimovToggleHandler(environment);
		TrafficCounterHandler trafficCounterHandler = new TrafficCounterHandler(environment);
		
		handlers.put("com.pelvitec.asimov.config.action.FORCED_NETLOG_UPLOAD", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_INTERVAL_CHANGE", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.SCHEDULED_NETLOG_UPLOAD", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.FORCED_BUG_REPORT_UPLOAD", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.UPLOAD_RETRY", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.COMPRESS_RETRY", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_SUCCEEDED", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_FAILED", Arrays.asList(new CommandHandler[] {netlogHandler}));
        handlers.put("com.pelvitec.asimov.config.action.NETWORK_UNAVAILABLE", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.SCHEDULED_UPLOAD_MODE_CHANGE", Arrays.asList(new CommandHandler[] {netlogHandler}));
		handlers.put("com.pelvitec.asimov.config.action.BOOT_COMPLETED", Arrays.asList(new CommandHandler[] {netlogHandler, trafficCounterHandler}));
		handlers.put("com.pelvitec.asimov.config.action.INIT_SERVICE", Arrays.asList(new CommandHandler[] {netlogHandler}));
		
		handlers.put("com.pelvitec.asimov.config.action.GENERATE_REPORT_FILE", Arrays.asList(new CommandHandler[] {bugReportHandler}));
		handlers.put("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO", Arrays.asList(new CommandHandler[] {bugReportHandler}));
		handlers.put("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO_FINISHED", Arrays.asList(new CommandHandler[] {bugReportHandler}));
		handlers.put("com.pelvitec.asimov.config.action.ENABLE_ASIMOV", Arrays.asList(new CommandHandler[] {asimovToggleHandler}));
		handlers.put("com.pelvitec.asimov.config.action.ENABLE_CACHE", Arrays.asList(new CommandHandler[] {asimovToggleHandler}));
		
		// traffic counter handlers
		handlers.put("com.pelvitec.asimov.config.action.START_TRAFFIC_COUNTER", Arrays.asList(new CommandHandler[] {trafficCounterHandler}));
		handlers.put("com.pelvitec.asimov.config.action.STOP_TRAFFIC_COUNTER", Arrays.asList(new CommandHandler[] {trafficCounterHandler}));
		handlers.put("com.pelvitec.asimov.config.action.RESET_TRAFFIC_COUNTER", Arrays.asList(new CommandHandler[] {trafficCounterHandler}));
		handlers.put("com.pelvitec.asimov.config.action.DUMP_TRAFFIC_COUNTER", Arrays.asList(new CommandHandler[] {trafficCounterHandler}));
	}
}

/*
 * Keeps a small rolling log of upload status lines through java.util.logging, held in static
 * state. init must run first: it stores the context, prepares the external backup directory,
 * starts the "OCConf.Logger" handler thread once and opens the logger. log posts each line to that
 * thread, where HistoryRecordHandler writes it through a one-record MemoryHandler into a two-file
 * FileHandler under files/logs. Every tenth call checks the size of the generation-0 file. Once it
 * passes 15 KB, the other log files are copied to external storage and deleted.
 */
package com.pelvitec.asimov.config.upload;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

import com.pelvitec.asimov.config.util.FileUtils;

public class UploadHistoryRecorder {

	public static Handler logHandler;
	public static Logger historyLogger;
	public static Context appContext;
	static File currentLogFile;
	private static String logName;
	private static File externalLogDir;
	
	
	/**
	 * Records since the last push, incremented and reset by HistoryRecordHandler.
	 */
	static int recordCount = 0;
	/**
	 * Number of calls to log, used so the file size is checked only every tenth time.
	 */
	static int writeCount = 0;
	/**
	 * Set when a move starts and cleared once the current file is at or under 15 KB, so a large
	 * file causes one move rather than one per check.
	 */
	static boolean rotationInProgress = false;
	static MemoryHandler memoryHandler = null;
	private static boolean externalDirAvailable = true;

	public static void init(Context applicationContext) {
		appContext = applicationContext;
		logName = "upload_history";
		String dir = getExternalLogDirPath();
		externalDirAvailable = dir != null;
		if (externalDirAvailable) {
			externalLogDir = new File(dir);
			Log.d("UploadHistoryRecorder", "external log dir:" + dir + " can write:" + externalLogDir.canWrite());
			if (!externalLogDir.exists()) {
				Log.d("UploadHistoryRecorder",
						"create external log dir:" + dir + ", result:" + externalLogDir.mkdirs());
			}
		}
		// Later calls to init reuse the existing thread and handler but reopen the logger.
		if (logHandler == null) {
			HandlerThread logHandlerThread = new HandlerThread("OCConf.Logger");
			logHandlerThread.start();

			logHandler = new HistoryRecordHandler(logHandlerThread.getLooper());
		}
		openHistoryLogger();
	}

	public static File getCurrentLogFile() {
		return currentLogFile;
	}

	private static void openHistoryLogger() {
		// getLogger returns the same named logger each time, so the earlier MemoryHandler is
		// detached and drained before a new one is added.
		historyLogger = Logger.getLogger(logName);
		if (memoryHandler != null) {
			historyLogger.removeHandler(memoryHandler);
			memoryHandler.push();
			memoryHandler.flush();
			memoryHandler.close();
		}

		try {
			// 1st part of the pattern
			File tmpLogFile = new File(getLogDir(), logName + ".%g.log");
			currentLogFile = new File(getLogDir(), String.format("%s.%d.log", logName, 0));
			// keep at most 30K * 2 of logs
			FileHandler fileHandler = new FileHandler(tmpLogFile.getAbsolutePath(), 30 * 1024, 2, true);
			fileHandler.setFormatter(new HistoryFormatter());
			// The buffer holds one record and the push level is OFF, so INFO records never push on
			// their own. Output depends on HistoryRecordHandler calling push.
			memoryHandler = new MemoryHandler(fileHandler, 1, Level.OFF);
			historyLogger.addHandler(memoryHandler);
		} catch (IOException ex) {
			Log.d("UploadHistoryRecorder", "", ex);
		}
	}

	public static void log(String record) {
		if (historyLogger != null) {
			LogRecord rec = new LogRecord(Level.INFO, record);
			if (logHandler != null) {
				// The file is written on the logger thread, while the size check below runs on the
				// caller's thread.
				logHandler.obtainMessage(1, rec).sendToTarget();
			}
			checkRotation();
		}
	}

	private static void checkRotation() {
		// The post-increment makes the check run on calls 1, 11, 21 and so on, when the count is
		// 0, 10, 20.
		if (0 == (writeCount++ % 10)) {
			long len = currentLogFile.length();
			if (len > 15 * 1024) {
				if (!rotationInProgress) {
					rotationInProgress = true;
					moveOldFilesToSdCard();
				}
			} else {
				rotationInProgress = false;
			}
		}
	}

	private static void moveOldFilesToSdCard() {
		if (!externalDirAvailable) {
			Log.w("UploadHistoryRecorder", "External director does not exist.");
		} else {
			File logDir = getLogDir();
			File[] files = logDir.listFiles(new HistoryFileFilter());
			if (files != null && files.length > 0) {
				Log.d("UploadHistoryRecorder", "moveOldFileToSDCard, total files: " + files.length);
				String timestamp = FileUtils.formatNow(FileUtils.fileStampFormat);

				for (File f : files) {
					// Example: upload_history.1.log is saved as <timestamp>-upload_history.1.log
					// in the external directory.
					File dest = new File(externalLogDir, buildBackupName(timestamp, f.getName()));
					try {

						// If the copy fails, the error is logged and that file stays in place. The
						// loop continues with the remaining files.
						FileUtils.copyFile(f, dest);
						boolean deleted = f.delete();
						Log.i("UploadHistoryRecorder", "File " + f.getName() + " is backuped to sdcard as "
								+ dest.getAbsolutePath() + ", and removed: " + deleted);
					} catch (IOException e) {
						Log.e("UploadHistoryRecorder", "", e);
					}
				}
			} else {
				Log.d("UploadHistoryRecorder", "Can't find logs file need to move");
			}
		}
	}

	private static String buildBackupName(String timeString, String name) {
		return timeString + "-" + name;
	}

	private static String getExternalLogDirPath() {
		return Environment.getExternalStorageDirectory() + File.separator + "OpenChannel/Logs";
	}

	private static File getLogDir() {
		// On every call, the logs directory under the app's files directory is created if it is
		// missing.
		File dir = new File(appContext.getFilesDir(), "logs");
		if (!dir.exists()) {
			Log.d("UploadHistoryRecorder", "create logs dir: " + dir.mkdir());
		}
		return dir;
	}
}

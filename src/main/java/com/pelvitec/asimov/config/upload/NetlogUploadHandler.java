/*
 * Turns log folders into size-capped zip archives and hands them to a NetlogUploader, with the
 * work driven by command actions and alarms. handleCommand dispatches each action. Scheduled,
 * forced and compress-retry runs go through compressLogs, which collects unlocked log files, packs
 * them into numbered archives and queues them before the uploader is asked to send. Success and
 * failure actions update retryTimes, which selects a growing retry delay, while compressRetryTimes
 * counts retries after a locked folder. On a mobile network a resume is deferred by raising
 * uploadImmediately, which run consumes once. Server address, folders and size cap are read from
 * shared preferences with resource defaults when needed, while the interval is cached in
 * uploadIntervalHours.
 */
package com.pelvitec.asimov.config.upload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvitec.asimov.config.BoolResources;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.report.BugReportService;
import com.pelvitec.asimov.config.service.CommandEnvironment;
import com.pelvitec.asimov.config.service.CommandHandler;
import com.pelvitec.asimov.config.util.FileUtils;
import com.pelvitec.asimov.config.util.PrefixExcludeFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NetlogUploadHandler implements CommandHandler, Runnable
{

	/* TAG */
	private static final String TAG = "NetlogUploadHandler";
	/* Retry delays in minutes */
	private static final long retryDelays[] = new long[] { 5, 10, 20, 40, 60 };
	/**
	 * Expected fraction of size saved by compression; exceedsZipSizeLimit estimates an entry as
	 * length * (1 - 0.7), that is 30% of the raw file.
	 */
	private static float compressRatio = 0.7f;
	/**
	 * Slack factor on the archive cap: with a 2 MB cap, an archive is closed once its estimate
	 * passes 2 * 1024 * 1024 * 1.1 = 2,306,867.2 bytes.
	 */
	private static float zipSizeDelta = 1.1f;
	private final CommandEnvironment env;
	/**
	 * Answers isMobileNetwork for resumeUpload and is handed this object as its upload trigger,
	 * which gives it the run entry point.
	 */
	private RadioStateTracker radioTracker;
	private NetlogUploader uploader;
	/**
	 * Hours between scheduled uploads; it also bounds the retry delay in scheduleRetryAlarm.
	 */
	private Long uploadIntervalHours;
	/**
	 * Count of consecutive upload failures, used as the index into retryDelays; a success action
	 * or cancelRetryAlarm resets it.
	 */
	private int retryTimes;
	/**
	 * Count of consecutive compress attempts that met a locked folder; registerCompressRetryAlarm
	 * stops scheduling once it passes 3.
	 */
	private int compressRetryTimes;
	private final FileFilter excludeFilter;
	/**
	 * Raised when resumeUpload defers an upload on a mobile network; run clears it with
	 * compareAndSet so each raise starts at most one upload.
	 */
	private AtomicBoolean uploadImmediately = new AtomicBoolean(false);



	public NetlogUploadHandler(CommandEnvironment env)
	{
		this.env = env;
		// The tracker is built first because the uploader constructor takes it.
		radioTracker = new RadioStateTracker(env.getContext());
		radioTracker.setUploadTrigger(this);
		uploader = new NetlogUploader(radioTracker, env);
		UploadHistoryRecorder.init(env.getContext());
		// Re-queues archives already in the files directory before any new ones are made.
		loadPendingFiles();

		List list = getExcludedFiles();
		Log.d(TAG, "excludedFiles: " + list);
		// The list is null when the excludedLogFiles resource is empty.
		excludeFilter = new PrefixExcludeFileFilter(null, true, list);
		// Initialize upload interval
		try
		{
			// A non-numeric preference throws NumberFormatException, which lands in the catch with
			// a 12-hour interval and skips startTracking below.
			uploadIntervalHours = Long.parseLong(getPrefs().getString(getAppResources().getString(StringResources.keyUploadInterval),
					getAppResources().getString(StringResources.defaultUploadInterval)));
			if (isAutoUploadEnabled())
			{
				radioTracker.startTracking();
			}
			Log.i(TAG, "Auto upload ennabled: " + isAutoUploadEnabled() + ", default upload interval: " + uploadIntervalHours + " hours");
		}
		catch (Exception ex)
		{
			uploadIntervalHours = 12L;
			Log.e(TAG, "", ex);
		}
	}



	/**
	 * Dispatches on the action string; returns false for an action it does not know, otherwise the
	 * result of the matching branch.
	 */
	@Override
	public boolean handleCommand(String action, Bundle extras)
	{
		if (action.equals("com.pelvitec.asimov.config.action.BOOT_COMPLETED"))
		{
			return handleBootCompleted();
		}
		else if (action.equals("com.pelvitec.asimov.config.action.FORCED_NETLOG_UPLOAD"))
		{
			// A forced run supersedes any pending compress retry and clears compressRetryTimes.
			cancelCompressRetryAlarm();
			startUpload(true);
			return true;
		}
		else if (action.equals("com.pelvitec.asimov.config.action.SCHEDULED_NETLOG_UPLOAD"))
		{
			Log.i(TAG, "Scheduled upload");
			cancelCompressRetryAlarm();
			// compressLogs runs first so new archives are queued before the pending check; the ||
			// skips that check once an archive was made.
			boolean hasData = compressLogs(false) || uploader.hasPendingFiles();
			if (hasData)
			{
				cancelRetryAlarm();
				return resumeUpload();
			}
			else
			{
				Log.i(TAG, "Skipping upload, no files to upload");
				return true;
			}
		}
		else if (action.equals("com.pelvitec.asimov.config.action.FORCED_BUG_REPORT_UPLOAD"))
		{
			Log.i(TAG, "force upload bug report");
			uploadBugReport();
			return true;
		}
		else if (action.equals("com.pelvitec.asimov.config.action.UPLOAD_RETRY"))
		{
			Log.i(TAG, "Scheduled upload retry");
			return resumeUpload();
		}
		else if (action.equals("com.pelvitec.asimov.config.action.COMPRESS_RETRY"))
		{
			Log.i(TAG, "Compress retry");
			startUpload(false);
			return true;
		}
		else if (action.equals("com.pelvitec.asimov.config.action.INIT_SERVICE"))
		{
			return handleInitService();
		}
		else if (action.equals("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_INTERVAL_CHANGE"))
		{
			return updateUploadInterval();
		}
		else if (action.equals("com.pelvitec.asimov.config.action.SCHEDULED_UPLOAD_MODE_CHANGE"))
		{
			return updateScheduleMode();
		}
		else if (action.equals("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_SUCCEEDED"))
		{
			retryTimes = 0;
			recordUploadDate();
			return true;
		}
		else if (action.equals("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_FAILED") || action.equals("com.pelvitec.asimov.config.action.NETWORK_UNAVAILABLE"))
		{
			Log.w(TAG, "Uploaded fail or network is unavailable, try again silently, mRetryTimes: " + retryTimes);
			// The alarm uses the count before the increment, so the first failure waits
			// retryDelays[0] = 5 minutes and the second 10.
			scheduleRetryAlarm();
			retryTimes++;
			return true;
		}
		return false;
	}



	/**
	 * hasPendingFiles is read before compressLogs, so it reflects only archives queued earlier; a
	 * forced run that makes no new archive toasts that pending logs are being sent.
	 */
	private void startUpload(boolean isForced)
	{
		boolean hasPendingFiles = uploader.hasPendingFiles();
		boolean hasSize = compressLogs(isForced);

		if (hasSize || hasPendingFiles)
		{
			if (!hasSize && isForced)
				Toast.makeText(env.getContext(), StringResources.toastUploadingPendingLogs, Toast.LENGTH_LONG).show();
			// An explicit upload replaces any retry alarm in flight and resets retryTimes.
			cancelRetryAlarm();
			uploader.requestUpload();
		}
		else
		{
			Log.i(TAG, "Skipping upload, no files to upload");
			if (isForced)
				Toast.makeText(env.getContext(), StringResources.toastNoFilesToUpload, Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Splits the comma-separated resource into trimmed, non-empty names, e.g. " a.log, ,b " gives
	 * [a.log, b]; the result is null when the resource is empty.
	 */
	private List getExcludedFiles()
	{
		List list = null;
		String excludeFile = getAppResources().getString(StringResources.excludedLogFiles);
		if (excludeFile != null && excludeFile.length() > 0)
		{
			list = new ArrayList();
			for (String file : excludeFile.split(","))
			{
				file = file.trim();
				if (file.length() > 0)
					list.add(file);
			}

		}
		return list;
	}



	/**
	 * Off a mobile network the upload is requested at once; on one only uploadImmediately is
	 * raised for run. Nothing happens when auto upload is off, and the result is always true.
	 */
	private boolean resumeUpload()
	{
		if (!radioTracker.isMobileNetwork())
		{
			if (isAutoUploadEnabled())
			{
				uploader.requestUpload();
			}
		}
		else
		{
			// postpone to uploading
			if (isAutoUploadEnabled())
			{
				uploadImmediately.getAndSet(true);
			}
		}
		return true;
	}



	/**
	 * Handles the boot completed command.
	 * 
	 * @return the result of the retried scheduled upload, or <code>true</code>
	 *         if no retry was needed.
	 */
	private boolean handleBootCompleted()
	{
		boolean result = true;
		if (isAutoUploadEnabled())
		{
			// Default 0 makes a device with no recorded upload count as behind; a last success
			// before local midnight triggers one scheduled upload through the environment's
			// command handler, with a one-minute delay in its extras.
			long lastUploadDate = getPrefs().getLong("last.upload.date", 0);
			if (getTodayStartMillis() > lastUploadDate)
			{
				long delay = DateUtils.MINUTE_IN_MILLIS;
				Log.w(TAG, "Last scheduled netlog upload failed, retrying after " + delay + "ms");
				Bundle extras = new Bundle(1);
				extras.putLong("delay", delay);
				result = env.getCommandHandler().handleCommand("com.pelvitec.asimov.config.action.SCHEDULED_NETLOG_UPLOAD", extras);
			}
		}
		// Rescheduled on every boot because AlarmManager alarms do not survive a reboot.
		scheduleUploadAlarm();
		return result;
	}



	private boolean handleInitService()
	{
		// The preference flag limits scheduling to the first init; later inits leave the existing
		// alarm as it is.
		if (!getPrefs().getBoolean("netlog.initialized", false))
		{
			scheduleUploadAlarm();
			getPrefs().edit().putBoolean("netlog.initialized", true).commit();
		}
		return true;
	}



	/**
	 * Responds to a change in the upload interval.
	 * 
	 * @return <code>true</code> to indicate that the interval is updated
	 *         successfully.
	 */
	private boolean updateUploadInterval()
	{
		boolean result = true;
		try
		{
			long newInterval = Long.parseLong(getPrefs().getString(getAppResources().getString(StringResources.keyUploadInterval),
					getAppResources().getString(StringResources.defaultUploadInterval)));
			// Only a positive value that differs from the cached one reschedules; a parse failure
			// returns false and keeps the old interval.
			if (newInterval > 0 && newInterval != uploadIntervalHours)
			{
				uploadIntervalHours = newInterval;
				Log.i(TAG, "Upload interval updated to: " + uploadIntervalHours + " hours");
				scheduleUploadAlarm();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		return result;
	}



	private boolean updateScheduleMode()
	{
		// Starts or stops radio tracking to match the auto-upload preference.
		if (isAutoUploadEnabled())
			radioTracker.startTracking();
		else
			radioTracker.stopTracking();
		return true;
	}



	private void scheduleUploadAlarm()
	{
		AlarmManager alarmManager = (AlarmManager) env.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.pelvitec.asimov.config.action.SCHEDULED_NETLOG_UPLOAD");
		PendingIntent pendingIntent = PendingIntent.getService(env.getContext(), 0, intent, 0);
		// Cancelling the matching PendingIntent first keeps a single repeating schedule; it first
		// fires an hour from now, then every interval, e.g. 12 hours = 43,200,000 ms.
		alarmManager.cancel(pendingIntent);
		long firstFire = getNextUploadTime();
		long uploadInterval = uploadIntervalHours * DateUtils.HOUR_IN_MILLIS;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstFire, uploadInterval, pendingIntent);
		Log.i(TAG, "Next netlog upload scheduled at " + new Date(firstFire));
	}



	/*
	 * Retry related methods
	 */
	private boolean scheduleRetryAlarm()
	{
		AlarmManager alarmManager = (AlarmManager) env.getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.pelvitec.asimov.config.action.UPLOAD_RETRY");
		PendingIntent pendingIntent = PendingIntent.getService(env.getContext(), 0, intent, 0);
		alarmManager.cancel(pendingIntent);

		long retryDelay;
		// Past the last slot the delay stays at 60 minutes, e.g. retryTimes 7 waits 60 minutes.
		if (retryTimes < retryDelays.length)
		{
			retryDelay = retryDelays[retryTimes] * DateUtils.MINUTE_IN_MILLIS;
		}
		else
		{
			retryDelay = retryDelays[retryDelays.length - 1] * DateUtils.MINUTE_IN_MILLIS;
		}
		long uploadInterval = uploadIntervalHours * DateUtils.HOUR_IN_MILLIS;
		Log.d(TAG, "Retry times: " + retryTimes + ", Retry delay: " + retryDelay + ", uploadInterval: " + uploadInterval);

		// With a 1-hour interval, 60 minutes is not below 60 minutes, so from the fifth failure on
		// no retry is set and the regular alarm takes over.
		if (retryDelay < uploadInterval)
		{
			// start retry alarm after retryDelay only when upload interval is
			// greater than retryDelay
			retryDelay = retryDelay + Calendar.getInstance().getTimeInMillis();
			// RTC rather than RTC_WAKEUP, so the retry does not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC, retryDelay, pendingIntent);
			Log.d(TAG, "Execute retry in " + new Date(retryDelay));
		}
		else
		{
			Log.d(TAG, "Retry delay: " + retryDelay + " is >= uploadInterval: " + uploadInterval + ", NOT retry");
		}
		return true;
	}



	private void cancelRetryAlarm()
	{
		// Only acts when retryTimes is above 0, and then resets the count to 0.
		if (retryTimes > 0)
		{
			Log.d(TAG, "cancelRetryAlarm");
			AlarmManager alarmManager = (AlarmManager) env.getContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.pelvitec.asimov.config.action.UPLOAD_RETRY");
			PendingIntent pendingIntent = PendingIntent.getService(env.getContext(), 0, intent, 0);
			alarmManager.cancel(pendingIntent);
			retryTimes = 0;
		}
	}



	private void registerCompressRetryAlarm()
	{
		final int MAX_COMPRESS_RETRY_TIMES = 3;
		// compressLogs increments the count before this call, so counts 1, 2 and 3 each set an
		// alarm and the fourth locked attempt in a row gives up.
		if (compressRetryTimes > MAX_COMPRESS_RETRY_TIMES)
		{
			Log.e(TAG, "Compress retry time > MAX_COMPRESS_RETRY_TIMES: " + MAX_COMPRESS_RETRY_TIMES + ", not do retry.");
		}
		else
		{
			AlarmManager alarmManager = (AlarmManager) env.getContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.pelvitec.asimov.config.action.COMPRESS_RETRY");
			PendingIntent pendingIntent = PendingIntent.getService(env.getContext(), 0, intent, 0);
			alarmManager.cancel(pendingIntent);
			// Two minutes from now, replacing any earlier compress retry alarm.
			long retryTime = 2 * DateUtils.MINUTE_IN_MILLIS;
			retryTime = retryTime + Calendar.getInstance().getTimeInMillis();
			alarmManager.set(AlarmManager.RTC, retryTime, pendingIntent);
			Log.d(TAG, "registerCompressRetryAlarm to " + new Date(retryTime) + ", mCompressRetryTimes: " + compressRetryTimes);
		}
	}



	private void cancelCompressRetryAlarm()
	{
		if (compressRetryTimes > 0)
		{
			Log.d(TAG, "cancelCompressRetryAlarm");
			AlarmManager alarmManager = (AlarmManager) env.getContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.pelvitec.asimov.config.action.COMPRESS_RETRY");
			PendingIntent pendingIntent = PendingIntent.getService(env.getContext(), 0, intent, 0);
			alarmManager.cancel(pendingIntent);
			compressRetryTimes = 0;
		}
	}



	/*
	 * Compression related methods
	 */
	private void loadPendingFiles()
	{
		Log.d(TAG, "loadPendingFiles, isPendingFilesLoaded");
		File dataDir = env.getContext().getFilesDir();
		// Takes every .zip in the app files directory, where compressToFile writes, and gives each
		// a remote name from the current server prefix.
		File files[] = dataDir.listFiles(new ZipFileFilter(this));
		if (files == null || files.length == 0)
		{
			Log.i(TAG, "No pending files need to upload");
			return;
		}
		for (File f : files)
		{
			String fileName = f.getName();
			String remoteUrl = getUploadUrlPrefix() + fileName;
			PendingUploadFile uploadFile = new PendingUploadFile(f.getAbsolutePath(), remoteUrl);
			uploader.addPendingFile(uploadFile);
		}

	}



	private boolean compressLogs(boolean toastMessage)
	{
		File dataDir = env.getContext().getFilesDir();
		boolean compressRetryNeeded = false;
		List zipFiles = new ArrayList();
		List logFiles = new ArrayList();

		// A locked folder is skipped and triggers a compress retry, but unlocked folders in the
		// same call are still compressed.
		compressRetryNeeded = collectLogFiles(logFiles);
		if (compressRetryNeeded)
		{
			compressRetryTimes++;
			registerCompressRetryAlarm();
		}
		else
		{
			compressRetryTimes = 0;
		}
		if (logFiles.size() == 0)
		{
			Log.i(TAG, "no files to compress");
			return false;
		}

		Log.i(TAG, "Starting compress log files, isForced: " + toastMessage);

		// Sorted with FileNameComparator before packing, so archive contents follow that order.
		Collections.sort(logFiles, new FileNameComparator(this));
		boolean anyZipCreated = false;
		// One timestamp is shared by every archive of this run.
		CharSequence currTimestamp = getTimestamp();
		do
		{
			if (logFiles.size() <= 0)
				break;
			// The name uses a total of 0 because the final count is unknown yet; writeZip removes
			// packed files from logFiles, so each pass packs the next batch.
			String zipFileName = buildZipName(currTimestamp, 0, zipFiles.size() + 1);
			PendingUploadFile zipFile = compressToFile(zipFileName, dataDir, logFiles);
			// On failure the loop stops; unpacked files stay in their folders for a later run, and
			// archives made so far are still queued.
			if (zipFile == null)
			{
				Log.e(TAG, "Can't zip file");
				break;
			}
			zipFiles.add(zipFile);
			anyZipCreated = true;
		}
		while (true);
		if (zipFiles.size() > 0)
		{
			if (toastMessage)
				Toast.makeText(env.getContext(), StringResources.toastUploadingLogs, Toast.LENGTH_LONG).show();
			renameZipFiles(zipFiles, currTimestamp);
			uploader.addPendingFiles(zipFiles);
		}
		return anyZipCreated;
	}



	/**
	 * Renames each archive to carry the final count, e.g. three archives become ...-3-1.zip,
	 * -3-2.zip and -3-3.zip; a failed rename keeps the temporary name with 0.
	 */
	private void renameZipFiles(List zipFiles, CharSequence currTimestamp)
	{
		int idx = 1;
		for (Iterator it = zipFiles.iterator(); it.hasNext();)
		{
			PendingUploadFile zipFile = (PendingUploadFile) it.next();
			File f = new File(zipFile.getLocalFile());
			String parent = f.getParent();
			String newFileName = buildZipName(currTimestamp, zipFiles.size(), idx++);
			File newFile = new File(parent, newFileName);
			boolean succ = f.renameTo(newFile);
			if (succ)
			{
				zipFile.setLocalFile(newFile.getAbsolutePath());
				zipFile.setRemoteFile(getUploadUrlPrefix() + newFileName);
			}
			Log.d(TAG, "Rename file[ " + f + " ] to [" + newFile.getAbsolutePath() + "], Result: " + succ);
		}

	}



	/**
	 * Writes one archive from the front of logFiles, then deletes only the files packed into it;
	 * returns null after an IOException.
	 */
	private PendingUploadFile compressToFile(String zipFileName, File destDir, List logFiles)
	{
		try
		{
			File outFile = new File(destDir, zipFileName);
			List compressedFiles = writeZip(logFiles, outFile);
			String uploadUrl = getUploadUrlPrefix() + zipFileName;
			PendingUploadFile uploadFile = new PendingUploadFile(outFile.getAbsolutePath(), uploadUrl);
			// Sources are deleted only after writeZip has closed the archive.
			deleteFiles(compressedFiles);
			return uploadFile;
		}
		catch (IOException ex)
		{
			Log.w(TAG, "Excepion in zip file:", ex);
			// A partial archive is removed, since its sources are kept and zipped again.
			new File(destDir, zipFileName).delete();
		}
		return null;
	}



	private String getUploadUrlPrefix()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(getPrefs().getString(getAppResources().getString(StringResources.keyServerHost), getAppResources().getString(StringResources.defaultServerHost)));
		sb.append(":").append(getPrefs().getString(getAppResources().getString(StringResources.keyServerPort), getAppResources().getString(StringResources.defaultServerPort)));
		sb.append("/").append(getPrefs().getString(getAppResources().getString(StringResources.keyServerPath), getAppResources().getString(StringResources.defaultServerPath)));
		sb.append("/");
		return sb.toString();
	}



	/**
	 * A folder that cannot be listed is skipped silently; a folder holding any .lock file adds
	 * nothing and makes the result true.
	 */
	private boolean collectLogFiles(List logFiles)
	{
		boolean compressRetryNeeded = false;
		String logPath = getPrefs().getString(getAppResources().getString(StringResources.keyLogFolders), getAppResources().getString(StringResources.defaultLogFolders));
		for (String sourcePath : logPath.split(","))
		{
			if (sourcePath == null)
				continue;
			sourcePath = sourcePath.trim();
			File logDir = new File(sourcePath);
			// excludeFilter is applied to each listing.
			File logFilesInDir[] = logDir.listFiles(excludeFilter);
			if (logFilesInDir != null)
			{
				if (hasLockFile(logFilesInDir))
				{
					compressRetryNeeded = true;
					Log.w(TAG, "Folder [" + sourcePath + "] is locked.");
				}
				else
				{
					logFiles.addAll(Arrays.asList(logFilesInDir));
				}
			}
		}

		return compressRetryNeeded;
	}



	private boolean hasLockFile(File files[])
	{
		boolean hasLock = false;
		for (File file : files)
		{
			if (!file.getName().endsWith(".lock"))
				continue;
			hasLock = true;
			break;
		}

		return hasLock;
	}



	/**
	 * Checks whether adding the estimated compressed size of the log file to
	 * the current zip file size would exceed the maximum zip size including
	 * its delta.
	 */
	private boolean exceedsZipSizeLimit(long currZipFileSize, File logFile)
	{
		// Example: 2,000,000 bytes so far plus a 1,500,000-byte file estimated at 450,000 gives
		// 2,450,000, above 2,306,867.2 for a 2 MB cap, so that file starts the next archive.
		double estimateCompressedSize = logFile.length() * (1 - compressRatio);
		double estimatedTotal = currZipFileSize + estimateCompressedSize;
		double maxZipFileSize = getMaxZipSizeMb() * 1024 * 1024;
		double maxZipFileSizeWithDelta = zipSizeDelta * maxZipFileSize;
		boolean exceed = false;
		if (estimatedTotal > maxZipFileSizeWithDelta)
		{
			Log.d(TAG, "File [" + logFile.getAbsolutePath() + "]'s estimated compressed size [" + estimateCompressedSize + "] + current zip file size [" + currZipFileSize + "] = "
					+ estimatedTotal + " > maxZipFileSizewithDelta :" + maxZipFileSizeWithDelta);
			Log.d(TAG, "maxZipFileSizewithDelta: " + maxZipFileSizeWithDelta + " = maxZipFileSize: " + maxZipFileSize
					+ " * MAX_ZIPSIZE_WITH_DELTA: " + zipSizeDelta);
			exceed = true;
		}
		return exceed;
	}



	private List writeZip(List logFiles, File zipFile) throws IOException
	{
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		long currZipFileSize = 0;
		List compressedFiles = new ArrayList();
		byte buf[];
		File logFile;
		try
		{
			buf = new byte[1024];
			fos = new FileOutputStream(zipFile);
			zos = new ZipOutputStream(fos);

			// The update clause appends logFile only after a full pass; a break skips it, so the
			// file that would overflow stays in logFiles and is not returned.
			for (; logFiles.size() > 0; compressedFiles.add(logFile))
			{
				logFile = (File) logFiles.get(0);
				// The first file is always taken whatever its size, so each call makes progress
				// and the loop in compressLogs ends.
				if (compressedFiles.size() > 0 && exceedsZipSizeLimit(currZipFileSize, logFile))
					break;

				FileInputStream in = null;
				long currCompressedSize = 0;
				try
				{
					in = new FileInputStream(logFile);
					ZipEntry ze = new ZipEntry(logFile.getName());
					zos.putNextEntry(ze);
					int length;
					while ((length = in.read(buf)) >= 0)
						zos.write(buf, 0, length);

					zos.closeEntry();
					// Available after closeEntry; summed into the running size that the limit
					// check uses.
					currCompressedSize = ze.getCompressedSize();
				}
				finally
				{
					FileUtils.closeQuietly(in);
				}
				// Removed from the caller's list here; if a later IOException aborts the archive,
				// compressToFile does not delete these sources.
				logFiles.remove(logFile);
				currZipFileSize += currCompressedSize;
			}

			// Closing writes the central directory, so a failure there fails the archive and its
			// sources are kept.
			zos.close();
		}
		finally
		{
			FileUtils.closeQuietly(zos);
			FileUtils.closeQuietly(fos);
		}

		Log.d(TAG, "Compressed files:\n" + compressedFiles + "\n    to [ " + zipFile + "], size: " + currZipFileSize);
		return compressedFiles;
	}



	private void deleteFiles(List files)
	{
		// A failed delete is only logged; a file left in a log folder is collected again on a
		// later run.
		for (Iterator it = files.iterator(); it.hasNext();)
		{
			File f = (File) it.next();
			String name = f.getAbsolutePath();
			try
			{
				boolean deleted = f.delete();
				Log.d(TAG, "Delete file: " + name + ", result: " + deleted);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Failed to delete file " + name + " with error:" + ex);
			}
		}

	}



	private int getMaxZipSizeMb()
	{
		String maxStr = getPrefs().getString(getAppResources().getString(StringResources.keyZipSizeLimit), getAppResources().getString(StringResources.defaultZipSizeLimit));
		// Falls back to 2 MB when the stored value is not an integer.
		int maxInt = 2;
		try
		{
			maxInt = Integer.parseInt(maxStr);
		}
		catch (NumberFormatException ex)
		{
		}
		return maxInt;
	}



	private boolean isAutoUploadEnabled()
	{
		return getPrefs().getBoolean(getAppResources().getString(StringResources.keyAutoUpload), getAppResources().getBoolean(BoolResources.defaultAutoUpload));
	}



	private void recordUploadDate()
	{
		// Wall-clock time of the last success; handleBootCompleted compares it with local
		// midnight.
		getPrefs().edit().putLong("last.upload.date", System.currentTimeMillis()).commit();
	}



	private String buildZipName(CharSequence timestamp, int totalFileCount, int idx)
	{
		// Pattern logcat-<device id>-<timestamp>-<total>-<index>.zip, where total is 0 for
		// temporary names.
		return String.format("logcat-%s-%s-%s-%s.zip", getDeviceId(), timestamp, totalFileCount, idx);
	}



	private CharSequence getTimestamp()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss");
		// GMT keeps the name independent of the device time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(System.currentTimeMillis()));
	}



	private String getDeviceId()
	{
		TelephonyManager tm = (TelephonyManager) env.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String result = tm.getDeviceId();
		return result != null ? result : "";
	}



	private long getTodayStartMillis()
	{
		Calendar today = Calendar.getInstance();
		// Local midnight today.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTimeInMillis();
	}



	private long getNextUploadTime()
	{
		Calendar cal = Calendar.getInstance();
		// One hour ahead, e.g. 14:30 becomes 15:30 and 23:44 becomes 00:44 of the next day.
		cal.add(Calendar.HOUR_OF_DAY, 1);
		return cal.getTimeInMillis();
	}



	private Resources getAppResources()
	{
		return env.getContext().getResources();
	}



	private SharedPreferences getPrefs()
	{
		return env.getPreferences();
	}



	@Override
	public String toString()
	{
		return "NetlogUploadHandler";
	}



	// performs an upload that was postponed by resumeUpload()
	@Override
	public void run()
	{
		// compareAndSet clears the flag atomically, so concurrent calls start one upload at most;
		// a raised flag is consumed even if auto upload has since been turned off.
		if (uploadImmediately.compareAndSet(true, false) && isAutoUploadEnabled())
		{
			Log.i(TAG, "Upload immediately");
			cancelRetryAlarm();
			uploader.requestUpload();
		}
	}



	/**
	 * Zips each matching report file into its own archive, queues them and requests an upload,
	 * toasting the outcome.
	 */
	private boolean uploadBugReport()
	{
		String bugReportDir = BugReportService.getReportDir();
		bugReportDir = bugReportDir.trim();
		File srcDir = new File(bugReportDir);
		File logFilesInDir[] = srcDir.listFiles(new ReportLogFilter(this));

		List logFiles = new ArrayList();
		if (logFilesInDir != null)
		{
			logFiles.addAll(Arrays.asList(logFilesInDir));
		}

		if (logFiles.size() > 0)
		{
			File dataDir = env.getContext().getFilesDir();
			List zipFiles = new ArrayList();
			Log.i(TAG, "Starting compress log files");
			for (Iterator it = logFiles.iterator(); it.hasNext();)
			{
				File f = (File) it.next();
				// replace changes every occurrence of .log in the name, not only the suffix.
				String zipFileName = f.getName().replace(".log", ".zip");
				List temp = new ArrayList();
				temp.add(f);
				PendingUploadFile zipFile = compressToFile(zipFileName, dataDir, temp);
				if (zipFile == null)
				{
					Log.e(TAG, "Can't zip file");
					// Stops at the first failure; archives made before it are still uploaded.
					break;
				}
				// Inserted at index 0, so the queue gets the archives in reverse listing order.
				zipFiles.add(0, zipFile);
			}
			if (zipFiles.size() <= 0)
			{
				Log.i(TAG, "no zip file, cancel upload");
				Toast.makeText(env.getContext(), StringResources.toastNoFilesToUpload, Toast.LENGTH_LONG).show();
				return false;
			}

			Log.i(TAG, "try to upload bug report");
			Toast.makeText(env.getContext(), StringResources.toastUploadingLogs, Toast.LENGTH_LONG).show();
			uploader.addPendingFiles(zipFiles);
			cancelRetryAlarm();
			uploader.requestUpload();
			return true;
		}
		else
		{
			Log.i(TAG, "Skipping upload, no files to upload");
			Toast.makeText(env.getContext(), StringResources.toastNoFilesToUpload, Toast.LENGTH_LONG).show();
			return false;
		}
	}

}

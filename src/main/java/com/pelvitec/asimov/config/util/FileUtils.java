/*
 * Static helpers for quiet closing, running a command through su, checking for an active WiMAX
 * network, formatting times in UTC with two shared formats, and copying a file while passing on
 * any failure. formatTime sets the zone of the format it is given to UTC on each call, so the
 * shared formats stay in UTC once used.
 */
package com.pelvitec.asimov.config.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class FileUtils {

	/**
	 * Null is ignored, and any exception from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
        try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
    }
    
    private static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss:SSS");
    public static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

    /**
     * True only if the su process exits with 0; its output is not read, and any exception leaves
     * ret at -1, giving false.
     */
    public static boolean runAsRoot(String cmd) {
    	String[] cmds = { "su", "-c", cmd };
    	int ret = -1;
    	 try {
             Process proc = Runtime.getRuntime().exec(cmds);
             ret = proc.waitFor();
     	} catch (Exception e) {
     		Log.d("GenerateReportingFile", "Failed to remove tree \n" + e.getMessage());
     	}
    	
     	return ret == 0;
    }
    
    public static boolean isWimaxConnected(Context context) {
    	ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // False when there is no active network.
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIMAX);
    }
    
    public static String formatTime(long time) {
    	return formatTime(time, logTimeFormat);
    }
    
    public static String formatTime(long time, SimpleDateFormat dateFormat) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);        
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A format equal to fileStampFormat gives bare "yyyyMMdd-HHmmss" text; any other format,
        // such as logTimeFormat, gets " UTC" appended.
        if (fileStampFormat.equals(dateFormat)) {
        	return dateFormat.format(cal.getTime());
        }
        
        return dateFormat.format(cal.getTime()) + " UTC";
    }
     
    public static String formatNow(SimpleDateFormat dateFormat) {
    	return formatTime((new Date().getTime()), dateFormat);
    }
    
    public static String nowTimestamp() {
    	return formatTime(new Date().getTime());
    }

    /**
     * Creates dst and its parent directories if they are missing, then overwrites dst with src's
     * bytes in one transferTo call; both channels are closed in finally.
     */
    public static void copyFile(File src, File dst) throws IOException {
    	
			try {
				if (!dst.exists()) {
					File parentDirs = dst.getParentFile();
					parentDirs.mkdirs();
					dst.createNewFile();
				}
				
				FileChannel source = new FileInputStream(src).getChannel();
				FileChannel destination = null;
				
				try {
					destination = new FileOutputStream(dst).getChannel();
					source.transferTo(0, source.size(), destination);
		    	} catch (IOException e) {
		    		throw e;
		    	} finally {
					if (source != null) {
						source.close();	
					}
					if (destination != null) {
						destination.close();
					}
		    	}
			} catch (Throwable t) {
				// Any failure, checked or not, propagates unchanged.
				throw rethrow(t);
			}
    }

    /**
     * Throws the given throwable unchanged, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    	// The cast is erased, so it never fails at runtime; T is inferred as an unchecked type at
    	// the call, and the RuntimeException return type lets callers write throw rethrow(t).
    	throw (T) thrown;
    }
    
}

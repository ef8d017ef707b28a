/*
 * Builds a plain-text system diagnostics report under baseDir. collectReport opens a writer on a
 * .lck file and writes a header with device and OS details. It then appends ping output and the
 * output of each given shell command, copies the finished file to a .log file with the same name,
 * and deletes the .lck. All writing helpers share the writer field, so they rely on collectReport
 * having opened it. Commands in the first list are read to the end of their output and waited for;
 * commands in the second list are read for at most ten lines or a time limit, and are destroyed if
 * still running.
 */
package com.pelvitec.asimov.config.report;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvitec.asimov.config.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

public class SysInfoReporter {
	/**
	 * TAG of log
	 */
	private static final String TAG = "SysInfoReport";

	/**
	 * Directory for the .lck and .log files; a path is the directory and the report name joined by
	 * "/".
	 */
	private String baseDir; 

	private Context context;

	/**
	 * Base name shared by the .lck and .log files of one report.
	 */
	private String reportName;

	/**
	 * Opened at the start of collectReport and closed at its end; every write helper writes to it
	 * directly.
	 */
	private FileWriter writer;

	/**
	 * Maximal allowed time for collecting
	 */
	final static int MAX_DUMP_TIME = 60 * 1000; 
	/**
	 * Maximal idle time for read process data
	 */
	final static int MAX_IDLE_TIME = 10 * 1000; 

	public SysInfoReporter(String baseDir, Context context) {
		this.baseDir = baseDir;
		// context must be set before generateReportName runs, since that method reads the
		// telephony service through it.
		this.context = context;
		this.reportName = generateReportName(); 
	}

	/**
	 * Executes system commands and writes their output to a report file.
	 * <p>
	 * A command ending with :su is run as root through "su -c".
	 * 
	 * @param cmds system commands whose whole output is collected and whose
	 * process is waited for
	 * @param longCmds system commands that may keep running or block the reader,
	 * for example top; their output is collected only for a limited number of
	 * lines or a limited time
	 * @param desc description written to the report header
	 * @return whether the report was copied to its .log file
	 */
	public boolean collectReport(String[] cmds, String[] longCmds, String desc) {
		Log.i(TAG, "Start collect system report");
		// Regenerated here so each report's name carries the time of this call rather than the
		// time of construction.
		reportName = generateReportName();
		String lockFilePath = lockFilePath();
		File lockFile = new File(lockFilePath);
		try {
			// FileWriter creates or truncates the .lck file; if that fails, nothing is written and
			// false is returned.
			writer = new FileWriter(lockFile);
		} catch (IOException e) {
			Log.e(TAG, "CollectSysReport():failed to create report file, exit" + e.getMessage());
			return false;
		}

		writeHeadInfo(desc);
		// Ping output comes right after the header, before any caller command.
		appendNetworkReachability();
		
		if (cmds != null) {
			for (String cmd : cmds) {
				// Empty strings are skipped; the others run in full mode, where output is read to
				// its end and the process is waited for.
				if (cmd.length() > 0) {
					executeCommand(cmd, true);				
				}
			}
		}
		if (longCmds != null) {
			for (String cmd : longCmds) {
				if (cmd.length() > 0) {
					// Limited mode: a few lines are read, and the process is destroyed if it has
					// not ended by then.
					executeCommand(cmd, false);				
				}
			}
		}

		boolean result = false;

		try {
			// The writer must be closed before the copy so that all buffered text is in the .lck
			// file.
			writer.flush();
			writer.close();
			String logFile = logFilePath();
			// Only a successful copy makes result true; if flush or close throws, the copy and
			// delete are skipped, false is returned and the .lck file stays on disk.
			result = copyFile(lockFilePath, logFile);
			Log.i(TAG, "CollectSysReport():copy file result:"+ result);
			lockFile.delete();
		} catch (IOException e) {
			Log.e(TAG, "CollectSysReport():failed to close report file");
			FileUtils.closeQuietly(writer);
		}
		
		Log.i(TAG, "Collect system report finish, result:" + result);
		
		return result;
	}
	

	/**
	 * Strips a trailing ":su" and runs the rest through "su -c" as a single argument; for example
	 * "dumpsys battery:su" becomes {"su","-c","dumpsys battery"} with the header "------ DUMPSYS
	 * (dumpsys battery) ------". wait is passed on as execute's collectLongTime, and the exit code
	 * or -1 is returned.
	 */
	private int executeCommand(String cmd, boolean wait) {
		String[] execStrings;
		cmd = cmd.trim();
		String extraStr = ":su"; 
		if (cmd.endsWith(extraStr)) {
			cmd = cmd.substring(0, cmd.length()- extraStr.length());
			execStrings = new String[]{ "su", "-c", cmd};
		} else {
			execStrings = new String[]{cmd};			
		}
		writeCommandHeader(cmd);
		Log.i(TAG, "exeOperation():cmd is " + cmd);
		return execute(execStrings, wait);
	}
	
    /**
     * With collectLongTime true, stdout and then stderr are read to their end, and waitFor
     * supplies the exit code. With false, only a few stdout lines are read and exitValue is
     * called, which throws IllegalThreadStateException while the process still runs; the catch
     * then closes its streams and destroys it, and -1 is returned. Any other exception is logged
     * and also gives -1.
     */
    private int execute(String[] cmd, boolean collectLongTime) { 
        int result = -1;

        //uses Runtime of java.lang.Runtime
        Process process = null;
        try {
        	// A single string goes through exec(String), which splits it on whitespace; the su
        	// form uses exec(String[]) so the command after -c stays one argument.
        	if (cmd.length == 1) {
        		process = Runtime.getRuntime().exec(cmd[0]);
        	} else {
        		process = Runtime.getRuntime().exec(cmd);
        	}
            if (process != null) {
            	readStreamData(process.getInputStream(), collectLongTime);
            	if (collectLongTime)  {
            		// stderr is read only after stdout reaches its end, and in limited mode it is
            		// never read.
            		readStreamData(process.getErrorStream(), true); 
            	}
            	if (collectLongTime) {
                	result = process.waitFor();
            	} else {
            		// The return value is discarded; the call only checks that the process has
            		// ended, which makes result 0.
            		process.exitValue();
            		result = 0;
            	}
            	// The process has ended here; destroy closes its pipes.
            	process.destroy();
            }
        } catch (IllegalThreadStateException e) {
			if (process != null) {
				Log.i(TAG, "execute():kill shell process");
				try {
					process.getInputStream().close();
					process.getOutputStream().close();
				} catch (IOException e1) {
				}
				process.destroy();
			}
        } catch (Exception e) {	
			Log.i(TAG, "execute:exception:" + e);
        }

        return result;
    }
    
	private String lockFilePath() {
		return baseDir + "/" + reportName + ".lck";
	}

	private String logFilePath() {
		return baseDir + "/" + reportName + ".log";
	}

	/**
	 * Upper-cases the first word and lower-cases the whole command, so "ls -l /Data" writes
	 * "\n\n------ LS (ls -l /data) ------\n".
	 */
	private void writeCommandHeader(String cmd) {
		if (cmd.length() == 0) {
			Log.w(TAG, "command length is zero");
			return;
		}
		cmd = cmd.trim();
		String []segs = cmd.split(" "); 
		StringBuilder builder = new StringBuilder();
		builder.append("\n\n------ ").append(segs[0].toUpperCase())
		.append(" (").append(cmd.toLowerCase()).append(")"
		).append(" ------\n");
		try {	
			writer.write(builder.toString());
		    writer.flush();			
		} catch (IOException e) {
			Log.w(TAG, "Error in writeExecuteCMDInfo() " + e.getMessage());
		}
	}

	/**
	 * Returns true once both channels are open and transferTo has returned; any exception is
	 * printed and gives false. Opening the destination creates or truncates the .log file, and
	 * both channels are closed in finally.
	 */
	private boolean copyFile(String srcPath, String destFile) {
		File sourceFile = new File(srcPath);
		FileChannel source = null;
		FileChannel destination = null;
		boolean result = false;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			File desFile = new File(destFile);
			destination = new FileOutputStream(desFile)
					.getChannel();
			source.transferTo(0, source.size(), destination);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (destination != null) {
				try {
					destination.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Full mode (collectLongTime true) copies every line until the end of the stream. Limited mode
	 * stops after a line once the time limit is reached, no more input is buffered (ready() is
	 * false), or 10 lines have been written. At the end of the stream, limited mode keeps polling
	 * until 10 lines have been read or the time limit passes. start is taken on each call, so the
	 * limits apply per stream, not per report.
	 */
	private void readStreamData(InputStream stream, boolean collectLongTime) {
		Log.i(TAG, "Enter getStreamData()");

        if (stream != null) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(stream), 128);
                int lines = 0;
                boolean hasData = true;
                long start = SystemClock.uptimeMillis();
                long firstGetData = 0;
                while (hasData) {
                	hasData = false;
                	String line = br.readLine();
                	if (line != null) {                		
                		// Marks the first line, so the idle limit counts from when output began.
                		if (firstGetData == 0) {
                			firstGetData = SystemClock.uptimeMillis();
                		}
                		writer.write(line  + "\n");
                		lines += 1;
                		hasData = true;
                		if (!collectLongTime) {
                    		if (isTimeout(start, firstGetData)) {
                    			break;
                    		}
                    		if (!br.ready()) {
                    			break;
                    		}
                    		if (lines >= 10) {
                    			break;
                    		}
                        }
                	} else {
                		if (!collectLongTime) {
                    		hasData = true;
                    		if ((firstGetData > 0 && lines >= 10) || isTimeout(start, firstGetData)) {
                    			break;
                    		}
                    	}
                	}
                }
            } catch (Exception e) {
                Log.w(TAG, "Error in getStreamData " + e.getMessage());
            }
        }
        try {
			writer.flush();
		} catch (IOException e) {
			Log.w(TAG, "getStreamData():failed to flush.");
		}
        Log.i(TAG, "Exit getStreamData()");
	}
		
	/**
	 * A banner of "=" lines wraps the time stamp, the device line from getOsInformation and desc;
	 * it is written without a flush and reaches disk with later flushes.
	 */
	private void writeHeadInfo(String desc) {
		String os = getOsInformation();
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		String stamp = "== Dumpstate: " + now.toLocaleString();
		String descStr = "== Description: " + desc;
		String header =  "========================================================\n" 
			+ stamp + "\n== "+ os + "\n" + descStr 
			+ "\n========================================================\n";
		
		try {
			writer.write(header);
		} catch (IOException e) {
			Log.w(TAG, "Error in writeHeadInfo() " + e.getMessage());
		}
	}
	
	private void appendNetworkReachability() {
		// The pinged host can be set by the system property; 8.8.8.8 is the default.
		String pingHost = System.getProperty("com.pelvitec.asimov.config.report.PingHost", "8.8.8.8");
		try {
			writer.write("\n------  Network reachable information(by using ping -c 3 " + pingHost + ") below: ------\n");
			// Runs in full mode, so the report waits for ping to finish and includes its stderr;
			// the exit code is ignored.
			execute(new String[]{"ping -c 3 " + pingHost}, true);
		} catch (IOException e) {
			Log.w(TAG, "Error in getNetworkReachableInformation() " + e.getMessage());
		}
	}
	
    /**
     * True when output has begun (startGet > 0) and more than MAX_IDLE_TIME (10 s) has passed
     * since its first line, or when more than MAX_DUMP_TIME (60 s) has passed since start. For
     * example, with start 0, the first line at 2000 and now 12500, 10500 > 10000 gives true.
     */
    private boolean isTimeout(long start, long startGet) {
    	final long current = SystemClock.uptimeMillis();
    	return (startGet > 0 && current - startGet > MAX_IDLE_TIME) || current - start > MAX_DUMP_TIME;
    }
    
	/**
	 * Gives "Report-<imei>-YYYYMMDD.hhmmss". Calendar months are 0-based, hence +1, and
	 * hh is the hour of day, 0-23. A null IMEI yields "Report--...".
	 */
	private String generateReportName() {
	    final TelephonyManager tm =
	          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = tm.getDeviceId(); 
	    if (imei == null) {
	    	imei = "";
	    }
	    Calendar cal = Calendar.getInstance();
	    return String.format("Report-%s-%s%02d%02d.%02d%02d%02d", imei, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
	    		cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	private String getOsInformation() {
		// Only the first account of type "com.google" is reported, or "unknown" if there is none.
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		String googleAccount = (accounts.length > 0) ? accounts[0].name : "unknown";
		String version = android.os.Build.VERSION.RELEASE;
		String model = android.os.Build.MODEL;
		
	    TelephonyManager tm =
	          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    // A null phone number or IMEI becomes "unknown" here, while generateReportName uses an
	    // empty string for a null IMEI.
	    String mdn = tm.getLine1Number();
	    mdn = (mdn == null) ? "unknown" : mdn;
	    String imei = tm.getDeviceId();
	    imei = (imei == null) ? "unknown" : imei;
	    String os = "OS information:OS version " + version
	    		+ ",Model " + model + ",IMEI " + imei
	    		+ ",MSISDN " + mdn + ",account name " +googleAccount;
		
		Log.d(TAG, "getOSInformation():" + os);

		return os;
	}
	
}

/*
 * Writes report entries as comma-separated lines to /sdcard/dbreporting.txt. Calls follow a fixed
 * order: copyDatabase puts a copy of the app database on external storage for
 * ReportDatabaseReader, openFile creates the output stream, writeEntry appends one line per entry,
 * and closeFile flushes and closes it; writeEntry and closeFile need a successful openFile first.
 */
package com.pelvitec.asimov.config.report;

import android.util.Log;

import com.pelvitec.asimov.reporting.entry.NetlogReportEntry;
import com.pelvitec.asimov.reporting.entry.PowerSourceReportEntry;
import com.pelvitec.asimov.reporting.entry.RadioStateReportEntry;
import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.entry.TrafficStatsReportEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ReportFileWriter
{
	private FileOutputStream output;
	private String filePath = "/sdcard/dbreporting.txt";
	
	public boolean copyDatabase()
	{
		String cmd = "cat /data/data/com.pelvitec.asimov/databases/asimov.reporting > /sdcard/asimov.reporting";
		String[] cmds = new String[]{ "su", "-c", cmd };
		int res = -1;
		
		try
		{
			// Runs cat through su -c and waits for it; the copy counts as done only on exit status
			// 0, and res stays -1 when exec or waitFor throws.
			res = Runtime.getRuntime().exec(cmds).waitFor();
		}
		catch (IOException ex)
		{
			Log.d("GenerateReportingFile", "Copy db file exception \n" + ex.getMessage());
		}
		catch (InterruptedException ex)
		{
			Log.d("GenerateReportingFile", "Copy db file exception \n" + ex.getMessage());
		}
		
		return (res == 0);
	}
	
	public boolean openFile()
	{
		File file = new File(filePath);
		
		try
		{
			// Without the append flag, FileOutputStream truncates any file left by an earlier run.
			output = new FileOutputStream( file );
			return true;
		}
		catch (FileNotFoundException ex){}
		
		return false;
	}
	
	public boolean writeEntry(ReportEntry entry)
	{
		boolean result = true;
		StringBuilder record = new StringBuilder();
		NetlogReportEntry netlog = null;
		PowerSourceReportEntry powerSource = null;
		RadioStateReportEntry radioState = null;
		TrafficStatsReportEntry trafficStats = null;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( entry.getTimestamp() );
		
		StringBuilder timestampStr = new StringBuilder();
		timestampStr.append( calendar.get(Calendar.YEAR) ).append('-');
		// Calendar months start at 0, so one is added; the timestamp follows the pattern
		// YYYY-MM-DD hh:mm:ss.mmm in the default time zone.
		appendPadded(timestampStr, (calendar.get(Calendar.MONTH) + 1), 2).append('-');
		appendPadded(timestampStr, calendar.get(Calendar.DATE), 2).append(' ');
		
		appendPadded(timestampStr, calendar.get(Calendar.HOUR_OF_DAY), 2).append(':');
		appendPadded(timestampStr, calendar.get(Calendar.MINUTE), 2).append(':');
		appendPadded(timestampStr, calendar.get(Calendar.SECOND), 2).append('.');
		appendPadded(timestampStr, calendar.get(Calendar.MILLISECOND), 3);
				
		// Every line starts with the timestamp, an empty field, a type name and a constant, then
		// that type's own values.
		record.append(timestampStr).append(',');
		record.append("").append(',');
		
		// Each case casts to the entry class of its type.
		switch( entry.type() )
		{
			case ReportEntry.NETLOG_ENTRY:
				netlog = (NetlogReportEntry)entry;
				
				// A netlog line continues with received and sent bytes, time in ms, trimmed host,
				// remote port, interface, protocol and operation codes, and the uid.
				record.append("netlog").append(',');
				record.append( 1 ).append(',');
				record.append( netlog.getReceivedBytes() ).append(',');
				record.append( netlog.getSentBytes() ).append(',');
				record.append( netlog.getTimeMs() ).append(',');
				record.append( netlog.getHost().trim() ).append(',');
				record.append( netlog.getRemotePort() ).append(',');
				record.append( netlog.getNetworkInterface().getCode() ).append(',');
				record.append( netlog.getProtocol().getCode() ).append(',');
				record.append( netlog.getOperation().getCode() ).append(',');
				record.append( netlog.getUid() ).append('\n');
				
				break;
				
			case ReportEntry.RADIO_STATE_ENTRY:
				radioState = (RadioStateReportEntry)entry;
				
				record.append("radio").append(',');
				// Radio lines carry 2 in this column where the other types carry 1.
				record.append( 2 ).append(',');
				record.append( radioState.getDataState().getCode() ).append(',');
				record.append( radioState.getState().getCode() ).append(',');
				record.append( radioState.getDuration() ).append('\n');
				
				break;
				
			case ReportEntry.POWER_SOURCE_ENTRY:
				powerSource = (PowerSourceReportEntry)entry;
				
				record.append("power").append(',');
				record.append( 1 ).append(',');
				record.append( powerSource.getEvent().getCode() ).append(',');
				record.append( powerSource.getBatteryLevel() ).append('\n');
				
				break;
				
			case ReportEntry.TRAFFIC_STATS_ENTRY:
				trafficStats = (TrafficStatsReportEntry)entry;
				
				record.append("traffic").append(',');
				record.append( 1 ).append(',');
				record.append( trafficStats.getTrafficType().getCode() ).append(',');
				record.append( trafficStats.getRxBytes() ).append(',');
				record.append( trafficStats.getTxBytes() ).append('\n');
				
				break;
				
			default:
				// An unrecognised type still yields one line holding only the timestamp, the empty
				// field and this text.
				record.append("unknown entry type \n");
				break;
		}
		
		try
		{
			// getBytes uses the platform default charset; a failed write is logged and returns
			// false without stopping later writes.
			output.write( record.toString().getBytes() );
		}
		catch (IOException ex)
		{
			Log.d("GenerateReportingFile", "Write to file error \n" + ex.getMessage());
			result = false;
		}
		
		return result;
	}
	
	public boolean closeFile()
	{
		try
		{
			// If either step throws, false is returned and BugReportService fails the whole
			// report.
			output.flush();
			output.close();
			return true;
		}
		catch (IOException ex){}
		
		return false;
	}
	
	// left-pads the value with zeros up to the given number of digits
	private StringBuilder appendPadded(StringBuilder builder, int value, int digits)
	{
		if( builder != null )
		{
			// Adds one zero for each power of ten from 10 up to 10^(digits-1) that exceeds the
			// value: with 3 digits, 7 gives 007, 45 gives 045 and 123 gets none.
			for( int i = 1; i < digits; i++ )
			{
				if( value < Math.pow(10, i) )
					builder.append('0');
			}
			
			builder.append( value );
		}
		
		return builder;
	}
}

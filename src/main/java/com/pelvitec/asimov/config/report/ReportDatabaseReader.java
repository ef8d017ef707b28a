/*
 * Reads report entries one at a time from a copied SQLite database, decoding each transactions row
 * with the handler registered for its type byte; close releases the database and deletes the
 * copied file.
 */
package com.pelvitec.asimov.config.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvitec.asimov.reporting.entry.ReportEntry;
import com.pelvitec.asimov.reporting.parser.EntryHandler;
import com.pelvitec.asimov.reporting.registry.EntryRegistry;

import java.io.File;

public class ReportDatabaseReader
{
	private SQLiteDatabase database;
	private Cursor cursor;
	private String path;
	
	public boolean open(String fileName)
	{
		if( fileName != null )
		{
			// Only paths containing /sdcard are opened; any other name leaves database null, so
			// open returns false.
			if( fileName.contains("/sdcard") )
			{
				path = fileName;
				database = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		}
		
		return (database != null);
	}
	
	public ReportEntry readNextEntry()
	{
		ReportEntry entry = null;
		EntryHandler handler = null;
		
		// The query runs on the first call; columns are read by position as 0 id, 1 encoded blob,
		// 2 entry type.
		if( cursor == null )
			cursor = database.rawQuery("select * from transactions ORDER BY id asc", null);
		
		if( cursor != null && cursor.getCount() > 0 )
		{
			while( cursor.moveToNext() )
			{
		        handler = EntryRegistry.find( (byte)cursor.getInt(2) );
		        
		        // Rows with an unknown type, a throwing parse or a null result are skipped, so one
		        // call may pass over several rows.
		        if( handler == null )
		    	{
		        	Log.d("GenerateReportingFile", "There is no holder to read entry with type=" + cursor.getInt(2));
		        	continue;
		    	}
		        
		        try
		        {
		            entry = handler.parse( cursor.getBlob (1) );
		            
		            if( entry != null )
		            {
		            	entry.setId( cursor.getLong(0) );
		            	return entry;
		            }
		        }
		        catch (Exception ex)
		        {
		        	Log.d("GenerateReportingFile", "Exception while reading entry with type=" + cursor.getInt(2));
		        }
			}
			
			// all rows have been read
			cursor.close();
			// Past the last row the cursor is released and null returned, which ends the caller's
			// loop.
			cursor = null;
		}
		
		return null;
	}
	
	public boolean close()
	{
		database.close();
		
		if( cursor != null )
		{
			cursor.close();
			cursor = null;
		}
		
		File file = new File(path);
		
		if( file.exists() )
			return file.delete();
		
		return false;
	}
}

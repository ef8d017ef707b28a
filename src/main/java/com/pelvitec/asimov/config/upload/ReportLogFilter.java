package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only names starting with "Report" and ending in ".log", case-sensitively.
 */
class ReportLogFilter implements FileFilter
{

	final NetlogUploadHandler owner;



	ReportLogFilter(NetlogUploadHandler handler)
	{
		owner = handler;
	}



	@Override
	public boolean accept(File f)
	{
		String absPath = f.getName();
		return absPath.startsWith("Report") && absPath.endsWith(".log");
	}
}

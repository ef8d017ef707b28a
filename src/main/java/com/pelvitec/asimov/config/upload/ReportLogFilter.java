/*
 * Accepts files whose names start with Report and end in .log, the set uploadBugReport zips from
 * the bug report directory.
 */
package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.io.FileFilter;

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
		String name = f.getName();
		return name.startsWith("Report") && name.endsWith(".log");
	}
}

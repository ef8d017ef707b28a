/*
 * Accepts any file whose absolute path ends in .zip, case-sensitively, so loadPendingFiles can
 * re-queue archives.
 */
package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.io.FileFilter;

class ZipFileFilter implements FileFilter
{

	final NetlogUploadHandler owner;



	ZipFileFilter(NetlogUploadHandler handler)
	{
		owner = handler;
	}



	@Override
	public boolean accept(File f)
	{
		String absPath = f.getAbsolutePath();
		return absPath.endsWith(".zip");
	}
}

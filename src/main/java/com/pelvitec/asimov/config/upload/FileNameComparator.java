/*
 * Sorts File objects by bare file name, ignoring parent directories, for use when the upload
 * handler orders its files.
 */
package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files by name, so they are packed in name order.
 */
class FileNameComparator implements Comparator<File>
{

	final NetlogUploadHandler owner;



	FileNameComparator(NetlogUploadHandler handler)
	{
		owner = handler;
	}



	@Override
	public int compare(File f1, File f2)
	{
		// Plain lexicographic String order: "a10.log" sorts before "a9.log" and upper case before
		// lower, so numeric parts sort correctly only when they have the same width.
		return f1.getName().compareTo(f2.getName());
	}
}

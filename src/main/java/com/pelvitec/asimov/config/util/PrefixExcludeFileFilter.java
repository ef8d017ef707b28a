/*
 * Accepts a path only if its name starts with the prefix pattern (any name when pattern is null),
 * it is a regular file when filesOnly is set, and its absolute path ends with none of the excluded
 * suffixes.
 */
package com.pelvitec.asimov.config.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;

public class PrefixExcludeFileFilter implements FileFilter {
	private String pattern;
	private boolean filesOnly;
	/**
	 * Suffixes of paths to exclude
	 */
	private List excludedSuffixes;
	
	public PrefixExcludeFileFilter(String fileName, boolean filesOnly, List excludedList) {
		this.pattern = fileName;
		this.filesOnly = filesOnly;
		this.excludedSuffixes = excludedList;
	}
	
	@Override
	public boolean accept(File path) {
		
		if (pattern != null) {
			if (!path.getName().startsWith(pattern)) {
				return false;
			}
		}
		
		if (filesOnly) {
			if (!path.isFile()) {
				return false;
			}
		}
		
		// For example, with ".lck" excluded, "/data/Report-1.lck" is rejected even when its name
		// matches the pattern.
		return !isExcluded(path.getAbsolutePath());
	}
	
	private boolean isExcluded(String fileName) {
		boolean ret = false;
		if (excludedSuffixes != null && excludedSuffixes.size() > 0) {
			Iterator itr = excludedSuffixes.iterator();
			while (itr.hasNext()) {
				// Elements are cast to String, so the list must hold only strings.
				String suffix = (String)itr.next();
				if (fileName.endsWith(suffix)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

}

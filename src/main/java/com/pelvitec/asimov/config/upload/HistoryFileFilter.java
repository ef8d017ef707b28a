/*
 * Selects rotated history files to move by rejecting names ending in "0.log" or ".lck", ignoring
 * case.
 */
package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.io.FilenameFilter;

final class HistoryFileFilter implements FilenameFilter {

    public boolean accept(File dir, String filename) {
        filename = filename.toLowerCase();
        return !filename.endsWith("0.log") && !filename.endsWith(".lck");
    }

}

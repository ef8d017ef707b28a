/*
 * Formats each log record for the upload history file as its message text alone, one record a
 * line.
 */
package com.pelvitec.asimov.config.upload;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes one history record's message a line, as UploadHistoryActivity reads the file back.
 */
class HistoryFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        // getMessage returns the raw message, so level, time and logger name are dropped and any
        // "{0}" placeholders are written literally; a message that contains a newline spreads over
        // several lines of the file.
        return record.getMessage() + "\n";
    }
}

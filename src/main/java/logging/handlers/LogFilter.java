/*
 * Declares one boolean check over an event, its record and the logging config.
 */
package logging.handlers;

import app.logging.config.LogConfig;
import app.logging.config.LogRecord;
import logging.event.LogEvent;

public interface LogFilter {

    public boolean accept(final LogEvent event, final LogRecord record, final LogConfig config);
}

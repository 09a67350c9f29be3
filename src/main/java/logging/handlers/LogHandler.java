package logging.handlers;

import app.logging.config.LogConfig;
import app.logging.config.LogRecord;
import logging.event.LogEvent;

/**
 * Base of the handlers LogManager runs as processors. Subclasses call super.handle first and stop
 * when it returns true.
 */
public class LogHandler implements LogFilter {

    /**
     * Returns true when the record's level is below the config's logLevel, so the event is skipped.
     */
    public boolean handle(final LogEvent event, final LogRecord record, final LogConfig config) {
        return record.level < config.logLevel;
    }

    @Override
    public boolean accept(final LogEvent event, final LogRecord record, final LogConfig config) {
        return handle(event, record, config);
    }
}

package logging.event;

/**
 * Formatter type kept by LogConfig in its formatters map, keyed by name.
 */
public interface LogFormatter {
}

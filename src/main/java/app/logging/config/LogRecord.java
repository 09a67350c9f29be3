/*
 * Immutable tag and level for one log call. TagLevel carries the same two values, and LogRecord
 * copies them out of it.
 */
package app.logging.config;

public class LogRecord {
    public final int level;
    public final String tag;

    public LogRecord(TagLevel builder) {
        this.level = builder.level;
        this.tag = builder.tag;
    }

    public static class TagLevel {
        public final String tag;
        public final int level;

        public TagLevel(String tag, int level) {
            this.tag = tag;
            this.level = level;
        }
    }
}
